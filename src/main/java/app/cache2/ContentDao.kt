package app.cache2

import androidx.room.Dao

/**
 * Data access type for the Content table that PublicationDb_Impl registers; no caller reads it yet.
 */
@Dao
interface ContentDao
