/*
 * Declares the operations a content repository offers for items of type T: load, count, save and
 * delete for a language, and lookup of one item by page id.
 */
package app.content2

import java.util.ArrayList

interface ContentStore<T> {
    fun loadCollections(vgrLanguageCode: String): ArrayList<T>
    fun deleteCollections(vgrLanguageCode: String, pageIds: ArrayList<Int>)
    fun getCollectionContent(pageId: Int, vgrLanguageCode: String): T?
    fun getCollectionCount(vgrLanguageCode: String): Long
    fun saveCollections(vgrLanguageCode: String, contentList: List<T>)
}
