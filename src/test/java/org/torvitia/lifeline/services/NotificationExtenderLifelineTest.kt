/*
 * After the app starts with StandInServer running, the test gives OneSignal a push with
 * notification id 7 and page 131, idles the main looper, and reads what the system holds under id
 * 7. The notification's content intent is opened up to its saved intent, which must name Splash
 * and carry pageid as an int. This checks that tapping the notification reaches Splash with the
 * page to open.
 */
package org.torvitia.lifeline.services

import org.torvitia.lifeline.startApp
import android.os.Looper
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.ui.splash.SplashActivity

/** A push handed to the OneSignal replacement: the app posts its own notification, which opens Splash with the page. */
@RunWith(RobolectricTestRunner::class)
class NotificationExtenderLifelineTest {


    @Test
    fun pushPostsNotificationThatOpensThePublication() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            startApp()
            OneSignal.receiveNotification(app, JSONObject()
                .put("title", "New").put("body", "Today's item").put("androidNotificationId", 7)
                .put("additionalData", JSONObject().put("pageid", 131)))
            // Idling runs whatever the push queued on the main looper, so a post made there is
            // done before the notification manager is read.
            shadowOf(Looper.getMainLooper()).idle()

            val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(7)
            assertEquals("New", shadowOf(posted).contentTitle)
            val open: Intent = shadowOf(posted.contentIntent).savedIntent
            assertEquals(SplashActivity::class.java.name, open.component!!.className)
            // With -1 as default, a missing or non-int extra fails here instead of reading as 0.
            assertEquals(131, open.getIntExtra("pageid", -1))
        }
    }
}
