/*
 * Posts and refreshes the media-style playback notification for a publication under one fixed
 * notification id, so each post replaces the previous one. showNotification builds and posts it at
 * once with any stored artwork. When given an art URL, it then posts an ArtworkLoader on the main
 * thread for the publication's thumbnail or blurred photo. When a bitmap reaches ArtworkTarget, it
 * is stored in the shared artwork field and the notification is rebuilt with the last play state
 * recorded by showNotification. The channel created in the constructor shares its id with every
 * builder.
 */
package app.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import app.cache.DiskCache
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.ConcurrentModificationException
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity
import org.torvitia.lifeline.ui.collection.CollectionActivity
import org.torvitia.lifeline.ui.qotd.QotdActivity

class MediaNotificationManager(context: Context, private val mediaCacheProvider: DiskCache) {

    /**
     * Shared with ArtworkTarget so its refresh posts through the same manager and id.
     */
    @JvmField val notificationManager = NotificationManagerCompat.from(context)
    /**
     * Last bitmap delivered to ArtworkTarget; showNotification passes it on only when given a
     * non-null art URL.
     */
    private var artwork: Bitmap? = null
    /**
     * Replaced with a fresh builder on every buildNotification call, so settings from an earlier
     * call do not carry into the next.
     */
    private var notificationBuilder: NotificationCompat.Builder
    /**
     * Last notification built by showNotification; it is kept even when posting it throws.
     */
    @JvmField var notification: Notification? = null
    /**
     * Play state from the latest showNotification, read by ArtworkTarget so a late artwork refresh
     * shows the right play or pause icon.
     */
    private var playing: Boolean = false
    /**
     * Main-looper handler that runs the artwork load, whatever thread showNotification is called
     * from.
     */
    private val handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
        // Channels exist only from Android O; on earlier versions the builders' channel id has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, so the playback notification makes no sound.
            val mChannel = NotificationChannel("org.example.lifeline.lifelineOtdId", context.getString(R.string.channel_lifeline_quiet_name), NotificationManager.IMPORTANCE_LOW)
            mChannel.description = context.getString(R.string.channel_lifeline_quiet_description)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(mChannel)
        }
        // Initial value for the non-null field; buildNotification swaps it for a new builder each
        // time.
        notificationBuilder =
                NotificationCompat.Builder(context, "org.example.lifeline.lifelineOtdId")
    }

    /**
     * Builds but does not post the notification: the publication decides click target, title and
     * text, playing decides the icon of the single play-pause action, and a non-null artwork
     * becomes the large icon.
     */
    fun buildNotification(context: Context, mediaSessionToken: MediaSessionCompat.Token, publication: Publication, artwork:Bitmap?, playing:Boolean): NotificationCompat.Builder {
        notificationBuilder =
                NotificationCompat.Builder(context, "org.example.lifeline.lifelineOtdId")
        // Quote-of-the-day publications open QotdActivity, collection items CollectionActivity,
        // everything else AudioPlayerActivity; the qotd check comes first, so it wins if both
        // hold.
        val clickIntent = when{
            publication.categoryid == ContentCategory.qotd.id-> Intent(VgrApp.getVgrAppContext(), QotdActivity::class.java)
            publication.isCollectionItem() -> Intent(VgrApp.getVgrAppContext(), CollectionActivity::class.java)
            else -> Intent(VgrApp.getVgrAppContext(), AudioPlayerActivity::class.java)
        }
        // The PendingIntent launches the activity from outside any activity, which requires a new
        // task.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        clickIntent.putExtra("pageid",publication.pageid)

        // The pageid is also the request code, so each publication gets its own PendingIntent
        // rather than sharing another's extras; FLAG_IMMUTABLE is set only from Android M.
        val contentIntent = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PendingIntent.getActivity(context, publication.pageid, clickIntent, PendingIntent.FLAG_IMMUTABLE)
        } else PendingIntent.getActivity(context, publication.pageid, clickIntent, 0)
        // For a quote of the day the fixed label becomes the title and the publication title moves
        // to the content text below.
        val title = if(publication.categoryid == ContentCategory.qotd.id) context.getString(R.string.quote_of_the_day_label) else publication.title

        notificationBuilder.clearActions()

        // Exactly one action is added, at index 0; both branches send ACTION_PLAY_PAUSE through
        // the media button receiver and differ only in icon.
        if(playing){
            notificationBuilder.addAction(NotificationCompat.Action(R.drawable.exo_controls_pause,"TogglePlay", MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
        } else {
            notificationBuilder.addAction(NotificationCompat.Action(R.drawable.exo_controls_play,"TogglePlay", MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
        }

       notificationBuilder.apply {
            setSmallIcon(R.drawable.ic_stat_onesignal_default)
            setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            setChannelId("org.example.lifeline.lifelineOtdId")
            val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
            // Index 0 is the play-pause action added above.
            mediaStyle.setShowActionsInCompactView(0)
            // Linking the session lets system media controls act through that session token.
            mediaStyle.setMediaSession(mediaSessionToken)
            setStyle(mediaStyle)
            // Priority matters only below Android O, where channel importance does not apply.
            priority = Notification.PRIORITY_MAX
            setShowWhen(false)
            // Repeated posts under the same id, such as the artwork refresh, do not alert again.
            setOnlyAlertOnce(true)
            setContentTitle(title)
            setContentIntent(contentIntent)

            if(publication.categoryid == ContentCategory.qotd.id){
                notificationBuilder.setContentText(publication.title)
            }
            // This is the artwork parameter, which shadows the field inside this method.
            if(artwork != null){
                notificationBuilder.setLargeIcon(artwork)
            }
        }

        return notificationBuilder
    }

    /**
     * Posts at once, then starts the artwork load; audioAlbumArtUrl only gates the load and reuse
     * of stored artwork, while the image fetched is the collection thumbnail or blurred photo URL.
     */
    fun showNotification(context: Context, mediaSessionToken: MediaSessionCompat.Token, publication: Publication, playing: Boolean, audioAlbumArtUrl: String?){
        notification = buildNotification(context, mediaSessionToken, publication, if(audioAlbumArtUrl != null) artwork else null, playing).build()
        // Stored so ArtworkTarget rebuilds with this state.
        this.playing = playing
        // A failure from notify is caught and ignored, so the artwork load below still starts.
        try {
            notificationManager.notify(101, notification!!)
        } catch (re: RuntimeException){
            re.toString()
        }
        if(audioAlbumArtUrl != null && audioAlbumArtUrl.isNotEmpty()) {
            // Collection items use their thumbnail, others the blurred photo; a null URL skips the
            // load.
            val url = if (publication.isCollectionItem()) publication.collectionThumbnail else publication.fullBlurredPhotoUrl
            url?.let {
                handler.post(ArtworkLoader(context, mediaCacheProvider.getEntry(url), it, this, mediaSessionToken, publication))
            }
        }

    }

    /**
     * Image target for the loaded bitmap; it holds the manager, context, token and publication so
     * it can rebuild and repost the notification itself.
     */
    class ArtworkTarget(val manager: MediaNotificationManager, val context: Context, val mediaSessionToken: MediaSessionCompat.Token, private val publication: Publication): CustomTarget<Bitmap>(){

        /**
         * Nothing to release here; the bitmap stays referenced in the manager's artwork field.
         */
        override fun onLoadCleared(placeholder: Drawable?) {}

        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            // Stored first so later showNotification calls reuse it.
            manager.artwork = resource
            // NullPointerException and ConcurrentModificationException while building are caught
            // and the refresh is dropped, leaving the earlier notification shown.
            try {
                // Uses the manager's current play state, not the state when the load began, so a
                // toggle made during the load is kept.
                val notification = manager.buildNotification(context, mediaSessionToken, publication, resource, manager.playing).build()
                try {
                    // Same id as showNotification, so this replaces the notification posted
                    // without artwork.
                    manager.notificationManager.notify(101, notification!!)
                } catch (re: RuntimeException){
                    re.toString()
                }
            } catch (npe: NullPointerException){
            } catch (cme: ConcurrentModificationException ){
            }
        }
    }
}
