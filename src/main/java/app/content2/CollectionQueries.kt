/*
 * Adds two reads to the generic content store that pair collections with their resolved child
 * posts: one for all collections of a language, one for a single page.
 */
package app.content2

import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionWithChildren

interface CollectionQueries : ContentStore<CollectionContent> {
    
    fun getCollectionsWithChildren(vgrLanguageCode: String): List<CollectionWithChildren>
    fun getCollectionWithChildren(id: Int, vgrLanguageCode: String): CollectionWithChildren?
}
