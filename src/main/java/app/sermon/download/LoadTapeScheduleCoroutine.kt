package app.sermon.download

import java.util.Objects
import org.torvitia.lifeline.data.generated.RadioTape

/**
 * Loads the given tapes into the player service unless it is already playing.
 */
suspend fun TapeBasePlayerActivity.loadTapeScheduleIntoPlayer(tapes: List<RadioTape>) {
    Objects.toString(this.service)

    // Nothing happens when the service is not bound; loading is skipped while a player is actively
    // playing.
    this.service?.let { svc ->
        if ((svc.player == null || svc.player?.playing == false)) {
            svc.loadTapeSchedule(tapes)
        }
    }
}
