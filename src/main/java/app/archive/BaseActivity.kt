package app.archive

import android.view.View
import app.onthisday.RequestingActivityHost
import org.torvitia.lifeline.ui.archive.ArchiveActivity

/**
 * Base of the archive screen: the common activity jobs, with the archive container as the view that
 * takes the window insets.
 */
abstract class BaseActivity : RequestingActivityHost() {

    abstract fun getView(): View?

    override fun getContainerView(): View? = getView()

    /**
     * The injected flag turns every call after the first into a no-op, so members are filled once;
     * the cast fails unless this is an ArchiveActivity.
     */
    override fun inject() {
        if (injected) return
        injected = true
        (generatedComponent() as ArchiveActivityInjector).injectArchiveActivity(this as ArchiveActivity)
    }
}
