/*
 * Predicate that casts its argument to Publication and accepts it only when its category id equals
 * the audio category's id and it is published.
 */
package app.audio

import app.functions.Function1
import kotlin.jvm.internal.Lambda
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication

internal object AudioPublicationFilter : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val publication = p1 as Publication
        return publication.getCategoryid() == ContentCategory.audio.id && publication.isPublished
    }
}
