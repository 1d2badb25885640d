/*
 * Shows one collection as a list of cards. onCreate loads the collection from downloads or from
 * the live store, pre-caches pages and binds a CollectionAdapter to the RecyclerView. It then
 * offers a resume prompt and launches a coroutine that merges the presenter's item flows and
 * pushes each update into the adapter through ItemUpdateCollector. That collector writes into
 * adapter, which is assigned before the coroutine starts. onDestroy saves the reading position,
 * then cancels this activity's Job, which stops the collection.
 */
package org.torvitia.lifeline.ui.collection

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.cache.CacheManager
import app.collection.CollectionAdapter
import app.collection2.AudioDurationCollector
import app.collection2.BaseActivity
import app.collection2.CollectionItemAtPosition
import app.collection2.CollectionPresenterImpl
import app.collection2.CardType
import app.collection2.CollectionView
import app.collection2.ResumeClickListener
import app.language.ScreenUtils
import app.stats.StatsInteractorImpl
import callback.ActivityCallback
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import org.torvitia.generic.FontManager
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.Publication

class CollectionActivity : BaseActivity(),
    CollectionView, CoroutineScope {

    companion object {
        const val INITIAL_INDEX = 0
    }

    lateinit var presenter: CollectionPresenterImpl
    /**
     * This is a bare Job with no dispatcher, so coroutines launched on this activity run on
     * Dispatchers.Default.
     */
    override val coroutineContext: Job = Job()

    @Inject
    lateinit var statsHelper: CacheManager

    override fun recordStats() {
        // Stats are sent only for a positive page id with a known referer. The send runs on
        // App.AppHelpers.appScope rather than on this activity's Job, so cancelling that Job does
        // not stop it. Every other case is logged to Firebase Analytics instead.
        if (pageId > 0 && refererSource != EntryPoint.UNKNOWN) {
            App.AppHelpers.appScope.launch {
                (statsInteractor as StatsInteractorImpl).sendStats(
                    pageId,
                    refererSource,
                    mediaPct = null,
                    startTime,
                )
            }
        } else {
            // report invalid stats data to analytics
            val bundle = Bundle()
            bundle.putInt("pageId", pageId)
            bundle.putInt("refererSourceId", refererSource.value)
            bundle.putString("page", "ImageActivity")
            FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", bundle)
        }
    }

    lateinit var adapter: CollectionAdapter

    private val clearHighlightTask = ActivityCallback(this, 3)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This is false after the first onStart, so only later restarts refresh the visible cards.
     */
    private var firstStart = true

    override fun setSearchText(searchText: String?) {
        adapter.searchTerm = searchText
    }

    override fun findMainContainer(): android.view.View? {
        return findViewById<android.view.View>(R.id.mainContainer)
    }

    override fun isStateValid(): Boolean {
        return isDataLoaded() && isViewReady()
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_collection)

        // set banner image
        val bannerImage: ImageView? = findViewById(R.id.dialog_title)
        bannerImage?.let {
            Glide.with(this)
                .load(R.drawable.header_logo)
                .into(it)
        }

        // hook up dependencies
        presenter.view = this
        // The id is -1 when the intent, its extras or the pageid extra is missing.
        val collectionId = intent?.extras?.getInt("pageid", -1) ?: -1
        // Only the presence of launchedFromArchives matters, not its value; when present, the
        // downloads store is used instead of the live store.
        if (intent?.hasExtra("launchedFromArchives") == true) {
            presenter.collection = presenter.downloads.getCollection(collectionId)
        } else {
            presenter.collection = presenter.lifelineStore.getCollection(collectionId)
        }

        // track view
        statsInteractor.trackArticleEntry(
            presenter.collection?.masterPageid ?: collectionId,
        )

        // pre cache master pages of image and text cards that aren't in a valid archive bundle
        val preCacheItems = presenter.buildItems()
        for (item in preCacheItems) {
            val publicationIsInArchiveBundle =
                presenter.isPublicationInValidArchiveBundle(item.publication.masterpageid)
            if (!publicationIsInArchiveBundle) {
                if (item.type == CardType.IMAGE || item.type == CardType.TEXT) {
                    ScreenUtils.preloadMasterPage(item.publication.masterpageid)
                }
            }
        }

        // The adapter gets the same list built for pre-caching, plus the position tracker that
        // onDestroy later reads.
        adapter = CollectionAdapter(
            this,
            preCacheItems,
            FontManager(this),
            onPublicationSelected = CardClickHandler(this),
            presenter,
            getPositionTracker()
        )

        val layoutManager = CenterLayoutManager()
        // This throws if the layout has no recyclerView.
        mRecyclerView = findViewById(R.id.recyclerView)!!
        with(mRecyclerView) {
            this.layoutManager = layoutManager
            itemAnimator = DefaultItemAnimator()
            // Inside with(mRecyclerView), a bare adapter names the RecyclerView's property, so the
            // activity's adapter must be qualified.
            adapter = this@CollectionActivity.adapter
        }

        // Through setSearchText, this sets adapter.searchTerm to the collection title, or to null
        // when no collection was found.
        presenter.view?.setSearchText(presenter.collection?.title)

        val savedResume = presenter.getCollectionResume(this.collectionId)
        // A resume prompt is shown only when a saved resume exists and its succeeded index is zero
        // or more.
        if (savedResume != null && savedResume.succeeded >= 0) {
            val publication = presenter.getCollectionResumePublication(savedResume)
            presenter.view?.showResume(publication, savedResume.succeeded)
        }

        // collect card updates from the presenter and refresh the matching cards
        launch {
            // The upstream flows run on Dispatchers.Default. ItemUpdateCollector then switches
            // each update to the main thread before it touches the adapter.
            val history = presenter.getItems()
            val collector = ItemUpdateCollector<CollectionItemAtPosition>(this@CollectionActivity)
            val hotFlow = history.merge().flowOn(Dispatchers.Default)
            // This suspends until the merged flow completes or the Job is cancelled in onDestroy.
            hotFlow.collect(AudioDurationCollector(collector, presenter))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // persist our view position so we can return to it
        val items = presenter.buildItems()
        val position = getPositionTracker().currentPosition()
        // Only an in-range position is saved. With 10 items, positions 0 to 9 are kept, and 10 or
        // -1 are skipped.
        if (position >= 0 && getPositionTracker().isPositionValid() && position < items.size) {
            val pageid = items[position].publication.pageid
            presenter.saveCollectionResume(collectionId, pageid, position)
        }

        // This cancels the card-update collection started in onCreate before the presenter is
        // destroyed.
        coroutineContext.cancel()
        presenter.destroy()
    }

    override fun onStart() {
        super.onStart()

        // For example, a first visible position of 2 and a last of 5 give 4 rows, positions 2 to
        // 5, which are rebound with a null payload.
        if (!firstStart) {
            val layoutManager = mRecyclerView.layoutManager as CenterLayoutManager
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

            // Calculate the number of visible items
            val visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1

            // Notify adapter to update only visible items
            adapter.notifyItemRangeChanged(firstVisiblePosition, visibleItemCount, null)
        }
        firstStart = false
    }

    override fun onBackPressed() {
        super<BaseActivity>.onBackPressed()
    }

    override fun showResume(
        publication: Publication?,
        index: Int?
    ) {
        // Each of these views must exist in the layout, or the !! throws.
        val pane = findViewById<RelativeLayout>(R.id.resumeContainer)!!
        val resume = findViewById<TextView>(R.id.resume_action_tv)!!
        val title = findViewById<TextView>(R.id.resume_title_tv)!!
        title.text = publication?.title
        // Tapping resume hands the pane, the saved index and the publication to
        // ResumeClickListener.
        resume.setOnClickListener(ResumeClickListener(this, pane, index, publication))
        pane.visibility = android.view.View.VISIBLE
        // clearHighlightTask runs on the main looper one second after the pane is shown.
        handler.postDelayed(clearHighlightTask, 1000)
    }

    lateinit var mRecyclerView: RecyclerView
    val adapterListener = ActivityCallback(this, 3)
}
