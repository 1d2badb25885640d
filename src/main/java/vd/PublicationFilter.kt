package vd

import org.torvitia.lifeline.data.generated.Publication

/**
 * Keeps the published children of a collection, the ones its screen lists.
 */
class PublicationFilter : (Publication?) -> Boolean {
    /**
     * Null publications, and ones not published, are not listed.
     */
    override fun invoke(publication: Publication?): Boolean = publication?.isPublished == true
}
