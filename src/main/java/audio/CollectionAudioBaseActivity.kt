/*
 * Base screen for a collection with audio children: it loads the collection from the page id in
 * the intent, then starts and binds the media player service if any child is published audio. Once
 * connected, the service is handed to an AudioPresenterImpl, and a handler loop polls the player
 * every 300 ms to feed presenter state. On stop, the activity saves a session with the current
 * progress, computes a percentage, and unbinds. recordStats then sends that percentage or logs an
 * analytics event when the ids are invalid.
 */
package audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import archive.ArchiveRepoImpl
import app.cache.SessionData
import com.google.firebase.analytics.FirebaseAnalytics
import app.content.PublicationRepoImplV2
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.Collection
import org.torvitia.lifeline.services.MediaPlayerService
import androidx.media.session.MediaButtonReceiver
import app.journal.ArchiveRepository
import app.journal.SyncCallbacks
import app.stats.StatsInteractor
import app.stats.StatsInteractorImpl

abstract class CollectionAudioBaseActivity : BaseActivity(), CollectionAudioView {

	/**
	 * Set only by the connection callback and cleared on disconnect, so every use must tolerate
	 * null.
	 */
	private var mediaPlayerService: MediaPlayerService? = null
	private var isBound: Boolean = false
	lateinit var audioPresenter: AudioPresenter

	@Inject lateinit var statsInteractor: StatsInteractor
	@Inject lateinit var archiveRepo: ArchiveRepository
	@Inject lateinit var pubRepo: SyncCallbacks

	/**
	 * Stats are sent through the overridden recordStats below.
	 */
	protected override val shouldRecordStats: Boolean = false
	protected var isCompleted: Boolean = false
	protected var audioManager: AudioManager? = null
	protected var mediaButtonReceiverName: ComponentName? = null
	/**
	 * Rounded percent as text, such as "25", or "100" once isCompleted is set; it stays null until
	 * a duration is known.
	 */
	protected var progressPercent: String? = null
	protected override var masterPageId = 0
	protected var collection: Collection? = null

	// Connection
	private val serviceConnection = object : ServiceConnection {
		// Stores the instance, gives it to the presenter, and starts the polling loop; if the
		// player is idle, it loads the collection's ordered children as the playlist at index 0
		// without halting the player.
		override fun onServiceConnected(name: ComponentName, service: IBinder) {
			// We've bound to MediaPlayerService, cast the IBinder and get the service instance
			val binder = service as MediaPlayerService.LocalBinder
			mediaPlayerService = binder.getMediaPlayerService()
			isBound = true
			audioPresenter.mediaService = mediaPlayerService
			if (mediaPlayerService != null) {
				handler?.post(progressUpdater)
			}

			// The local val lets the compiler smart-cast the mutable property to non-null.
			val playerService = mediaPlayerService
			if (playerService != null && !playerService.playerManager.isPlaying){
				playerService.playerManager.rememberPosition = true
				// This is null when the collection has no children.
				playerService.currentPublication = collection?.orderedChildPublications?.firstOrNull()
				collection?.orderedChildPublications?.let { orderedChildPublications ->
					playerService.currentIndex = 0
					playerService.playerManager.rememberPosition = true
					playerService.playerManager.setPlaylist(orderedChildPublications, haltPlayer = false)
				}
			}
		}

		override fun onServiceDisconnected(name: ComponentName) {
			mediaPlayerService = null
			isBound = false
		}
	}

	/**
	 * Each run posts one snapshot to the presenter and then reschedules itself in 300 ms, so the
	 * loop only ends when onStop removes the callbacks; fields read as false or 0 when no service
	 * is bound.
	 */
	private val progressUpdater = object : Runnable {
				override fun run() {
					handler!!.post({ audioPresenter.updateState(CollectionAudioState(
							mediaPlayerService?.playerManager?.isPlaying ?: false,
							mediaPlayerService?.playerManager?.duration ?: 0L,
							mediaPlayerService?.playerManager?.progress ?: 0L,
							mediaPlayerService?.playerManager?.currentWindowIndex ?: 0
					))})
					handler!!.postDelayed(this, 300)
                }
        }

	override fun onBackPressed() {
		mediaPlayerService?.playerManager?.pause()
		super.onBackPressed()
	}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

		// With no pageid extra, the collection stays null and page ids keep their defaults, which
		// later leaves the service unbound.
		intent?.let { intent ->
			if (intent.hasExtra("pageid")) {
				requestedPageId = intent.getIntExtra("pageid", -1)
				// The launchedFromArchives extra chooses the archive repository; otherwise the
				// publication repository is used.
				collection = if (intent?.hasExtra("launchedFromArchives") == true) {
					(archiveRepo as ArchiveRepoImpl).getCollection(requestedPageId)
				} else {
					(pubRepo as PublicationRepoImplV2).getCollection(requestedPageId)
				}
				masterPageId = collection?.masterPageid ?: 0
				pageId = collection?.pageid ?: 0
			}
		}

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
		mediaButtonReceiverName = ComponentName(packageName, MediaButtonReceiver::class.java.name)

		// The presenter exists only from here on, so the connection callback depends on onCreate
		// having run first.
		audioPresenter = AudioPresenterImpl()
		audioPresenter.attachView(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		// The service is stopped before unbinding, so it does not outlive this screen.
		mediaPlayerService?.stopSelf()

		if(isBound) unbindService(serviceConnection);
	}

	override fun onStart() {
		super.onStart()
		// Counts published audio-category children; for example, three children with one published
		// audio item give 1, so the service is started and bound.
		if(!isBound) {
			var audioCount = 0
			collection?.let { collection ->
				collection.orderedChildPublications?.let { publications ->
					for (pub in publications) {
						if (pub.categoryid == ContentCategory.audio.id &&  pub.isPublished) {
							audioCount++
						}
					}
				}
			}

			if (audioCount > 0) {
				val intent = Intent(this, MediaPlayerService::class.java)
				startService(intent)
				bindService(intent, serviceConnection, 1) // 1 = Context.BIND_AUTO_CREATE
			}
		}

		// On a fresh bind this is still false because binding completes asynchronously, so
		// onServiceConnected starts the polling loop instead.
		if (isBound && mediaPlayerService != null) {
			handler?.postDelayed(progressUpdater, 1000)
		}
		audioManager!!.registerMediaButtonEventReceiver(mediaButtonReceiverName)
	}

	override fun onStop() {
		super.onStop()
		// Stops the polling loop before the service is unbound.
		handler?.removeCallbacks(progressUpdater)

		collection?.let { collection ->
			val currentAudioData = SessionData().apply {
				id = collection.pageid
				if (isBound){
					mediaPlayerService?.let{
						timestamp = it.progress
					}
				}
			}
			App.AppHelpers.getAudioProvider().saveSession(currentAudioData)
		}

		if (isCompleted) {
			progressPercent = "100"
		}
		else{
			mediaPlayerService?.let {
				if (it.duration > 0) {
					// Rounds progress over duration to a whole percent, for example 45000 of
					// 180000 gives 25, and the duration check avoids dividing by zero.
					progressPercent = (Math.round(mediaPlayerService!!.progress * 1.0f / mediaPlayerService!!.duration.toFloat() * 100)).toString()
				}
			}
		}

		audioPresenter.stop()
		if (isBound) {
			unbindService(serviceConnection)
			isBound = false
		}

		if(isBound){
			mediaPlayerService?.let {
				it.playerManager.playWhenReady = false
			}
		}
	}

	override fun recordStats() {
		// The percentage is only refreshed while bound; otherwise the value from onStop is used.
		if(isBound){
			mediaPlayerService?.let {
				if (isCompleted) {
					progressPercent = "100"
				} else if (it.duration > 0) {
					progressPercent = (Math.round(mediaPlayerService!!.progress * 1.0f / mediaPlayerService!!.duration.toFloat() * 100)).toString()
				}
			}
		}

		// Stats need a positive master page id and a known referer; otherwise the ids are logged
		// to analytics as invalid data.
		if (masterPageId > 0 && refererSource != EntryPoint.UNKNOWN) {
			App.appScope.launch {
				(statsInteractor as StatsInteractorImpl).sendStats(masterPageId, refererSource, progressPercent, startTime)
			}
		} else {
			val bundle = Bundle()
			bundle.putInt("pageId", masterPageId)
			bundle.putInt("refererSourceId", refererSource.value)
			bundle.putString("page", "CollectionAudioBaseActivity")
			FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", bundle)
		}

	}

}
