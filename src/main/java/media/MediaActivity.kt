package media

import android.content.Context
import android.view.View
import android.widget.Toast
import app.image.ImageActivityInjector
import app.onthisday.TimedBaseActivity
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.ui.image.ImageActivity

/**
 * Base of the media (image and wallpaper) screen: the common activity jobs and session timing, with
 * the screen's stats sent through trackPublicationOpen when the session is recorded.
 */
abstract class MediaActivity : TimedBaseActivity() {

    /**
     * Set by the screen when the publication is a wallpaper.
     */
    var isWallpaper = false

    abstract fun getMediaContainer(): View?

    abstract fun loadPublication(pageId: Int): Publication?

    abstract fun isWallpaperAvailable(): Boolean

    abstract fun trackPublicationOpen()

    open fun getMasterPageId(): Int = pageId

    /**
     * Saving a wallpaper is offered for wallpaper publications only.
     */
    open fun isFeatureEnabled(): Boolean = isWallpaper

    /**
     * A publication that fails to load, or has a blank wallpaper URL, counts as unavailable.
     */
    open fun isMediaAvailable(): Boolean = !loadPublication(pageId)?.wallpaperDownloadUrl.isNullOrBlank()

    /**
     * Returned unshown; the caller must call show.
     */
    fun vgrDefaultToast(message: String, context: Context): Toast =
        Toast.makeText(context, message, Toast.LENGTH_LONG)

    override fun getContainerView(): View? = getMediaContainer()

    override fun getLayoutResId(): Int = getMasterPageId()

    /**
     * The screen's stats go out when the session is recorded, through the subclass's
     * trackPublicationOpen.
     */
    override fun recordSession() = trackPublicationOpen()

    override fun shouldTrackTime(): Boolean = false

    /**
     * Only works when the subclass is an ImageActivity; any other fails this cast.
     */
    override fun inject() {
        // The flag keeps injection to once per instance, however often inject is called.
        if (injected) return
        injected = true
        (generatedComponent() as ImageActivityInjector).injectImageActivity(this as ImageActivity)
    }
}
