/*
 * Runs one of several actions on a target object, chosen by an integer type code. Type 4 drives an
 * audio playback screen. If the publication exists but is not yet published, it posts a refresh
 * event. Otherwise it reads position and duration from the bound media service and updates the
 * time labels, the play/pause icon and the seek bar. Types 1 to 3 hand the target to its own
 * class's members, and any other code treats the target as a FeedbackDialog.
 */
package app.data

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.event.EventHolder
import com.google.android.exoplayer2.b0_2
import com.google.android.exoplayer2.source.n_2
import com.google.android.exoplayer2.source.rtsp.f_2
import app.event.AppEvent
import event.AppEventMessage
import helpers.AppScope
import java.util.Collections
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackDialog
import playback.PlaybackFragState

/**
 * The target must be the class that the type code expects. A mismatch fails the cast with a
 * ClassCastException when run() executes, not when the object is built.
 */
class TaskRunnable(val target: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                target as StatsFilter
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            1 -> {
                (target as b0_2).run {
                    b0_2.b_2.b
                    c()
                }
            }
            2 -> {
               (target as n_2).apply {
                   if (!U) z!!.g(this@apply)
               }
            }
            3 -> {
               f_2.b(target as f_2)
            }
            4 -> {
                (target as PlaybackFragState).apply {
                    val publication = playback
                    // A null publication skips the refresh and goes on to the UI update. Only a
                    // publication that exists but is unpublished posts the refresh event, and in
                    // that case the views are left alone.
                    if (publication != null && !publication.isPublished()) {
                        if (appScope == null) appScope = AppScope()
                        // ask for the publication data to be refreshed
                        val message = AppEventMessage()
                        message.event = AppEvent.refreshData
                        EventHolder.getInstance().post(message)
                    } else {
                        val totalTimeText = findViewById<View>(R.id.timeLeftText) as TextView
                        val currentTimeText = findViewById<View>(R.id.currentTimeText) as TextView
                        val playButton = findViewById<View>(R.id.playButton) as AppCompatImageView
                        val position: Int
                        val dur: Int // duration of audio

                        val scrubber: SeekBar = findViewById<View>(R.id.audioSeekBar) as SeekBar
                        // Without a bound, non-null service the method returns here, so the
                        // labels, the play button and the seek bar keep whatever they showed last.
                        if (this.serviceBound && mediaService != null) {
                            position = mediaService?.currentPosition ?: 0
                            dur = mediaService?.duration ?: 0
                            currentTimeText.text = AppScope.formatSeconds(position.toLong())
                            // Remaining time is the duration minus the position, shown with a
                            // leading minus sign. For example, a duration of 200 and a position of
                            // 50 format 150 as "-" followed by the formatted value.
                            val timeLeft = (dur - position).toLong()
                            totalTimeText.text = "-${AppScope.formatSeconds(timeLeft)}"
                        } else {
                            return
                        }

                        // While audioSettings reports that it is running, the play/pause icon is
                        // not touched.
                        if (audioSettings?.isRunning == true) {
                            /* ignore */
                        } else {
                            val service = mediaService
                            if (serviceBound && service != null && service.player.isPlaying) playButton.setImageResource(R.drawable.ic_audio_pause_vector)
                            else playButton.setImageResource(R.drawable.ic_audio_play_vector)
                        }

                        if (mediaService != null) {
                            var progress = 0L
                            // The dur > 1 check keeps zero and one out of the divisor. Progress is
                            // in thousandths and is computed as a Long so the multiplication
                            // cannot overflow an Int. For example, position 45000 of 90000 gives
                            // 45000*1000/90000 = 500. Exactly 1000 marks playback finished and
                            // puts the bar back at 0.
                            if (dur > 1) {
                                progress = position.toLong().times(1000).div(dur)
                                if (progress == 1000L) {
                                    playbackFinished = true
                                    progress = 0
                                }
                            }
                            scrubber.progress = progress.toInt()
                        }
                    }
                }
            }
            else -> FeedbackDialog.runFeedbackSentSuccessfully(target as FeedbackDialog)
        }
    }
}
