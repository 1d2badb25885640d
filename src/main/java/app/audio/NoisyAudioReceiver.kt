/*
 * Listens for Android's audio-becoming-noisy broadcast and, only while the controller reports
 * playing, clears play-when-ready on its player and then calls the listener's onPrepared if a
 * listener is set.
 */
package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

class NoisyAudioReceiver(val service: PlaybackController) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            if (service.isPlaying) {
                pausePlayback()
            }
        }
    }

    private fun pausePlayback() {
        service.player.setPlayWhenReady(false)
        service.listener?.onPrepared()
    }
}
