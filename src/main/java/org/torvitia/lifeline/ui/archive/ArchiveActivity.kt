/*
 * Shows the archived publications in a three-column grid. Users can filter them by category,
 * switch offline mode, and select items for a bulk download or removal. Each load calls
 * presenter.loadArchivedPublications and collects the resulting paging flow into
 * MediaThumbnailAdapter, and the adapter's load states switch between the grid, a loading label
 * and a no-content label. Selection mode is tracked in three places that must stay consistent:
 * SelectionState, presenter.loaded/presenter.status and wasSelectionActive. updateSelectionBar and
 * clearSelection redraw the visible cells from that state. The presenter must be assigned before
 * onCreate, because onCreate reaches its view, prefs and filter.
 */
package org.torvitia.lifeline.ui.archive

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.archive.ActionClickListener
import app.archive.ArchiveLifecycle
import app.archive.BaseActivity
import app.archive.DialogButtonListener
import app.archive.DownloadingDismissListener
import app.archive.NoNetworkButtonListener
import app.archive.NoNetworkDismissListener
import app.archive.NotEnoughSpaceButtonListener
import app.archive.ScreenClickListener
import app.archive.SelectionState
import archive2.ArchiveItem
import archive2.ArchiveSearchFilter
import app.collection.DownloadAction
import app.collection.ItemActionHolder
import app.collection.MediaThumbnailAdapter
import app.clicks.ArchiveClickListener
import app.listeners.ContextClickListener
import com.bumptech.glide.Glide
import app.ui.dialogs.ArchiveDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.FontManager
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.PublicationNavigator
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.ui.CustomSpinner
import org.torvitia.lifeline.ui.ToggleButtonView
import java.util.Objects
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine context is only the Job, with no dispatcher, so every launch in this class passes
 * Dispatchers.Main or Main.immediate itself, and cancelling job in onDestroy stops all of them.
 */
class ArchiveActivity : BaseActivity(), ArchiveLifecycle, CustomSpinner.OnItemSelectedListener, ArchiveDialog.Listener,
    CoroutineScope {
    companion object {
        /**
         * Index 0 maps to ArchiveFilter.EVERYTHING in the filter lookup in onCreate.
         */
        const val DEFAULT_FILTER_INDEX = 0
    }

    /**
     * Lateinit and assigned from outside; onCreate sets presenter.view on it at once, so it must
     * be set before onCreate runs.
     */
    lateinit var presenter: ArchivePresenter
    private lateinit var spinner: CustomSpinner
    private lateinit var playDialog: ArchiveDialog
    /**
     * Kept so that showNotEnoughSpaceDialog can return early while a previous instance is still
     * showing.
     */
    @JvmField var notEnoughSpaceDialog: AlertDialog? = null
    lateinit var offlineModeToggle: ToggleButtonView
    @JvmField var archiveRecyclerView: RecyclerView? = null
    private lateinit var selectionBarFilterTv: TextView
    lateinit var adapter: MediaThumbnailAdapter
    private lateinit var selectionBarLayout: ConstraintLayout
    private lateinit var selectionBarActionContainer: LinearLayout
    /**
     * Whether the selection was non-empty after the last long click or onChange callback; together
     * with presenter.loaded it decides whether those handlers set up selection mode again.
     */
    private var wasSelectionActive: Boolean = false
    private lateinit var selectTv: TextView

    /**
     * canSelect follows presenter.status: NONE allows any item, DOWNLOAD allows only items whose
     * completed is false, and every other status allows only completed items. modeCalculator picks
     * REMOVE for a completed item and DOWNLOAD otherwise, so a first pick on a downloaded item
     * starts a removal selection.
     */
    @JvmField val selectionState = SelectionState(
        canSelect = { pub ->
            when (presenter.status) {
                DownloadAction.NONE -> true
                // A null item, or one whose completed is null, gives null, which is not equal to
                // false, so neither can be selected for download.
                DownloadAction.DOWNLOAD -> pub?.completed == false
                else -> pub != null && pub.completed == true
            }
        },
        modeCalculator = { pub ->
            if (pub != null && pub.completed == true) DownloadAction.REMOVE
            else DownloadAction.DOWNLOAD
        }
    )

    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = job

    /**
     * Moves the filter dropdown to the given filter; onCreate calls it with the saved filter.
     */
    override fun attachView(filter: ArchiveFilter) {
        spinner.setSelection(filter)
    }

    /**
     * The play dialog is dismissed only when the publication opens; without a network it stays
     * open beneath the no-network dialog.
     */
    override fun onStream(item: ArchiveItem) {
        if (AndroidUtils.isNetworkAvailable(this)) {
            PublicationNavigator.openPublication(this, item.publication, EntryPoint.FROM_ARCHIVE.value)
            playDialog.dismiss()
        } else {
            showNoNetworkDialog()
        }
    }

    /**
     * The branches are checked in order. With a network and enough space the download starts.
     * Otherwise lack of space wins whatever the network state, and only the remaining case, no
     * network but enough space, shows the no-network dialog while leaving the play dialog open.
     */
    override fun onDownload(item: ArchiveItem, position: Int) {
        if (AndroidUtils.isNetworkAvailable(this) && presenter.mediaCacheRetriever.hasEnoughSpace()) {
            // The cell is refreshed in the same coroutine after downloadSingleItem returns, so it
            // redraws with the item's new state.
            launch(Dispatchers.Main) {
                downloadSingleItem(item, position)
                adapter.notifyItemChanged(position)
            }
            playDialog.dismiss()
        } else if (!presenter.mediaCacheRetriever.hasEnoughSpace()) {
            showNotEnoughSpaceDialog()
            playDialog.dismiss()
        } else {
            showNoNetworkDialog()
        }
    }

    /**
     * An unchecked toggle means online; OfflineModeCoroutine loads with the offline flag false in
     * that case.
     */
    override fun start() {
        offlineModeToggle.setChecked(false)
    }

    /**
     * A checked toggle means offline; onCreate calls this when the isInOfflineMode preference is
     * set.
     */
    override fun pause() {
        offlineModeToggle.setChecked(true)

    }

    /**
     * The offline flag comes from the isInOfflineMode preference, not from the toggle, and each
     * emission hides the empty label and shows the grid before handing the page data to the
     * adapter.
     */
    override fun onItemSelected(filter: ArchiveFilter) {
        launch(Dispatchers.Main.immediate) {
            presenter
                .loadArchivedPublications(ArchiveSearchFilter(presenter.prefs.getBoolean("isInOfflineMode", false), filter))
                .collect { result ->
                    findViewById<TextView>(R.id.no_archives_available_tv)!!.visibility = View.GONE
                    archiveRecyclerView?.visibility = View.VISIBLE
                    adapter.submitData(result)
                }
        }
    }

    /**
     * Returns the root archive container, or null if the layout lacks it.
     */
    override fun getView(): View? {
        return findViewById<View>(R.id.archive_container)
    }

    /**
     * This exits selection mode with regard to style elements and
     * business logic values.
     */
    fun exitSelectionMode() {
        // Reset selection state
        selectionState.selection.clear()
        selectionState.mode = DownloadAction.NONE

        // Set the presenters loaded/finished state.
        presenter.loaded = false
        // Because presenter.loaded is now false, the next back press leaves the activity instead
        // of this mode.
        presenter.status = DownloadAction.NONE

        // Restore the item decorations
        this.clearSelection()

    }


    /**
     * presenter.loaded serves as the flag for selection mode: it is set by a long click or a
     * selection change and cleared by exitSelectionMode or by emptying the selection.
     */
    override fun onBackPressed() {

        /*
         While in selection mode, leave it.
         Otherwise, do the default.
         */

        if (!presenter.loaded) {
            super.onBackPressed()
        } else {
            exitSelectionMode()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_archives)
        // Must come before the filter and offline setup below, since those call view?.pause,
        // view?.start and view?.attachView, which would do nothing with a null view.
        presenter.view = this

        val headerLogo = findViewById<ImageView>(R.id.dialog_title)!!
        Glide.with(this).load(R.drawable.header_logo).into(headerLogo)

        playDialog = ArchiveDialog()
        playDialog.listener = this

        spinner = findViewById(R.id.filterDropdown)!!
        spinner.setOnItemSelectedListener(this)

        val fontManager = FontManager(this)

        val customFontLibreFranklinLight = fontManager.getFontFace("LibreFranklin-Light")

        val noArchivesTextView: TextView = findViewById(R.id.no_archives_available_tv)!!
        noArchivesTextView.setTypeface(customFontLibreFranklinLight)

        selectTv = findViewById(R.id.selectTv)!!
        selectTv.typeface = customFontLibreFranklinLight
        // Enters selection mode; UpdateSelectionBarCoroutine then shows the selection bar.
        selectTv.setOnClickListener(ContextClickListener(this, 1))

        archiveRecyclerView = findViewById(R.id.archivedRecyclerView)!!
        // Three cells per row.
        archiveRecyclerView?.layoutManager = GridLayoutManager(this, 3)

        val switchLayout: ConstraintLayout = findViewById(R.id.switch_layout)!!
        // The click flips the toggle, then OfflineModeCoroutine reloads the archive for it.
        switchLayout.setOnClickListener(ArchiveClickListener(2, this, noArchivesTextView))

        offlineModeToggle = findViewById(R.id.offline_mode_switch)!!

        selectionBarLayout = findViewById(R.id.selectionBarLayout)!!

        // This is the "Remove Items" or "Download Items" text.
        selectionBarFilterTv = findViewById(R.id.selectionFilterTv)!!

        // The close or download icon of the selection action.
        val selectionActionImageView: AppCompatImageView = findViewById(R.id.selectionActionImage)!!

        // The button that runs the selection action.
        selectionBarActionContainer = findViewById(R.id.selectionActionContainer)!!

        val cancelTv: TextView = findViewById(R.id.cancelTv)!!

        cancelTv.setOnClickListener(ScreenClickListener(this, 0))

        // Add an adapter.
        adapter = MediaThumbnailAdapter(this, presenter, selectionState, fontManager)

        with(adapter) {

            // Starts selection mode only when nothing is selected and either no mode is active or
            // the last recorded state had no selection. It returns true so the long click counts
            // as handled.
            longClickHandler =
                ItemActionHolder { _: View?, intValue: Int, pubWithRelations: ArchiveItem ->
                // A long click starts selection mode with this item.
                 if (!selectionState.hasSelection() && (!presenter.loaded || !wasSelectionActive)) {
                     // The also block runs whatever select returns; the mode that select computed
                     // becomes presenter.status, and the bar is then decorated for that mode.
                     selectionState.select(pubWithRelations).also {
                         presenter.loaded = true
                        presenter.status = selectionState.mode

                        adapter.notifyItemChanged(intValue)

                        updateSelectionBar()
                    }
                }
                wasSelectionActive = selectionState.hasSelection()
                true
            }

            archiveRecyclerView?.adapter = adapter
            // The first branch handles a selection that becomes non-empty while no mode is fully
            // set: it sets the status, label and icon from selectionState.mode. The second branch
            // handles a selection emptied during a mode and leaves the mode. For example, the
            // first pick of a downloaded item goes through REMOVE; later picks, with loaded true
            // and wasSelectionActive true, match neither branch.
            selectionState.onChange = {
                val selectionActionImage: AppCompatImageView =
                    selectionActionImageView
                if (selectionState.hasSelection() && (!presenter.loaded || presenter.status == DownloadAction.NONE || !wasSelectionActive)) {
                    wasSelectionActive = selectionState.hasSelection()
                    when (selectionState.mode) {
                        DownloadAction.REMOVE -> {
                            presenter.loaded = true
                            presenter.status = DownloadAction.REMOVE
                            selectionBarFilterTv.text = getString(R.string.archive_remove_items)
                            selectionActionImage.setImageResource(R.drawable.ic_footer_close)
                            selectionBarActionContainer.visibility = View.VISIBLE
                        }
                        else -> {
                            // Any mode other than REMOVE is treated as a download selection.
                            val action = DownloadAction.DOWNLOAD
                            presenter.loaded = true
                            presenter.status = action
                            selectionBarFilterTv.text = getString(R.string.download_items)
                            selectionActionImage.setImageResource(R.drawable.ic_footer_download)
                            selectionBarActionContainer.visibility = View.VISIBLE
                        }
                    }
                    this@ArchiveActivity.updateSelectionBar()
                    AndroidUtils.fadeInView(selectionBarActionContainer)
                } else if (!selectionState.hasSelection() && presenter.loaded && presenter.status != DownloadAction.NONE) {
                    wasSelectionActive = selectionState.hasSelection()
                    presenter.loaded = false
                    presenter.status = DownloadAction.NONE
                    // Unlike exitSelectionMode, this does not clear selectionState, which is
                    // already empty here.
                    clearSelection()
                }
                wasSelectionActive = selectionState.hasSelection()
            }
            // In selection mode with nothing selected, a tap selects the item. In every other case
            // the tap animates and then tries to open or download the item.
            clickListener =
                object : MediaThumbnailAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, pubWithRelations: ArchiveItem) {
                        if (presenter.loaded && !selectionState.hasSelection()) {
                            selectionState.select(pubWithRelations)
                        } else {
                            view.startAnimation(
                                AnimationUtils.loadAnimation(
                                    view.context,
                                    R.anim.image_click
                                )
                            )
                            // While an item's archive row is in progress or idle, only a
                            // non-cancelable downloading notice is shown.
                            if (pubWithRelations.archiveRow is DownloadState.Progress || pubWithRelations.archiveRow is DownloadState.Idle) {
                                val builder = AlertDialog.Builder(this@ArchiveActivity, android.R.style.Theme_DeviceDefault_Dialog)

                                builder.setCancelable(false)
                                builder.setTitle(getString(R.string.popup_downloading))
                                builder.setMessage(getString(R.string.popup_downloading_description))
                                builder.setPositiveButton(getString(R.string.dismiss), DownloadingDismissListener(0))

                                builder.create().apply {
                                    show()
                                    // getButton returns the button only after show, and a listener
                                    // set directly on it replaces the builder's listener and its
                                    // automatic dismiss.
                                    getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                                        ScreenClickListener(this, 1)
                                    )
                                }

                            } else if (!presenter.isDownloaded(pubWithRelations.publication) && pubWithRelations.publication.categoryid != ContentCategory.otherWallpaper.id
                                && !pubWithRelations.publication.isCollectionItem()) {
                                // Guards against a second copy when the dialog is already added or
                                // a fragment tagged archive-dialog exists, for example after a
                                // quick double tap.
                                if (!playDialog.isAdded && supportFragmentManager.findFragmentByTag("archive-dialog") == null) {
                                    playDialog.showPublication(
                                        this@ArchiveActivity.supportFragmentManager,
                                        pubWithRelations,
                                        position
                                    )
                                }

                            } else if (AndroidUtils.isNetworkAvailable(view.context) &&
                                        (pubWithRelations.publication.categoryid == ContentCategory.otherWallpaper.id || pubWithRelations.publication.isCollectionItem())
                            ) {
                                // Wallpapers and collection items are opened online whether or not
                                // they are downloaded, as long as a network is available.
                                PublicationNavigator.openPublication(
                                    view.context,
                                    pubWithRelations.publication,
                                    EntryPoint.FROM_ARCHIVE.value
                                )
                            } else if (presenter.isDownloaded(pubWithRelations.publication)){
                                // Reached for a downloaded item when the previous branch did not
                                // apply; it opens from local storage.
                                PublicationNavigator.openPublication(
                                    view.context,
                                    pubWithRelations.publication,
                                    EntryPoint.FROM_ARCHIVE.value
                                )
                            } else {
                                // For example, a wallpaper that is not downloaded, tapped while
                                // offline, ends here.
                                Toast.makeText(
                                    view.context,
                                    getString(R.string.unable_to_find_archive),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
        }
        selectionBarActionContainer.setOnClickListener(
            ActionClickListener(this, 0)
        )
        val activePresenter = presenter

        // Initialise filter
        val filterSetting = activePresenter.prefs.getInt("archiveFilterSetting", DEFAULT_FILTER_INDEX)
        // Unknown stored values fall back to EVERYTHING, so a stored 7 shows everything.
        val filter = when (filterSetting) {
            0 -> ArchiveFilter.EVERYTHING
            1 -> ArchiveFilter.VIDEO
            2 -> ArchiveFilter.AUDIO
            3 -> ArchiveFilter.OTHER
            else -> ArchiveFilter.EVERYTHING
        }
        activePresenter.filter = filter

        // Initialise offline mode
        val isOffline = activePresenter.prefs.getBoolean("isInOfflineMode", false)
        // Restores the toggle from the saved preference: offline checks it and online unchecks it.
        if (isOffline) activePresenter.view?.pause() else activePresenter.view?.start()

        activePresenter.view?.attachView(filter)

        // Set once the first load has started, so an empty result is only reported afterwards.
        var hasStartedLoading = false
        // Collected in lifecycleScope, not in job. A finished load with zero items reports no
        // content only once a load has been seen, so the first NotLoading state with 0 items,
        // which arrives before any load, is ignored. While loading, the label is shown only if the
        // grid is hidden.
        lifecycleScope.launch {
            adapter.loadStateFlow
                .collectLatest { loadStates ->
                    Objects.toString(loadStates.refresh)
                    adapter.itemCount
                    val refresh = loadStates.refresh
                    if (refresh is LoadState.NotLoading && adapter.itemCount == 0 && hasStartedLoading) {
                        archiveRecyclerView?.visibility = View.INVISIBLE
                        val noArchivesTv = findViewById<TextView>(R.id.no_archives_available_tv)!!
                        noArchivesTv.text = getString(R.string.no_content)
                        noArchivesTv.visibility = View.VISIBLE
                    } else if (refresh is LoadState.Loading) {
                        hasStartedLoading = true
                        if (archiveRecyclerView?.visibility != View.VISIBLE) {
                            val noArchivesTv = findViewById<TextView>(R.id.no_archives_available_tv)!!
                            noArchivesTv.text = getString(R.string.tape_loading_label)
                            noArchivesTv.visibility = View.VISIBLE
                        }
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the coroutines started with launch, including collectors from onItemSelected and
        // updateArchiveState.
        job.cancel()
        // Passes the last toggle state on, so a checked (offline) toggle leaves downloads paused.
        presenter.setDownloadsPaused(offlineModeToggle.isChecked)
        presenter.cancel()
    }

    /**
     * Gives code outside the activity access to the play dialog.
     */
    fun getPlayDialog(): ArchiveDialog {
        return playDialog
    }

    fun getSelectButton(): TextView {
        return selectTv
    }

    /**
     * Reloads the grid for [state], as after removing downloaded items.
     */
    fun updateArchiveState(state: ArchiveSearchFilter) {
        launch(Dispatchers.Main.immediate) {
            presenter.loadArchivedPublications(state).collect { result ->
                adapter.submitData(result)
            }
        }
    }

    fun getSelectionBarActionContainer(): LinearLayout {
        return selectionBarActionContainer
    }

    /**
     * Each call builds a new dialog; unlike showNotEnoughSpaceDialog there is no check for one
     * already showing.
     */
    fun showNoNetworkDialog() {
        val builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)

        builder.setCancelable(false)
        builder.setTitle(getString(R.string.popup_no_network))
        builder.setMessage(getString(R.string.popup_no_network_description))
        builder.setPositiveButton(
            getString(R.string.dismiss),
            NoNetworkDismissListener(0)
        )
        builder.create () .apply {
            show()
            // The listener is replaced after show, for the same reason as in the downloading
            // notice.
            getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(
                NoNetworkButtonListener(this, 0)
            )
        }
    }

    fun showNotEnoughSpaceDialog() {
        // Returns early so that repeated download attempts without space do not stack dialogs.
        if (notEnoughSpaceDialog?.isShowing == true) return
        val builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)

        builder.setCancelable(false)
        builder.setTitle(getString(R.string.popup_not_enough_space))
        builder.setMessage(getString(R.string.popup_not_enough_space_description))
        builder.setPositiveButton(getString(R.string.dismiss), DialogButtonListener(0))
        notEnoughSpaceDialog = builder.create ()
        notEnoughSpaceDialog?.show()
        notEnoughSpaceDialog
            ?.getButton(Dialog.BUTTON_POSITIVE)
            ?.setOnClickListener(
                NotEnoughSpaceButtonListener(this, 0)
            )
    }

    /**
     * Visible cells are reset directly; positions without a bound view holder are marked changed
     * so the adapter rebinds them with the current state.
     */
    fun clearSelection() {
        // Re-decorate current items.
        (0..adapter.itemCount).forEach { position: Int ->
            archiveRecyclerView?.findViewHolderForAdapterPosition(position)?.let {
                with(it as MediaThumbnailAdapter.MediaViewHolder) {
                    hideSelectedButton()
                    resetAlpha()
                }
            } ?: adapter.notifyItemChanged(position) // recreate state
        }

        // Hide the selection bar.
        if (selectionBarLayout.visibility == View.VISIBLE)
            // Fades out only a bar that is visible, so repeated calls do not animate twice.
            AndroidUtils.fadeOutView(selectionBarLayout, 300)
    }


    /**
     * Mirrors canSelect. In DOWNLOAD mode completed items are dimmed without a checkbox; in REMOVE
     * mode items that are not completed are. For example, with status REMOVE an item with
     * completed true gets full alpha and an unchecked box. Cells whose page id is zero or less are
     * left unchanged.
     */
    fun updateSelectionBar() {
        // Re-decorate current items.
        for (position in 0..adapter.itemCount) {
            archiveRecyclerView?.findViewHolderForAdapterPosition(position)?.let {
                with(it as MediaThumbnailAdapter.MediaViewHolder) {

                    val pageId = getItemPageId()
                    if (pageId > 0) {

                        val pubWithRelations = item
                        val publication = pubWithRelations?.publication

                        // Handle downloading.
                        if (publication != null
                            && presenter.status == DownloadAction.DOWNLOAD) {

                            if (pubWithRelations?.completed == true) {

                                // Dim items that are already downloaded.
                                dim()
                                hideSelectedButton()

                            } else {

                                // Reset state for downloading.
                                resetAlpha()
                                showUncheckedButton()
                            }

                            // Handle removing items.
                        } else if (publication != null
                            && presenter.status == DownloadAction.REMOVE) {

                            if (pubWithRelations?.completed == true) {

                                // Reset items that can be removed.
                                resetAlpha()
                                showUncheckedButton()

                            } else {

                                // Dim items that are not downloaded.
                                dim()
                                hideSelectedButton()
                            }

                        } else {

                            // Otherwise, reset the item and its checkbox.
                            resetAlpha()
                            // Covers a null publication or a status of NONE.
                            showUncheckedButton()
                        }
                    }
                }
            } ?: adapter.notifyItemChanged(position) // recreate state
        }

        if (selectionBarLayout.visibility != View.VISIBLE)
            // Fades in only if hidden, so repeated updates do not restart the animation.
            AndroidUtils.fadeInView(selectionBarLayout)
    }

    /**
     * Reloads the archive for the offline toggle's state, run on the main thread after the toggle
     * flips.
     */
    class OfflineModeCoroutine(private val activity: ArchiveActivity, private val statusView: TextView) :
        suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Reload the archive for the current offline mode.
            val activePresenter = activity.presenter
            if (!activity.offlineModeToggle.isChecked) {
                activePresenter.setDownloadsPaused(false)
                activePresenter
                    .loadArchivedPublications(ArchiveSearchFilter(false, activePresenter.filter))
                    .collect { result ->
                        statusView.visibility = View.GONE
                        activity.archiveRecyclerView?.visibility = View.VISIBLE
                        activity.adapter.submitData(result)
                    }
            } else {
                activePresenter.setDownloadsPaused(true)
                activePresenter
                    .loadArchivedPublications(ArchiveSearchFilter(true, activePresenter.filter))
                    .collect { result ->
                        statusView.visibility = View.GONE
                        activity.archiveRecyclerView?.visibility = View.VISIBLE
                        activity.adapter.submitData(result)
                    }
            }
        }
    }

    /**
     * Re-decorates the grid and shows the selection bar.
     */
    class UpdateSelectionBarCoroutine(private val activity: ArchiveActivity) : suspend (CoroutineScope) -> Unit {
        /**
         * Delegates to updateSelectionBar, which must run where it can touch the grid's views.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            activity.updateSelectionBar()
        }
    }
}
