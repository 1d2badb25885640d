package app.posts

import app.database2.AppDatabase

/**
 * The media store that DataAccessors hands out over the content database; no caller reads from it
 * yet.
 */
class PostListingDaoImpl(val database: AppDatabase)
