/*
 * When the schedule player falls back to web playback, reports the tape at that index and the one
 * after it, or null when it is the last tape.
 */
package org.torvitia.lifeline.services

import org.torvitia.lifeline.data.generated.RadioTape
import app.audio.SchedulePlayer

class TapeListener(
    private val schedulePlayerService: SchedulePlayerService
) : SchedulePlayer.FallbackListener {
    override fun onWebFallback(index: Int) {
        schedulePlayerService.tapes?.let { vgrTapes ->
            val tape = vgrTapes[index]
            val vgrTape: RadioTape? = if (vgrTapes.size > index + 1) vgrTapes[index + 1] else null
            schedulePlayerService.tapeChangeListener?.onTapeChanged(tape, vgrTape)
        }
    }
}
