/*
 * Contract for handing out the content stores, page index and listing DAO that ContentRepositories
 * supplies.
 */
package app.content2

import app.posts.PostListingDaoImpl

interface DataAccessors {
    fun postStore(): ContentRepository
    fun qotdStore(): QotdContentStore
    fun contentStore(): CollectionRepository
    fun pageIndex(): PageIndex
    fun mediaStore(): PostListingDaoImpl
    fun otdStore(): OtdContentStore
}
