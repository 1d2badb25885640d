package audio

import app.onthisday.TimedBaseActivity

/**
 * Base of the collection audio screens: the common activity jobs and session timing, under the
 * names these screens override. The session goes out through recordStats.
 */
abstract class BaseActivity : TimedBaseActivity() {

    /**
     * The page id of the collection asked for in the intent.
     */
    var requestedPageId: Int = 0

    /**
     * getLayoutResId returns this value, so it must hold a layout resource id.
     */
    protected open var masterPageId: Int = 0

    /**
     * True while the screen asks for the rating prompt on exit instead of recording its session.
     */
    protected open val shouldRecordStats: Boolean = false

    open fun recordStats() {}

    override fun getLayoutResId(): Int = masterPageId

    /**
     * Time is tracked only while shouldRecordStats is true, and the session goes out through
     * recordStats.
     */
    override fun recordSession() = recordStats()

    override fun shouldTrackTime(): Boolean = shouldRecordStats

    override fun inject() {
        // The flag limits injection to one run per instance. The cast fails unless this is a
        // CollectionAudioBaseActivity.
        if (injected) return
        injected = true
        (generatedComponent() as AudioInjector).injectBaseActivity(this as CollectionAudioBaseActivity)
    }
}
