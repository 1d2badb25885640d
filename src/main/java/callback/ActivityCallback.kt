package callback

import org.torvitia.lifeline.ui.collection.CollectionActivity

/**
 * Posted task of the collection screen; the code picks the action. 3 redraws the cards, so the
 * highlights set on them by the last playback or resume change are cleared.
 */
class ActivityCallback(private val activity: CollectionActivity, private val code: Int) : Runnable {
    override fun run() {
        // Codes other than 3 do nothing.
        when (code) {
            // This redraws every card, not only the ones that changed.
            3 -> activity.adapter.notifyDataSetChanged()
        }
    }
}
