/*
 * Builds an in-memory Room database that allows main-thread queries, writes marks through one
 * repository and reads them through a second on the same DAO. Page 3 is scheduled with a date and
 * then cancelled, and page 4 is only cancelled. An id with no marks reads as null.
 */
package notification

import android.app.Application
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvitia.lifeline.data.notifications.OfflineNotificationDb
import org.torvitia.lifeline.data.notifications.OfflineNotificationState

/** Scheduled and cancelled marks are written through to the database and seen by a new repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineNotifStateRepositoryImplTest {
    @Test
    fun marksPersistAcrossRepositories() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OfflineNotificationDb::class.java)
            .allowMainThreadQueries().build()
        val repo = OfflineNotifStateRepositoryImpl(db.offlineNotificationDao)
        assertNull(repo.getNotificationState(3))
        repo.markScheduled(3, "2024-05-01")
        repo.markCancelled(3)
        repo.markCancelled(4)

        val reloaded = OfflineNotifStateRepositoryImpl(db.offlineNotificationDao)
        // Page 4, never scheduled, reads true, false: the first flag comes from cancelling and the
        // second from scheduling. Page 3 keeps both flags and its date after the cancel.
        assertEquals(OfflineNotificationState(3, true, true, "2024-05-01"), reloaded.getNotificationState(3))
        assertEquals(OfflineNotificationState(4, true, false, null), reloaded.getNotificationState(4))
        db.close()
    }
}
