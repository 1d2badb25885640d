package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.torvitia.lifeline.data.notifications.OfflineNotificationState

/**
 * Reads and writes the stored state of offline notifications.
 */
@Dao
interface NotificationDao {
    /**
     * This call blocks. Room rejects it on the main thread unless the database allows main-thread
     * queries.
     */
    @Query("SELECT * FROM OfflineNotificationState")
    fun getAll(): List<OfflineNotificationState>

    /**
     * A row with the same pageId is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(state: OfflineNotificationState)
}
