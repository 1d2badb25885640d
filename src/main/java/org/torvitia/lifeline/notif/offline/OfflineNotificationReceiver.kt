/*
 * Turns a scheduled offline reminder into a broadcast for the tablet's notification display, but
 * only if the publication it refers to still qualifies. The intent's page id is used to look up
 * the publication through the repository and then its stored notification state. The receiver
 * stops unless that state was scheduled and not yet fired, the publication is published, and the
 * notification controller is enabled. If all of these hold, the intent's title, body, sound,
 * source and category extras are copied onto a new showLifelineNotification broadcast, which is
 * sent from the app context.
 */
package org.torvitia.lifeline.notif.offline

import android.content.Context
import android.content.Intent
import app.content.PublicationRepoImplV2
import org.torvitia.lifeline.data.notifications.OfflineNotificationState
import app.journal.SyncCallbacks
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.data.generated.Publication
import td.BaseNotificationReceiver
import notification.HeroNotificationController
import notification.OfflineNotifStateRepository

class OfflineNotificationReceiver : BaseNotificationReceiver() {

    /**
     * All three must be assigned before onReceive runs, because reading an unset lateinit property
     * throws; pubRepo must also be a PublicationRepoImplV2 for the cast below.
     */
    lateinit var pubRepo: SyncCallbacks
    lateinit var offlineNotificationRepository: OfflineNotifStateRepository
    lateinit var offlineNotificationManager: HeroNotificationController

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        // A missing extra or a null intent yields page id 0, which is still looked up.
        val pageid = intent?.getIntExtra("pageid", 0) ?: 0
        val pub: Publication? = (pubRepo as PublicationRepoImplV2).getPublication(pageid)
        // State is read by the publication's own pageid, so a missing publication leaves notifProp
        // null and ends the call.
        val notifProp: OfflineNotificationState? = pub?.let { offlineNotificationRepository.getNotificationState(it.pageid) }

        // Needs an intent and a state that was scheduled but has not fired yet.
        if (intent == null || notifProp == null || notifProp.wasFired || !notifProp.wasScheduled) return
        if (pub?.isPublished() != true) return

        if (!offlineNotificationManager.isEnabled()) return

        val category = intent.getIntExtra("category", -1)
        // The forwarded id is read again with -1 as its default.
        val pageidVal = intent.getIntExtra("pageid", -1)
        val title = intent.getStringExtra("title")
        val body = intent.getStringExtra("body")
        val enableSound = intent.getBooleanExtra("enableSound", true)
        val source = intent.getStringExtra("source")

        // reset the flag immediately before showing
        offlineNotificationRepository.markCancelled(pageid)

        Intent("org.torvitia.tablet.showLifelineNotification").let { notificationIntent ->
            notificationIntent.putExtra("pageid", pageidVal)
            // The id comes from the clock truncated to Int, so each broadcast carries a fresh
            // value.
            notificationIntent.putExtra("notificationId", System.currentTimeMillis().toInt())
            notificationIntent.putExtra("title", title)
            notificationIntent.putExtra("body", body)
            notificationIntent.putExtra("source", source)
            notificationIntent.putExtra("enableSound", enableSound)
            notificationIntent.putExtra("category", category)
            VgrApp.getVgrAppContext().sendBroadcast(notificationIntent)
        }
    }
}
