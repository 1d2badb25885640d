package app.journal

import org.torvitia.lifeline.data.SubmitCallback
import org.torvitia.lifeline.data.generated.LifelineContent

/**
 * The app's loaded content: callers register to hear when a load ends, then read it.
 */
interface ContentSource {
    /**
     * Register before reading, so the end of a load is not missed.
     */
    fun register(callback: SubmitCallback)
    /**
     * May return null; callers must handle that case.
     */
    fun getContent(): LifelineContent?
}
