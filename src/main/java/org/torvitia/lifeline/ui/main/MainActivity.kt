/*
 * Hosts the home screen, which shows four horizontal media rows, a top banner, a podcast icon, a
 * radio or news tile and the menu buttons, and answers the presenter's MainView callbacks by
 * filling those views. onCreate builds and styles the views, shows ten placeholder items in every
 * row, starts the presenter and runs loadContent, which fetches the live settings off the main
 * thread and then updates the banner, podcast, radio, journal and announcement video. The activity
 * is its own CoroutineScope over a SupervisorJob that onDestroy cancels. The banner's countdown is
 * a Runnable on handler that reposts itself every 400 ms; showMediaItem and onStart start it and
 * onStop removes it. EventBus events on the main thread trigger reloads, counter updates, network
 * banners and notification alerts.
 */
package org.torvitia.lifeline.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.font.FontLoader
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.cache.CacheManager
import app.content.PublicationRepoImplV2
import app.event.EventHolder
import app.event.AppEvent
import app.language2.LanguageCache
import app.main.BaseActivity
import app.main.MainPresenter
import app.main.MainView
import app.main.NotificationPermissionRequest
import app.main.ScrollTrackerPrimary
import app.main.ScrollTrackerQuaternary
import app.main.ScrollTrackerSecondary
import app.main.ScrollTrackerTertiary
import archive2.MediaItem
import app.presenter.BasePresenter
import app.language.ScreenUtils
import app.journal.ContentSource
import app.download.BitmapLoader
import androidx.core.view.doOnLayout
import app.download.ViewUtils
import app.util.isJournalLive
import app.util.isRadioLive
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.ContentOrigin
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.LifeLineType
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.notif.PublicationNotificationState
import org.torvitia.lifeline.notif.notificationStateOf
import org.torvitia.lifeline.ui.CustomSwipeRefreshLayout
import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity
import app.collection.ItemClickListener2
import app.collection.MediaGridAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MainActivity : BaseActivity(), MainView, CoroutineScope {
    companion object Helpers {
        /**
         * Plays the click animation on the tapped item and returns the publication at that adapter
         * position. The cast throws if the list's adapter is not a MediaGridAdapter, and an index
         * outside the item list throws as well.
         */
        fun openPublicationFromRecyclerView(view: View, index: Int, rv: RecyclerView): Publication {
            val animation = AnimationUtils.loadAnimation(view.context, R.anim.image_click)
            view.startAnimation(animation)
            // The adapter must be a MediaGridAdapter, and the index must be inside its item list.
            val adapter = rv.adapter as MediaGridAdapter
            return adapter.items[index].publication
        }

        /**
         * Makes every row of the list bind again, for example so read markers show after the user
         * returns from a publication; a null list or a list without an adapter is skipped.
         */
        fun refreshAdapter(recyclerView: RecyclerView?)
        {
            recyclerView?.adapter?.let { a ->
                a.notifyDataSetChanged()
            }
        }
    }

    /**
     * These lateinit dependencies are never assigned in this class and must be set before onCreate
     * runs, because onCreate reads presenter and languageManager at once; reading one that is
     * still unset throws UninitializedPropertyAccessException.
     */
    lateinit var mediaCacheProvider: CacheManager
    lateinit var pubReadTracker: ScreenUtils
    lateinit var presenter: BasePresenter
    lateinit var languageManager: LanguageCache
    lateinit var contentService: ContentSource
    private var swipeContainer: CustomSwipeRefreshLayout? = null

    /**
     * The four media rows; onCreate finds them, and each show* callback returns early while its
     * row is still null.
     */
    var videosRecyclerView: RecyclerView? = null
    var audioRecyclerView: RecyclerView? = null
    var otherRecyclerView: RecyclerView? = null
    var otdRecyclerView: RecyclerView? = null

    var bannerImageView: ImageView? = null
    var qotdImageView: ImageView? = null
    var goodNewsImageView: ImageView? = null

    /**
     * Saved scroll index for each row; every show* method reads its value and scrolls the new
     * adapter to it, so that swapping adapters does not send the row back to the start.
     */
    var otdScrollPosition = 0
    var audioScrollPosition = 0
    var videosScrollPosition = 0
    var otherScrollPosition = 0

    // Notification permission request
    lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Passes the selection value to setUnreadCount as the otdCount badge number, so a selection of
     * 0 fades the badge out and any other value shows that number.
     */
    override fun setSelectedTab(selection: Int) {
        setUnreadCount(selection, R.id.otdCount)
    }

    override fun showNotification(notif: PublicationNotificationState) {
        showNotificationState(notif)
    }

    /**
     * Fills the videosRecyclerView row, tracked by ScrollTrackerQuaternary, with a new adapter.
     * The row's label and separator are hidden only when the list is empty, and the ten
     * placeholders from onCreate keep them visible.
     */
    override fun showCollections(list: ArrayList<MediaItem>) {
        if (videosRecyclerView == null) return 

        val collectionsLabel: RelativeLayout = findViewById(R.id.videosLayoutLabel)!!
        val separator1: View = findViewById(R.id.separator1)!!
        val onScrollListener = ScrollTrackerQuaternary(this)

        // The position is read before the adapter is replaced and applied right after, so the row
        // keeps its place across reloads.
        val restoredPosition: Int = videosScrollPosition
        videosRecyclerView?.addOnScrollListener(onScrollListener)
        val contentOrigin = ContentOrigin.unknown

        videosRecyclerView!!.adapter = MediaGridAdapter(this, presenter, list, contentOrigin, mediaCacheProvider, pubReadTracker)
        videosRecyclerView!!.scrollToPosition(restoredPosition)

        if (list.isEmpty()) {
            collectionsLabel.visibility = View.GONE
            separator1.visibility = View.GONE
        } else {
            collectionsLabel.visibility = View.VISIBLE
            separator1.visibility = View.VISIBLE
        }
    }

    /**
     * Same flow as showCollections, but for otherRecyclerView with ScrollTrackerTertiary, its own
     * saved position, label and separator3.
     */
    override fun showRadioTapes(list: ArrayList<MediaItem>) {
        if (otherRecyclerView == null) return 

        val otherLabelLayout: RelativeLayout = findViewById(R.id.otherLabelLayout)!!
        val separator3: View = findViewById(R.id.separator3)!!
        val onScrollListener = ScrollTrackerTertiary(this)

        val restoredPosition: Int = otherScrollPosition
        otherRecyclerView?.addOnScrollListener(onScrollListener)
        val contentOrigin = ContentOrigin.unknown

        otherRecyclerView!!.adapter = MediaGridAdapter(this, presenter, list, contentOrigin, mediaCacheProvider, pubReadTracker)
        otherRecyclerView!!.scrollToPosition(restoredPosition)

        if (list.isEmpty()) {
            otherLabelLayout.visibility = View.GONE
            separator3.visibility = View.GONE
        } else {
            otherLabelLayout.visibility = View.VISIBLE
            separator3.visibility = View.VISIBLE
        }
    }

    /**
     * Lets the view layer reach the pull-to-refresh container; the value is null until onCreate or
     * stopRefreshing has found it.
     */
    override fun getSwipeContainer(): View? {
        return swipeContainer
    }

    /**
     * Turns the network banner to the success colour and text and slides it in, then slides it out
     * again after 4000 ms, so the banner closes by itself.
     */
    override fun showNetworkRestored() {
        val bannerLayout: ConstraintLayout = findViewById(R.id.noNetworkBanner)!!
        val contentParent: MotionLayout = findViewById(R.id.contentParent)!!
        bannerLayout.setBackgroundResource(R.color.audio_seekbar_progress)
        val tv: TextView = bannerLayout.findViewById(R.id.noNetworkConnText)!!
        tv.text = getString(R.string.network_reestablished)
        contentParent.transitionToEnd() 
        handler.postDelayed({ contentParent.transitionToStart() }, 4000)
    }
    /**
     * Only wires the quote-of-the-day image; tapping it opens the given publication, and a later
     * call replaces the earlier listener.
     */
    override fun showPublication(publication: Publication) {
        qotdImageView!!.setOnClickListener { openMedia(publication) }
    }

    /**
     * Shows the no-network banner with its warning colour and text. Nothing here closes it, so it
     * stays until showNetworkRestored runs its transition back.
     */
    override fun showNoNetwork() {
        val bannerLayout: ConstraintLayout = findViewById(R.id.noNetworkBanner)!!
        val contentParent: MotionLayout = findViewById(R.id.contentParent)!!
        bannerLayout.setBackgroundResource(R.color.no_network_connection_banner)
        val tv: TextView = bannerLayout.findViewById(R.id.noNetworkConnText)!!
        tv.text = getString(R.string.no_network_connection)
        contentParent.transitionToEnd()
    }

    /**
     * Pushes the content below a display cutout and above the system bars; if the swipe container
     * has not been found yet, nothing happens.
     */
    override fun applyWindowInsets() {
        val layout = swipeContainer ?: return

        ViewUtils.applyInitialPadding(layout) { view, windowInsets, _ ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The top margin starts as the view's current top padding and becomes the cutout's
            // safe top inset when the device reports a cutout, so a 0 inset gives a margin of 0.
            var sbHeight = view.paddingTop
            windowInsets.displayCutout?.let { dc -> sbHeight = dc.safeInsetTop }

            val layoutParams = layout.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.setMargins(layoutParams.leftMargin, sbHeight, layoutParams.rightMargin, layoutParams.bottomMargin)
                layout.layoutParams = layoutParams
            }

            // Only the bottom padding changes, to the system bar inset, so the last row stays
            // above the navigation bar; the insets are returned as received.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBars.bottom)
            windowInsets
        }
    }

    /**
     * Fills the otdRecyclerView row, tracked by ScrollTrackerSecondary, and restores
     * otdScrollPosition in the same way the other show* methods do.
     */
    override fun showContents(list: ArrayList<MediaItem>) {
        if (otdRecyclerView == null) return

        val mediaIdx = otdScrollPosition
        val onScrollListener = ScrollTrackerSecondary(this)
        otdRecyclerView?.addOnScrollListener(onScrollListener)
        val contentOrigin = ContentOrigin.unknown
        val otdLayout = findViewById<RelativeLayout>(R.id.otdLayoutLabel)!!
        val separatorOtd = findViewById<View>(R.id.separatorOtd)!!

        otdRecyclerView!!.adapter = MediaGridAdapter(this, presenter, list, contentOrigin, mediaCacheProvider, pubReadTracker)
        otdRecyclerView!!.scrollToPosition(mediaIdx)
        if (list.isEmpty())
        {
            otdLayout.visibility = View.GONE
            separatorOtd.visibility = View.GONE
        } else {
            otdLayout.visibility = View.VISIBLE
            separatorOtd.visibility = View.VISIBLE
        }
    }

    /**
     * getValue throws NoSuchElementException when a key is missing, so the map must hold all four
     * LifeLineType keys used here; textOnly feeds the alerts button badge.
     */
    override fun showSettings(unreadItemsMap: HashMap<LifeLineType, Int>) {
        setUnreadCount(unreadItemsMap.getValue(LifeLineType.video), R.id.videosCount)
        setUnreadCount(unreadItemsMap.getValue(LifeLineType.audio), R.id.audioCount)
        setUnreadCount(unreadItemsMap.getValue(LifeLineType.other), R.id.otherCount)
        setUnreadCount(unreadItemsMap.getValue(LifeLineType.textOnly), R.id.alertsTvCount)
    }

    /**
     * Finds the container on demand when it is still null, then ends the spinner only if it is
     * running, so calling this more than once has no further effect.
     */
    fun stopRefreshing() {
        if (swipeContainer == null)
            swipeContainer = findViewById<View>(R.id.swipeContainer) as CustomSwipeRefreshLayout

        if (swipeContainer != null && swipeContainer!!.isRefreshing) {
            swipeContainer!!.isRefreshing = false
        }
    }

    /**
     * Builds and styles the whole screen, links the presenter to this view, then shows
     * placeholders while the presenter and live settings load.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main_native)

        swipeContainer = findViewById<View>(R.id.swipeContainer) as CustomSwipeRefreshLayout
        (presenter as MainPresenter).view = this
        // Let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Background, navigation bar and status bar all use colorPrimary, so the system bars blend
        // into the screen.
        window.setBackgroundDrawableResource(R.color.colorPrimary)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        swipeContainer!!.let {
            // The refresh coroutine starts in this scope, whose context has no dispatcher, so it
            // runs on Dispatchers.Default; after a 3000 ms wait it moves to the main thread
            // because loadContent and stopRefreshing change views.
            it.setOnRefreshListener {
                launch {
                    delay(3000L)
                    withContext(Dispatchers.Main) {
                        loadContent()
                        stopRefreshing()
                    }
                }
            }
            it.setColorSchemeResources(
                    R.color.colorAccent,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light)
        }

        val bannerOverlayLogoView: ImageView = findViewById(R.id.imageTitleTextView)!!
        bannerImageView = findViewById<View>(R.id.bannerImage) as ImageView

        val separator = File.separator
        bannerImageView!!.setImageDrawable(BitmapLoader.loadAssetDrawable(this, "extra${separator}main_banner.png"))
        // The banner may be at most half as tall as the screen is wide, e.g. 540 px on a 1080 px
        // wide screen.
        bannerImageView!!.maxHeight = ScreenUtils.getScreenWidth() / 2

        bannerState = BannerState.DefaultBanner
        goodNewsImageView = findViewById(R.id.goodNewsImage) 
        qotdImageView = findViewById(R.id.qotdImage)

        val mainPodcastLiveIv = findViewById<ImageView>(R.id.podcastImage)!!
        // The podcast icon starts hidden; loadContent or openPublication shows it when the podcast
        // is live.
        mainPodcastLiveIv.visibility = View.GONE

        val videosLabelTv = findViewById<TextView>(R.id.videosLabel)!!
        val audioLabelTv = findViewById<TextView>(R.id.audioLabel)!!
        val otherLabelTv = findViewById<TextView>(R.id.otherLabel)!!
        val otdLabelTv = findViewById<TextView>(R.id.otdLabel)!!

        val videosCountTv = findViewById<TextView>(R.id.videosCount)!!
        val audioCountTv = findViewById<TextView>(R.id.audioCount)!!
        val otherCountTv = findViewById<TextView>(R.id.otherCount)!!
        val otdCountTv = findViewById<TextView>(R.id.otdCount)!!
        val bannerTimerTextView = findViewById<TextView>(R.id.bannerImageTimer)!!

        val dsMonoLetTypeFace = FontLoader.load(this, "DroidSansMono-Regular")
        videosCountTv.typeface = dsMonoLetTypeFace
        audioCountTv.typeface = dsMonoLetTypeFace
        otherCountTv.typeface = dsMonoLetTypeFace
        otdCountTv.typeface = dsMonoLetTypeFace

        // The count badges start invisible rather than gone, because setUnreadCount fades a badge
        // in only when its visibility is INVISIBLE.
        videosCountTv.visibility = View.INVISIBLE
        audioCountTv.visibility = View.INVISIBLE
        otherCountTv.visibility = View.INVISIBLE
        otdCountTv.visibility = View.INVISIBLE

        bannerTimerTextView.setTypeface(dsMonoLetTypeFace)

        val libreThinFtp = FontLoader.load(this, "LibreFranklin-Thin")

        videosLabelTv.typeface = libreThinFtp
        audioLabelTv.typeface = libreThinFtp
        otherLabelTv.typeface = libreThinFtp
        otdLabelTv.typeface = libreThinFtp

        videosRecyclerView = findViewById(R.id.videoListView)
        videosRecyclerView!!.isFocusable = false
        audioRecyclerView = findViewById(R.id.audioListView)
        audioRecyclerView!!.isFocusable = false
        otherRecyclerView = findViewById(R.id.otherListView)
        otherRecyclerView!!.isFocusable = false
        otdRecyclerView = findViewById(R.id.otdListView)
        // Only the otd row can take focus; the other three rows are set non-focusable above.
        otdRecyclerView!!.isFocusable = true 

        otdRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each row uses a horizontal list, and a tap at a position opens the publication at that
        // adapter position.
        otdRecyclerView!!.addOnItemTouchListener(ItemClickListener2(this) { view, position ->
            openMedia(openPublicationFromRecyclerView(view, position, otdRecyclerView!!))
        })

        videosRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        videosRecyclerView!!.addOnItemTouchListener(ItemClickListener2(this) { view, position ->
            openMedia(openPublicationFromRecyclerView(view, position, videosRecyclerView!!))
        })

        audioRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        audioRecyclerView!!.addOnItemTouchListener(ItemClickListener2(this) { view, position ->
            openMedia(openPublicationFromRecyclerView(view, position, audioRecyclerView!!))
        })

        otherRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        otherRecyclerView!!.addOnItemTouchListener(ItemClickListener2(this) { view, position ->
            openMedia(openPublicationFromRecyclerView(view, position, otherRecyclerView!!))
        })

        Glide.with(this).load(R.drawable.header_logo).into(bannerOverlayLogoView)

        bannerImageView!!.setOnClickListener { onBannerClicked() }

        // The content language picks language-specific asset files, e.g. "en" loads
        // extra/qotd-en.png.
        val langCode: String = (presenter as MainPresenter).languageManager.getContentLanguage()

        qotdImageView!!.setImageDrawable(BitmapLoader.loadAssetDrawable(this, "extra${separator}qotd-$langCode.png"))

        val archivesButtonTextView = findViewById<TextView>(R.id.archivesTv)!!
        val alertsButtonTextView = findViewById<TextView>(R.id.alertsTv)!!
        val alertsButtonCounterTextView = findViewById<TextView>(R.id.alertsTvCount)!! 
        val settingsButtonTextView = findViewById<TextView>(R.id.settingsTv)!!

        archivesButtonTextView.typeface = libreThinFtp
        alertsButtonTextView.typeface = libreThinFtp
        alertsButtonCounterTextView.typeface = dsMonoLetTypeFace
        settingsButtonTextView.typeface = libreThinFtp

        findViewById<ConstraintLayout>(R.id.alertsButtonLayout)!!.setOnClickListener { openAlerts() }

        val settingsButton = findViewById<ConstraintLayout>(R.id.settingsButtonLayout)!!
        settingsButton.setOnClickListener { openSettings() }

        val gridButton = findViewById<ConstraintLayout>(R.id.archivesButtonLayout)!!
        gridButton.setOnClickListener { openArchives() }

        val journalButton = findViewById<ConstraintLayout>(R.id.journalButtonLayout)!!

        goodNewsImageView!!.setImageDrawable(null)

        // The tile's image depends on isRadioLive, but setNewsClickListener decides radio or news
        // by language and preferences on its own, so both branches call it.
        if (languageManager.isRadioLive) {
            goodNewsImageView!!.setImageDrawable(BitmapLoader.loadAssetDrawable(this, "extra${separator}radio-artwork-${langCode}.png"))
            setNewsClickListener()
        } else {
            goodNewsImageView!!.setImageDrawable(BitmapLoader.loadAssetDrawable(this, "extra${separator}news-${langCode}.png"))
            setNewsClickListener()
        }

        if (languageManager.isJournalLive) {
            journalButton.setOnClickListener { openJournal() }

            findViewById<TextView>(R.id.journalTv)!!.typeface = libreThinFtp

        } else {
            // With the journal button gone, the archives button gets a 50 dp top margin instead of
            // the 15 dp that loadContent sets when the journal is live.
            journalButton.visibility = View.GONE
            
            (gridButton.layoutParams as ConstraintLayout.LayoutParams)
                    .apply { topMargin = AndroidUtils.convertDpToPixel(50f, this@MainActivity).toInt() }
        }

        // Cancel the scheduled audio check-in work
        val workManager: WorkManager = WorkManager.getInstance(this)
        // Cancels all WorkManager jobs with this tag each time the screen is created.
        workManager.cancelAllWorkByTag("ScheduledAudioCheckinWorker")

        val languageCode = languageManager.getContentLanguage()
        // The preference key is the language code, a space and the suffix, e.g. "en
        // isPodcastLiveKey"; a missing key counts as not live.
        val isPodcastLive = App.appPrefs!!.getBoolean("${languageCode} isPodcastLiveKey", false)
        if (isPodcastLive) {
            mainPodcastLiveIv.setImageDrawable(BitmapLoader.loadAssetDrawable(this, "extra${separator}podcast-icon-${langCode}.png"))
        }

        // The launcher is registered in onCreate because the activity result API needs
        // registration before the activity starts, and onStart may launch it; the result is
        // ignored.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

        // Runs on the main thread because every step touches views or the presenter.
        launch(Dispatchers.Main.immediate) {
            // Show placeholder items while the settings load
            val placeholders = async {
                // All ten list slots hold one shared MediaItem with an empty title, which gives
                // each row ten blank cards and keeps the labels visible until real data arrives.
                val placeholder = MediaItem()
                placeholder.sortOrder = ContentCategory.other
                placeholder.title = ""
                val list = ArrayList<MediaItem>(10)
                for (i in 0 until 10) {
                    list.add(placeholder)
                }
                showContents(list)
                showCollections(list)
                showArchives(list)
                showRadioTapes(list)
                // Starting the presenter here also clears firstLaunch, so later onStart and
                // onResume calls reload content.
                startPresenter()
            }
            val settings = async { loadContent() }

            // The outer coroutine waits until both the placeholders and the live settings finish;
            // an exception there goes to exceptionHandler.
            awaitAll(settings, placeholders)
        }
    }

    /**
     * Cancelling coroutineJob stops the refresh, settings and reload coroutines still running in
     * this scope, so none of them touch views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()

        presenter.onDestroy()
        coroutineJob.cancel()
    }

    /**
     * Job plus handler with no dispatcher, so launch without an explicit dispatcher runs on
     * Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineJob + exceptionHandler


    /**
     * Receives exceptions not caught in coroutines of this scope; it only reads the message, so a
     * failed coroutine ends quietly and the activity keeps running.
     */
    class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Handles an exception that was not handled earlier.
         *
         * @param context the context in which the exception occurred.
         * @param exception the occurred exception.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message
        }

    }

    /**
     * EventBus delivers these events on the main thread, so each branch may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventHolder) {
        // Inside run the presenter is the receiver, so notificationManager, repository and view
        // are the presenter's members.
        when (event.event) {
            AppEvent.newNotification -> {
                // when we receive a notification, show alert at top of main screen
                (presenter as MainPresenter)
                .run { 
                    val notificationManager = notificationManager
                    if (notificationManager.hasNotifications()) {
                        val pageId = notificationManager.getLatestPageId()
                        // The latest notification's page id is looked up in the repository; the
                        // cast requires the presenter's repository to be a PublicationRepoImplV2.
                        val pub = (this.repository as PublicationRepoImplV2)
                            .getPublication(pageId)
                        if (pub != null) {
                            val publicationThumb = notificationStateOf(pub)
                            if (publicationThumb != null)
                            {
                                // A publication that notificationStateOf cannot map to a state
                                // shows no alert.
                                view?.showNotification(publicationThumb)
                            }
                        } else {
                            // The Publication ID is not yet cached
                            val id = notificationManager.getLatestPageId()
                            // When the publication is not cached, the notification for that page
                            // id is dropped if it is still in the map, so it is not looked up
                            // again.
                            val notifications = notificationManager.notificationsByPageId
                            if (notifications.containsKey(id)) {
                                val notification = notifications[id]
                                notificationManager.removeNotification(notification)
                            }
                        }
                    }
                }
            }
            // The remaining events map to single actions: a full presenter restart, a badge
            // reload, the network banners and stopping the pull-to-refresh spinner.
            AppEvent.refreshData -> startPresenter()
            AppEvent.refreshUnreadCounters -> presenter.loadUnreadCounters()
            AppEvent.NoInternet -> showNoNetwork()
            AppEvent.InternetRestored -> showNetworkRestored()
            AppEvent.clearPullToRefresh -> stopRefreshing()

            else -> Unit
        }
    }

    /**
     * Rebinds all four rows when the screen comes back, then restarts the presenter unless this is
     * the first launch, since onCreate starts it already.
     */
    override fun onResume() {
        super.onResume()
        refreshAdapter(otdRecyclerView)
        refreshAdapter(audioRecyclerView)
        refreshAdapter(videosRecyclerView)
        refreshAdapter(otherRecyclerView)
        if (!firstLaunch) { startPresenter() }
    }

    override fun onStart() {
        super.onStart()

        // The runtime notification permission exists only on API 33 (Tiramisu) and above; older
        // versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionName = "android.permission.POST_NOTIFICATIONS"
            val permissionStatus = ContextCompat.checkSelfPermission(this, permissionName)
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                // When the system advises explaining the permission first, a dialog that cannot be
                // dismissed by tapping outside explains it; otherwise the system prompt opens
                // directly.
                if (shouldShowRequestPermissionRationale(permissionName)) {
                    val permissionRequest = NotificationPermissionRequest(this)
                    val builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                    builder.setCancelable(false)
                    builder.setMessage("The Notification permission allows you to get alerts when new posts become available.\n\nPlease click Allow to get notified about new content!")
                    builder.setPositiveButton(R.string.button_allow) { _, _ -> }
                    val dialog = builder.create()
                    dialog.show()
                    // The positive button's listener is replaced after show(), so a tap runs the
                    // permission request and then closes the dialog explicitly.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                        permissionRequest.invoke()
                        dialog.dismiss()
                    }
                }
                else {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(permissionName)
                }
            }
        }

        handler?.let { 
            // The banner timer runs only while App.sessionCount is positive, i.e. after
            // showMediaItem stored a page id; onStop removes it again.
            if (App.sessionCount > 0) 
            {
                handler.postDelayed(bannerTimerTask, 500)
            }
        }
        (presenter as MainPresenter)
        .run {
            // Recreate the activity when the content language has changed
            val hasChangedLanguage = (languageCode != languageManager.getContentLanguage())
            if (hasChangedLanguage)
            { 
                this@MainActivity.recreate()
            }
        }
        // Reload the live content when the activity is started again
        if (!firstLaunch) {
            launch(Dispatchers.Main) {
                loadContent()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the self-reposting banner timer so it does not run while the screen is not
        // visible.
        handler?.let { handler.removeCallbacks(bannerTimerTask) }
    }

    /**
     *  Sets up the podcast button for the given publication
     */
    override fun openPublication(publication: Publication, playEnabled: Boolean) {
        // The podcast icon's tap always opens this publication; its image is chosen from the live
        // preference and playEnabled.
        val podcastImageView: ImageView = findViewById(R.id.podcastImage)!!
        val isPodcastLive = App.appPrefs!!.getBoolean("${languageManager.getContentLanguage()} isPodcastLiveKey", false)

        podcastImageView.setOnClickListener { openMedia(publication) }

        when {
            // Podcast live and ready to Play
            isPodcastLive && playEnabled -> {
                podcastImageView.visibility = View.VISIBLE

                val fileName = "extra${File.separator}podcast-icon-${languageManager.getContentLanguage()}.png"
                // A missing asset throws IOException, which leaves the icon visible without an
                // image.
                val drw = try {
                    Drawable.createFromStream(assets.open(fileName), null)
                } catch (e: IOException) { null }
                podcastImageView.setImageDrawable(drw)
            } // Podcast live without Play data
            // Live but without play data shows the "with-new" icon, e.g.
            // extra/podcast-icon-with-new-en.png for "en".
            isPodcastLive -> {
                podcastImageView.visibility = View.VISIBLE

                val fileName = "extra${File.separator}podcast-icon-with-new-${languageManager.getContentLanguage()}.png"
                val drw = try {
                    Drawable.createFromStream(assets.open(fileName), null)
                } catch (e: IOException) { null }
                podcastImageView.setImageDrawable(drw)
            } else -> {
                podcastImageView.visibility = View.GONE
            }
        }
    }

    /**
     * The 24-hour video shown in the banner, opened when the banner is tapped.
     */
    var bannerPublication: Publication? = null

    /**
     * Taps on the banner open bannerPublication only in the VideoBanner state.
     */
    fun onBannerClicked() {
        // Only a video banner opens a publication; the default and podcast banners do nothing.
        if (bannerState == BannerState.VideoBanner) openMedia(bannerPublication)
    }

    /**
     * Sets up the banner for a timed item, or resets the timer state when the item is null.
     */
    override fun showMediaItem(mediaItem: MediaItem?) {
        mediaItem?.let {
            // A video banner is not replaced
            if (bannerState == BannerState.VideoBanner) {
                // This return leaves showMediaItem itself, so while a video banner is shown
                // neither the timer values nor the banner change.
                return
            }

            with (App) {
                // The page id goes into App.sessionCount and the expiry time in milliseconds into
                // App.startTimeMillis; the timer checks below and in onStart depend on
                // sessionCount being positive.
                sessionCount = mediaItem.publication.pageid
                startTimeMillis = mediaItem.publication.expireDateTime.millis
            }

            if (mediaItem.sortOrder == ContentCategory.twentyFourHourVideo) {
                bannerPublication = mediaItem.publication
                val context = bannerImageView!!.context
                // The overlay is drawn after the bitmap arrives and the banner view has been laid
                // out, since the renderer needs the view's measured size.
                Glide.with(context).asBitmap().load(mediaItem.publication.detailImageUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        bannerImageView?.doOnLayout { PlayOverlayRenderer(resource, this@MainActivity)() }
                    }
                })
            }
            handler?.let { 
                if (App.sessionCount > 0) 
                {
                    // Removing before posting keeps a single timer chain running, because
                    // bannerTimerTask reposts itself every 400 ms.
                    handler.removeCallbacks(bannerTimerTask)
                    handler.postDelayed(bannerTimerTask, 400)
                }
            }
            // The banner refreshes once after 500 ms whatever sessionCount is.
            handler.postDelayed({ refreshBanner() }, 500)
            
        } ?: run {
            // With no item, the timer values return to zero, the countdown stops and its text is
            // hidden; loadContent treats a sessionCount of 0 as permission to load the settings
            // banner.
            App.sessionCount = 0
            App.startTimeMillis = 0L
            handler.removeCallbacks(bannerTimerTask)
            findViewById<View>(R.id.bannerImageTimer)!!
                .visibility = View.INVISIBLE
        }
    }

    /**
     * Chooses what the news tile opens: "en" always opens radio, "ro" follows the stored radio
     * preference with true as the default, and every other language opens news.
     */
    fun setNewsClickListener()
    {
        val _radioEnabled = when (languageManager.getContentLanguage()) {
            "en" -> true
            "ro" -> App.appPrefs!!.getBoolean(languageManager.getRadioLiveKey(), true) 
            else -> false
        }
        when (_radioEnabled) {
            true -> goodNewsImageView!!.setOnClickListener { openRadio() }
            else -> goodNewsImageView!!.setOnClickListener { openNews() }
        }
    }

    /**
     * Every presenter start clears firstLaunch, which onStart and onResume use to tell the first
     * launch from later returns to the screen.
     */
    fun startPresenter() {
        presenter.onStart()
        firstLaunch = false
    }

    /**
     * Fills the audioRecyclerView row, tracked by ScrollTrackerPrimary, with its label layout and
     * separator2, in the same way as the other rows.
     */
    override fun showArchives(list: ArrayList<MediaItem>) {
        if (audioRecyclerView == null) return
        
        val archivesLayout: RelativeLayout = findViewById(R.id.audioLabelLayout)!!
        val separator: View = findViewById(R.id.separator2)!!

        val onScrollListener = ScrollTrackerPrimary(this)

        val restorePosition = audioScrollPosition
        audioRecyclerView?.addOnScrollListener(onScrollListener)
        val contentOrigin = ContentOrigin.unknown

        audioRecyclerView!!.adapter = 
            MediaGridAdapter(this, presenter, list, 
                             contentOrigin, mediaCacheProvider, pubReadTracker)
        audioRecyclerView!!.scrollToPosition(restorePosition)

        if (list.isEmpty()) {
            archivesLayout.visibility = View.GONE
            separator.visibility = View.GONE
        } else {
            archivesLayout.visibility = View.VISIBLE
            separator.visibility = View.VISIBLE
        }
    }

    /**
     * Skips ids with no view in the layout. A count of 0 fades out a visible badge. Any other
     * count fades in a badge that is INVISIBLE and always sets the text; a GONE badge only gets
     * its text updated.
     */
    fun setUnreadCount(unread: Int, id: Int) {
        val alertsTv = findViewById<TextView>(id) ?: return

        if (unread == 0) {
            if (alertsTv.visibility == View.VISIBLE) {
                AndroidUtils.fadeOutView(alertsTv)
            }
        } else {
            if (alertsTv.visibility == View.INVISIBLE) {
                AndroidUtils.fadeInView(alertsTv)
            }
            alertsTv.text = unread.toString()
        }
    }

    /**
     * True until startPresenter first runs.
     */
    var firstLaunch = true

    /**
     * DefaultBanner shows the bundled image; PodcastBanner holds the url of the loaded settings
     * banner; VideoBanner makes banner taps open bannerPublication and blocks showMediaItem from
     * replacing it.
     */
    var bannerState: BannerState = BannerState.DefaultBanner

    /**
     * Must be called on the main thread: only the settings request moves to Dispatchers.Default,
     * and every later step changes views.
     */
    private suspend fun loadContent() {
        // Loads the live settings and updates the banner, podcast, radio, journal and announcement video
        val presenterImpl = presenter as MainPresenter
        val specialSettings = withContext(Dispatchers.Default) { presenterImpl.loadSpecialSettings() }

        val journalLayout: ConstraintLayout = findViewById(R.id.journalButtonLayout)!!
        val layout: ConstraintLayout = findViewById(R.id.archivesButtonLayout)!!
        val libreThin = FontLoader.load(this, "LibreFranklin-Thin")
        val languageCode = (presenter as MainPresenter).languageManager.getContentLanguage()

        // Load banner image
        if (App.sessionCount <= 0) {
            val bannerCurrUrl = specialSettings.bannerUrl
            if (!bannerCurrUrl.isNullOrBlank()) {
                // Only reload the banner when its url has changed
                val bannerPrevUrl = (bannerState as? BannerState.PodcastBanner)?.bannerUrl
                if (bannerCurrUrl != bannerPrevUrl) {
                    // The screen width is added as a query value, e.g. a width of 1080 appends
                    // "?w=1080"; the unmodified url goes to LocalBannerLoader for the later
                    // comparison.
                    val resizeUrl = "$bannerCurrUrl?w=${ScreenUtils.getScreenWidth()}"
                    val context = bannerImageView!!.context
                    Glide.with(context).asBitmap().load(resizeUrl).into(LocalBannerLoader(this, bannerCurrUrl))
                }
            } else {
                // A blank or missing url brings back the bundled banner, its height limit and the
                // DefaultBanner state.
                bannerImageView!!.setImageDrawable(BitmapLoader.loadAssetDrawable(this, "extra${File.separator}main_banner.png"))
                bannerImageView!!.maxHeight = ScreenUtils.getScreenWidth() / 2
                bannerState = BannerState.DefaultBanner
            }
        }

        // Shows/Hides the Podcast icon by languageCode
        fun View.extendedVisibility(visibility: Int) : View {
            if (this.visibility != visibility) {
                this.visibility = visibility
                if (visibility == View.VISIBLE) {
                    val drw = try {
                        Drawable.createFromStream(assets.open("extra${File.separator}podcast-icon-$languageCode.png"), null)
                    } catch (e: IOException) { null }
                    (this as ImageView).setImageDrawable(drw)
                }
            }
            return this
        }
        // A value of 1 means live; any other value hides the icon.
        if (specialSettings.podcastIsLive == 1) {
            findViewById<ImageView>(R.id.podcastImage)!!.extendedVisibility(View.VISIBLE)
        } else {
            findViewById<ImageView>(R.id.podcastImage)!!.extendedVisibility(View.GONE)
        }

        if (specialSettings.radioIsLive == 1) {
            goodNewsImageView!!.setImageDrawable(
                BitmapLoader.loadAssetDrawable(this, "extra${File.separator}radio-artwork-$languageCode.png"))
        } else {
            goodNewsImageView!!.setImageDrawable(
                BitmapLoader.loadAssetDrawable(this, "extra${File.separator}news-$languageCode.png"))
        }
        // The click target is reset after the image so the tile's listener follows the current
        // language and radio preference.
        setNewsClickListener()

        // When the journal is live the archives button moves up to 15 dp below it; when it is
        // hidden, the button gets 50 dp to fill the space.
        if (specialSettings.journalIsLive == 1) {
            journalLayout.visibility = View.VISIBLE;
            (layout.layoutParams as ConstraintLayout.LayoutParams)
                    .apply { topMargin = AndroidUtils.convertDpToPixel(15f, this@MainActivity).toInt() }

            journalLayout.setOnClickListener { openJournal() }
            findViewById<TextView>(R.id.journalTv)!!.typeface = libreThin
        } else {
            journalLayout.visibility = View.GONE
            (layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = AndroidUtils.convertDpToPixel(50f, this@MainActivity).toInt()
            }
        }

        // The announcement video plays at most once per install: the flag is stored right after
        // the player starts, and it is stored only when a non-blank url was found.
        if (specialSettings.splashVideoIsLive == 1 && !App.appPrefs!!.getBoolean("hasAnnouncementVideoPlayedKey", false)) {
            val linkUrl : String? = specialSettings.splashVideoUrl
            if (!linkUrl.isNullOrBlank()) {
                val i = Intent(this@MainActivity, AdaptiveVideoPlayerActivity::class.java).apply {
                    putExtra("refererSourceId", EntryPoint.IN_APP.value)
                    putExtra("adaptiveVideoUrlExtra", linkUrl) 
                }
                this@MainActivity.startActivity(i)
                // Fade animations replace the default activity transition when the player opens.
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                App.appPrefs!!.edit().putBoolean("hasAnnouncementVideoPlayedKey", true).apply()
            }
        }
    }

    // Refreshes the banner and reschedules itself
    val bannerTimerTask: Runnable = object : Runnable {
        // Each run posts one banner refresh and schedules itself again 400 ms later, so it keeps
        // running until removeCallbacks stops it in onStop, showMediaItem or the null-item branch.
        override fun run() {
            handler?.post { refreshBanner() }
            handler.postDelayed(this, 400L)
        }
    }


    /**
     * Both elements form this activity's coroutine context. Under the SupervisorJob a failed child
     * does not cancel its siblings or the scope, and cancelling the job in onDestroy ends them
     * all.
     */
    val exceptionHandler : ExceptionHandler = ExceptionHandler()
    val coroutineJob: Job = SupervisorJob()
}
