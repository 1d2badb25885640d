/*
 * Creates one instance of each content store, the listing DAO and the page index when it is
 * constructed, all from the same database. The stores also get the scope. Every accessor returns
 * that same instance on every call, so all callers share these objects.
 */
package app.content2

import app.database2.AppDatabase
import app.posts.PostListingDaoImpl
import app.scope.AppScope

class ContentRepositories(database: AppDatabase, scope: AppScope) : DataAccessors {

    private val contentStore = CollectionRepository(database, scope)
    private val postStore = ContentRepository(database, scope)
    private val otdStore = OtdContentStore(database, scope)
    private val qotdStore = QotdContentStore(database, scope)
    private val postListingDaoImpl: PostListingDaoImpl = PostListingDaoImpl(database)
    private val pageIndex = PageIndex(database)

    override fun postStore(): ContentRepository {
        return postStore
    }

    override fun qotdStore(): QotdContentStore {
        return qotdStore
    }

    override fun contentStore(): CollectionRepository {
        return contentStore
    }

    override fun pageIndex(): PageIndex {
        return pageIndex
    }

    override fun mediaStore(): PostListingDaoImpl {
        return postListingDaoImpl
    }

    override fun otdStore(): OtdContentStore {
        return otdStore
    }
}
