/*
 * Starts the app with StandInServer running and checks what start leaves in OneSignal: the app id,
 * a content-language tag equal to the language manager's value, and three notification channels
 * registered with the system. It then hands OneSignal a push and reads the queue back through a
 * new NotificationQueueStore, so the check goes through stored data rather than the receiver's own
 * state.
 */
package org.torvitia.lifeline.notif

import org.torvitia.lifeline.startApp
import android.app.NotificationManager
import android.content.Context
import app.cache.NotificationQueueStore
import app.di.AppComponentImpl
import com.onesignal.OneSignal
import com.onesignal.OneSignalPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer

/** The app's start sets OneSignal up (app id, language tag, channels); a received push is stored for the next start. */
@RunWith(RobolectricTestRunner::class)
class OneSignalNotificationManagerTest {

    @Test
    fun startInitializesOneSignalAndStoresReceivedPushes() {
        // Clearing OneSignal's static app id by reflection means the check below can pass only if
        // this start set it, not an earlier test in the same JVM.
        val appId = OneSignal::class.java.getDeclaredField("appId").apply { isAccessible = true }
        appId.set(null, null)
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            startApp()

            assertEquals("YOUR_ONESIGNAL_APP_ID", appId.get(null))
            val language = (App.appComponent as AppComponentImpl).languageManager.get().getContentLanguage()
            // The tags are read as JSON from OneSignal's stored preferences with an empty object
            // as default, so a missing tag makes getString throw and fails the test.
            assertEquals(language, JSONObject(OneSignalPrefs.getString("OneSignal", "tags", "{}")).getString("content-language"))
            val channels = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notificationChannels.map { it.id }.toSet()
            assertTrue(channels.containsAll(listOf("org.torvitia.lifeline.lifelineId",
                "org.torvitia.lifeline.lifelineOtdId", "org.torvitia.lifeline.lifelineHeadsUpId")))

            OneSignal.receiveNotification(app, JSONObject().put("title", "New").put("androidNotificationId", 9)
                .put("additionalData", JSONObject().put("pageid", 131)))
            // What the next start restores.
            val stored = NotificationQueueStore().getNotifications()
            assertEquals(listOf(9), stored.map { it.androidNotificationId })
            // getPageId reads the page from the stored push, 131 here, taken from additionalData.
            assertEquals(131, OneSignalNotificationManager.getPageId(stored.first()))
        }
    }
}
