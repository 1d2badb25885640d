package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Resets the player's audio when the output becomes noisy
 * (for example when headphones are unplugged).
 */
class NoisyReceiver(private val player: SchedulePlayer) : BroadcastReceiver() {
    /**
     * Audio is reset only while playing; a noisy broadcast while paused is ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            if (player.playing)
                player.resetAudio()
        }
    }
}
