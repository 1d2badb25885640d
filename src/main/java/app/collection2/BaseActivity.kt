package app.collection2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collection.CollectionActivityInjector
import audio.AudioPresenter
import audio.CollectionAudioBaseActivity
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.collection.CollectionActivity

/**
 * Base of the collection screen: the collection audio base, plus the collection's id, its state
 * checks and the tracker of the card the list shows.
 */
abstract class BaseActivity : CollectionAudioBaseActivity() {

    /**
     * The collection is the page this screen was requested for.
     */
    val collectionId: Int
        get() = requestedPageId

    abstract fun findMainContainer(): View?

    abstract fun isStateValid(): Boolean

    override fun getContainerView(): View? = findMainContainer()

    /**
     * False until the collection is set; isViewReady checks the layout separately.
     */
    fun isDataLoaded(): Boolean = collection != null

    fun isViewReady(): Boolean = findMainContainer() != null

    /**
     * Made on first use and then kept, so every caller shares one tracker bound to the
     * audioPresenter of that moment.
     */
    private var positionTracker: PositionTracker? = null

    /**
     * The audio presenter, which also tells the first card the list shows.
     */
    fun getPositionTracker(): PositionTracker =
        positionTracker ?: PositionTracker(audioPresenter).also { positionTracker = it }

    inner class PositionTracker(presenter: AudioPresenter) : AudioPresenter by presenter {
        /**
         * NO_POSITION when the list is missing or not linear, or when it has no items; otherwise
         * the first card that is even partly visible.
         */
        fun currentPosition(): Int {
            val list = findViewById<RecyclerView>(R.id.recyclerView) ?: return RecyclerView.NO_POSITION
            val layoutManager = list.layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION
            return layoutManager.findFirstVisibleItemPosition()
        }

        fun isPositionValid(): Boolean = currentPosition() != RecyclerView.NO_POSITION
    }

    /**
     * The injected flag turns every call after the first into a no-op; the cast fails unless this
     * is a CollectionActivity.
     */
    override fun inject() {
        if (injected) return
        injected = true
        (generatedComponent() as CollectionActivityInjector).injectCollectionActivity(this as CollectionActivity)
    }
}
