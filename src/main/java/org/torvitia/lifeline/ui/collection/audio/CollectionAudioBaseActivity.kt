/*
 * Plays the audio children of a collection publication through a bound MediaPlayerService and
 * feeds playback state to an AudioPresenter. onCreate loads the publication from the "pageid"
 * extra and attaches the presenter. onStart starts and binds the service only when the collection
 * has at least one published audio child. On connection, the presenter gets the service and
 * polling begins; an idle service is also loaded with a concatenated source of the playable
 * children. progressUpdater polls every 300 ms until onStop removes it. onStop also posts the
 * recent-activity event, computes percentComplete and unbinds, and recordStats sends that
 * percentage either to the stats repository or to analytics.
 */
package org.torvitia.lifeline.ui.collection.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder

import androidx.appcompat.app.AppCompatDelegate

import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.di.AppComponentImpl
import org.torvitia.lifeline.events.DataEventType
import org.torvitia.lifeline.model.ContentCategory
import org.torvitia.lifeline.model.RefererSource
import org.torvitia.lifeline.model.cache.UpdateRecentActivityEvent
import org.torvitia.lifeline.player.MediaManager
import org.torvitia.lifeline.presentation.collection.audio.AudioPlaybackUpdate
import org.torvitia.lifeline.presentation.collection.audio.AudioPresenter
import org.torvitia.lifeline.presentation.collection.audio.AudioPresenterImpl
import org.torvitia.lifeline.presentation.collection.audio.AudioView
import org.torvitia.lifeline.presentation.store.DataStore
import org.torvitia.lifeline.receivers.MediaButtonReceiver
import org.torvitia.lifeline.services.MediaPlayerService
import org.torvitia.lifeline.ui.activities.PublicationBaseActivity

open class CollectionAudioBaseActivity : PublicationBaseActivity(), AudioView {
  /**
   * Assigned only by serviceConnection; null before binding and after a disconnect.
   */
  var mediaPlayerService: MediaPlayerService? = null
    private set

  /**
   * True from onServiceConnected until onServiceDisconnected or onStop; guards polling, position
   * reads and unbindService.
   */
  internal var serviceBound = false

  lateinit var audioPresenter: AudioPresenter
    private set

  private var publication: Publication? = null

  /**
   * Set once progressUpdater sees the position reach the end of the track; it then makes
   * recordStats and onStop report "100".
   */
  private var isCompleted: Boolean = false
  private var audioManager: AudioManager? = null
  private var mediaButtonReceiver: ComponentName? = null

  /**
   * Percentage text sent with the page stats; stays null until the service reports a positive
   * duration or the track completes.
   */
  private var percentComplete: String? = null

  override val trackStats: Boolean
    get() = false

  /**
   * Taken from the collection's masterPageid; when it stays 0, recordStats logs an analytics event
   * instead of recording stats.
   */
  override var masterPageId: Int = 0

  internal var collectionItemId: Int = 0

  /** Defines callbacks for service binding, passed to bindService()  */
  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName,
                                    binder: IBinder) {
      mediaPlayerService = (binder as MediaPlayerService.LocalBinder).service
      serviceBound = true
      audioPresenter.setService(mediaPlayerService)
      if (mediaPlayerService != null) {
        // Starts the polling loop as soon as the service is available.
        mainHandler?.post(progressUpdater)
      }
      // The playlist is rebuilt only when nothing is playing, so a service that is already playing
      // keeps its current queue.
      if (mediaPlayerService?.isPlaying() == false) {
        // this is a connected service with nothing playing
        mediaPlayerService?.setCollectionMode(true)
        mediaPlayerService?.currentPublication = publication
        if (mediaPlayerService?.currentPublication?.collection?.orderedChildPublications != null) {
          mediaPlayerService?.currentIndex = 0

          (mediaPlayerService?.mediaManager as MediaManager).holdPlayback = true
          // set the mediaplayer list
          val publications = mediaPlayerService?.currentPublication?.collection?.orderedChildPublications
          val mediaManager = mediaPlayerService?.mediaManager as MediaManager
          val mediaSource = ConcatenatingMediaSource()

          publications?.asSequence()?.run {
            // Only published items in the audio category become part of the playlist.
            val playablePublications = filter {
              it.categoryid == ContentCategory.audio.id && it.isPublished
            }

            val pubsList = playablePublications.toList()
            if (pubsList.isNotEmpty()) {
              mediaManager.currentPublication = pubsList[0]
              // Items for which buildMediaSource returns null are left out of the concatenated
              // source.
              for (source in playablePublications.mapNotNull { mediaManager.buildMediaSource(it) }) {
                mediaSource.addMediaSource(source)
              }

              // ExoPlayer's prepare(source, resetPosition, resetState) with both flags true starts
              // the new source from its beginning with cleared player state.
              mediaManager.player.prepare(mediaSource, true, true)
            }
          }
          mediaManager.player.d(false)
        }

      }

    }

    override fun onServiceDisconnected(arg0: ComponentName) {
      mediaPlayerService = null
      serviceBound = false
    }
  }

  /**
   * Each run posts one update to the main handler and then reschedules itself 300 ms later, so it
   * keeps running until onStop removes it.
   */
  private val progressUpdater = object : Runnable {
    override fun run() {

      mainHandler.post {
        val pub = publication
        // For an unpublished publication a data refresh is requested and this tick is skipped;
        // return@post leaves only the posted lambda, so the loop keeps going.
        if (pub != null && !pub.isPublished) {

          if (dataStore == null) {
            dataStore = DataStore()
          }
          val store = dataStore as DataStore
          store.postEvent(DataEventType.refreshData)
          return@post
        }

        if (!(!serviceBound || mediaPlayerService == null)) {
          val progressMs = mediaPlayerService!!.currentPositionMs()
          var mediaDurationMs: Long = 0

          val isPlaying = serviceBound && mediaPlayerService?.isPlaying() ?: false
          if (mediaPlayerService!!.durationMs() != 0L) {
            // Position in thousandths of the duration: 30000 ms of 60000 ms gives 30000 × 1000 /
            // 60000 = 500, and the value reaches 1000 only at the end.
            mediaDurationMs = (mediaPlayerService!!.currentPositionMs() * 1000).toLong() / mediaPlayerService!!.durationMs()
            // the position has reached the end of the track
            if (mediaDurationMs == 1000L) {
              isCompleted = true
            }
          }

          // Falls back to index 0 when the service is gone.
          val position = mediaPlayerService?.currentIndex ?: 0

          val update = AudioPlaybackUpdate(isPlaying,
              mediaPlayerService?.durationMs() ?: 0,
              progressMs,
              position)
          audioPresenter.onPlaybackUpdate(update)
        }
      }

      mainHandler.postDelayed(this, 300)
    }
  }

  /**
   * Recomputes the percentage only while bound; otherwise the value from onStop is used. For
   * example, 45000 ms of 60000 ms gives round(75.0) = "75".
   */
  override fun recordStats() {
    if (serviceBound) {
      if (mediaPlayerService != null) {
        if (isCompleted) {
          percentComplete = "100"
        } else if (mediaPlayerService!!.durationMs() > 0) {
          percentComplete = Math.round(
              (mediaPlayerService!!.currentPositionMs() * 1f / mediaPlayerService!!.durationMs() * 100f)).toString()
        }
      }
    }
    // Stats go to the repository on a background coroutine only with a positive page id and a
    // known referer; any other case is logged to analytics with the ids that failed.
    if (masterPageId > 0 && refererSource !== RefererSource.UNKNOWN) {
      GlobalScope.launch {
        (App.getAppComponent() as AppComponentImpl).statsRepository().recordPageStats(masterPageId,refererSource,percentComplete,elapsedTime)
      }

    } else {
      val bundle = Bundle()
      bundle.putInt("pageId", masterPageId)
      bundle.putInt("refererSourceId", refererSource.value)
      bundle.putString("page", "CollectionAudioBaseActivity")

      FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", bundle)
    }
  }

  override fun onBackPressed() {
    // Playback is stopped before the activity leaves through back navigation.
    mediaPlayerService?.let { (it.mediaManager as MediaManager).stop() }
    super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val extras = intent
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

    if (extras != null) {
      when {
        // Only the "pageid" extra is read; without it publication stays null, and onStart never
        // starts the service.
        extras.hasExtra("pageid") -> {
          pageId = extras.getIntExtra("pageid", -1)
          publication = getPublication(pageId)
          masterPageId = publication?.collection?.masterPageid ?: 0
          collectionItemId = publication?.collectionItem ?: 0
        }
      }
    }

    audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    mediaButtonReceiver = ComponentName(packageName,
        MediaButtonReceiver::class.java.name)

    audioPresenter = AudioPresenterImpl()
    audioPresenter.attachView(this)
  }

  override fun onDestroy() {
    super.onDestroy()

    // The service is asked to stop whether or not it is still bound.
    mediaPlayerService?.stopSelf()

    if (serviceBound) {
      unbindService(serviceConnection)
    }
  }

  override fun onStart() {
    super.onStart()

    if (!serviceBound) {
      // Counts the playable children; for example, three children of which two are published audio
      // give count 2, so the service is started and bound.
      var count = 0
      val childPublications = publication?.collection?.orderedChildPublications
      if (publication != null && childPublications != null) {
        if (childPublications.isNotEmpty()) {
          for (child in childPublications) {
            if (child.categoryid == ContentCategory.audio.id && child.isPublished) {
              count++
            }
          }
        }
      }

      if (count > 0) {
        val i = Intent(this, MediaPlayerService::class.java)
        // startService keeps the service running beyond this binding, and bindService then
        // delivers it to serviceConnection.
        startService(i)
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)
      }
    }

    if (serviceBound && mediaPlayerService != null) {
      // When the service is already bound, polling resumes after one second.
      mainHandler?.postDelayed(progressUpdater, 1000)
    }
    // The `!!` relies on onCreate having set audioManager before onStart runs.
    audioManager!!.registerMediaButtonEventReceiver(mediaButtonReceiver)
  }

  override fun onStop() {
    super.onStop()
    // Stops polling while the activity is not visible.
    mainHandler?.removeCallbacks(progressUpdater)
    if (publication != null) {
      val updateRecentActivityEvent = UpdateRecentActivityEvent()
      updateRecentActivityEvent.pageId = publication!!.pageid
      if (serviceBound && mediaPlayerService != null) {
        // The playback position is added only when a bound service can report it.
        updateRecentActivityEvent.position = mediaPlayerService!!.currentPositionMs()
      }

      App.getBus().post(updateRecentActivityEvent)
    }

    // Uses the same calculation as recordStats, so statistics sent later reflect the state at stop
    // time.
    if (isCompleted) {
      percentComplete = "100"
    } else if (mediaPlayerService != null) {
      if (mediaPlayerService!!.durationMs() > 0) {
        percentComplete = Math.round(
            (mediaPlayerService!!.currentPositionMs() * 1f / mediaPlayerService!!.durationMs() * 100f)).toString()
      }
    }
    audioPresenter.stop()

    // Clearing the flag lets the next onStart bind again.
    if (serviceBound) {
      unbindService(serviceConnection)
      serviceBound = false
    }

    if (serviceBound) {
      mediaPlayerService?.setForegroundMode(false)
    }
  }

}
