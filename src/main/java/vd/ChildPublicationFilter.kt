package vd

import org.torvitia.lifeline.data.generated.Publication

/**
 * Keeps the published children of a collection when the playing item changes.
 */
class ChildPublicationFilter : (Publication?) -> Boolean {
    /**
     * A null publication, or one not published, is left out.
     */
    override fun invoke(publication: Publication?): Boolean = publication?.isPublished == true
}
