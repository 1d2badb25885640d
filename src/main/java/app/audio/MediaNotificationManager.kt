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
import c0.a0_2
import c0.o
import c0.t_2
import java.util.ConcurrentModificationException
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity
import org.torvitia.lifeline.ui.collection.CollectionActivity
import org.torvitia.lifeline.ui.qotd.QotdActivity

/**
 * Keeps one media notification, id 101, and refreshes it when artwork arrives.
 */
class MediaNotificationManager(context: Context, private val mediaCacheProvider: DiskCache) {

    private val notificationManager = a0_2(context)
    private var artwork: Bitmap? = null
    private var notificationBuilder: t_2
    private var notification: Notification? = null
    private var playing: Boolean = false
    private val handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
        // Notification channels exist only from Android O; the builder takes the same channel id
        // either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel("org.example.lifeline.lifelineOtdId", context.getString(R.string.channel_lifeline_quiet_name), NotificationManager.IMPORTANCE_LOW)
            mChannel.description = context.getString(R.string.channel_lifeline_quiet_description)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(mChannel)
        }
        notificationBuilder =
                t_2(context, "org.example.lifeline.lifelineOtdId")
    }

    /**
     * A fresh builder is made on each call so actions and content from an earlier state do not
     * carry over.
     */
    fun buildNotification(context: Context, mediaSessionToken: MediaSessionCompat.Token, publication: Publication, artwork:Bitmap?, playing:Boolean): t_2 {
        notificationBuilder =
                t_2(context, "org.example.lifeline.lifelineOtdId")
        // The tap target depends on the category: quote of the day, collection item, or the audio
        // player.
        val clickIntent = when{
            publication.categoryid == ContentCategory.qotd.id-> Intent(VgrApp.getVgrAppContext(), QotdActivity::class.java)
            publication.isCollectionItem() -> Intent(VgrApp.getVgrAppContext(), CollectionActivity::class.java)
            else -> Intent(VgrApp.getVgrAppContext(), AudioPlayerActivity::class.java)
        }
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        clickIntent.putExtra("pageid",publication.pageid)

        // FLAG_IMMUTABLE is passed only from Android M; the pageid as request code keeps one
        // pending intent per publication.
        val contentIntent = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PendingIntent.getActivity(context, publication.pageid, clickIntent, PendingIntent.FLAG_IMMUTABLE)
        } else PendingIntent.getActivity(context, publication.pageid, clickIntent, 0)
        val title = if(publication.categoryid == ContentCategory.qotd.id) context.getString(R.string.quote_of_the_day_label) else publication.title

        // Actions are cleared so only one play or pause toggle is shown.
        notificationBuilder.b.clear()

        if(playing){
            notificationBuilder.b.add(o(R.drawable.exo_controls_pause,"TogglePlay", MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
        } else {
            notificationBuilder.b.add(o(R.drawable.exo_controls_play,"TogglePlay", MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
        }

       notificationBuilder.apply {
            G.icon = R.drawable.ic_stat_onesignal_default
            A = d0.a_2.b(context, R.color.colorPrimary)
            C = "org.example.lifeline.lifelineOtdId"
            val mediaStyle = g1.b_2()
            // Only action 0, the toggle, is shown in the compact view.
            mediaStyle.e = intArrayOf(0)
            val dismissIntent = MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_STOP)
            mediaStyle.f = mediaSessionToken
            j(mediaStyle)
            k = Notification.PRIORITY_MAX
            l = false
            f(8, true)
            d(title)
            g = contentIntent

            // For quote of the day the title is the fixed label, so the publication title goes
            // into the content text.
            if(publication.categoryid == ContentCategory.qotd.id){
                notificationBuilder.c(publication.title)
            }
            if(artwork != null){
                notificationBuilder.g(artwork)
            }
        }

        return notificationBuilder
    }

    fun showNotification(context: Context, mediaSessionToken: MediaSessionCompat.Token, publication: Publication, playing: Boolean, audioAlbumArtUrl: String?){
        // The last loaded artwork is reused only when an art url is given, so no stale image shows
        // otherwise.
        notification = buildNotification(context, mediaSessionToken, publication, if(audioAlbumArtUrl != null) artwork else null, playing).a()
        this.playing = playing
        try {
            // A failure to post the notification is swallowed so playback goes on.
            notificationManager.b(101, notification!!)
        } catch (re: RuntimeException){
            re.toString()
        }
        // Artwork loading is posted to the main thread and updates the notification when it
        // finishes.
        if(audioAlbumArtUrl != null && audioAlbumArtUrl.isNotEmpty()) {
            val url = if (publication.isCollectionItem()) publication.collectionThumbnail else publication.fullBlurredPhotoUrl
            url?.let {
                handler.post(ArtworkLoader(context, mediaCacheProvider.getEntry(url), it, this, mediaSessionToken, publication))
            }
        }

    }

    /**
     * Glide target that stores loaded artwork and rebuilds the notification with the playing state
     * as it is then.
     */
    class ArtworkTarget(val manager: MediaNotificationManager, val context: Context, val mediaSessionToken: MediaSessionCompat.Token, private val publication: Publication): v3.c_2<Bitmap>(){

        override fun i(placeholder: Drawable?) {}

        override fun g(resource: Bitmap, glideAnimation: w3.d_2<in Bitmap>?) {
            manager.artwork = resource
            // Errors from a rebuild racing another update are dropped; the next update shows the
            // current state.
            try {
                val notification = manager.buildNotification(context, mediaSessionToken, publication, resource, manager.playing).a()
                try {
                    manager.notificationManager.b(101, notification!!)
                } catch (re: RuntimeException){
                    re.toString()
                }
            } catch (npe: NullPointerException){
            } catch (cme: ConcurrentModificationException ){
            }
        }
    }
}
