/*
 * Binds paged ArchiveItem entries to thumbnail cards in a RecyclerView, with caption, image,
 * selection check mark, download badge and dimming. onCreateViewHolder inflates a card and wraps
 * it in MediaViewHolder. onBindViewHolder reads the SelectionState map and the presenter's loaded
 * flag and status, casting the presenter to ArchivePresenter, to choose the check animation and
 * alpha. MediaViewHolder keeps the bound item so a later bind can tell whether the same page is
 * shown again, and setDownloadState writes the download state back onto that item. Clicks and long
 * presses go through small listener objects to the optional clickListener and longClickHandler.
 */
package app.collection

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.cache.CacheEntry
import app.download.HtmlUtils
import archive2.ArchiveItem
import app.language.ScreenUtils
import app.archive.ArchivePresenterBase
import app.archive.SelectionState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.util.Objects
import org.torvitia.generic.FontManager
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.PublicationStatus
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.ui.archive.ArchivePresenter
import org.torvitia.lifeline.ui.archive.DownloadState
import org.torvitia.lifeline.ui.image.SquareImageView

/**
 * MediaThumbnailAdapter: Paged adapter for the archive
 */
class MediaThumbnailAdapter(
    mContext: Context, presenter: ArchivePresenterBase,
    customTracker: SelectionState, manager: FontManager
    ) :
    PagingDataAdapter<ArchiveItem, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<ArchiveItem>() {
            /**
             * Two entries are the same item when their publication page ids match.
             */
            override fun areItemsTheSame(oldItem: ArchiveItem, newItem: ArchiveItem): Boolean {
                return oldItem.publication.pageid == newItem.publication.pageid
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ArchiveItem, newItem: ArchiveItem): Boolean {
                // Contents are judged by page id alone, the same test as areItemsTheSame, so
                // changes to other fields of the same page do not by themselves make diffing
                // request a rebind.
                return oldItem.publication.pageid == newItem.publication.pageid
            }
        }
    )  {
    // Holds one card's views and the item last bound to it; onBindViewHolder compares that item's
    // page id with the new one to pick the uncheck animation.
    inner class MediaViewHolder(val root: FrameLayout) : RecyclerView.ViewHolder(root) {
        val downloadStatus: TextView = root.findViewById(R.id.download_status)!!
        var item: ArchiveItem? = null

        /**
         * Stores the state on the bound item and sets completed true only for
         * DownloadState.Downloaded. It then shows the icon-font glyph for a finished download, a
         * percentage or pending text in the thin font, or hides the badge; for example Progress
         * with percent 42 shows "42%".
         */
        @SuppressLint("SetTextI18n")
        fun setDownloadState(state: DownloadState?) {
            item?.archiveRow = state
            Objects.toString(item?.archiveRow)
            item?.publication?.title
            // completed is derived from the state just stored; with no bound item it stays null
            // and the else branch runs.
            item?.completed = item?.archiveRow is DownloadState.Downloaded
            if (item?.completed == true) {
                downloadStatus.visibility = View.VISIBLE
                downloadStatus.typeface = iconTypeface
                downloadStatus.text = "P"
            } else {
                // Reached for every state except a finished download on a bound item; with no
                // item, Downloaded is drawn here too.
                when (state) {
                    is DownloadState.NotDownloaded -> {
                        downloadStatus.visibility = View.INVISIBLE
                        item?.completed = false
                    }
                    is DownloadState.Progress -> {
                        downloadStatus.visibility = View.VISIBLE
                        downloadStatus.typeface = textTypeface
                        downloadStatus.text = "${state.percent}%"
                        item?.completed = false
                    }
                    is DownloadState.Idle -> {
                        downloadStatus.visibility = View.VISIBLE
                        downloadStatus.typeface = textTypeface
                        downloadStatus.text = context.getString(R.string.download_pending)
                        item?.completed = false
                    }
                    is DownloadState.Failed -> {
                        downloadStatus.visibility = View.INVISIBLE
                        item?.completed = false
                    }
                    is DownloadState.Downloaded -> {
                        downloadStatus.visibility = View.VISIBLE
                        downloadStatus.typeface = iconTypeface
                        downloadStatus.text = "P"
                        item?.completed = true
                    }
                    null -> {}
                }

                // A null state leaves the badge hidden, which the empty null branch above does not
                // do on its own.
                if (state == null) {
                    downloadStatus.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Full opacity, undoing dim and the fade used for selection.
         */
        fun resetAlpha() {
            root.alpha = 1.0f
        }

        /**
         * Called by onBindViewHolder when shouldDim holds.
         */
        fun dim() {
            item?.publication?.title
            root.alpha = 0.25f
        }

        /**
         * 0 stands for no bound item or no publication; onBindViewHolder reads this before and
         * after assigning the new item.
         */
        fun getItemPageId(): Int {
            return item?.publication?.pageid ?: 0
        }

        fun hideSelectedButton() {
            val v = root.findViewById<AppCompatImageView>(R.id.selectedBtn)!!
            v.visibility = View.INVISIBLE
        }

        /**
         * Shown on unselected cards once the presenter has loaded.
         */
        fun showUncheckedButton() {
            val v = root.findViewById<AppCompatImageView>(R.id.selectedBtn)!!
            v.setImageResource(R.drawable.ic_unchecked_gray)
            v.invalidate()
            v.visibility = View.VISIBLE
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: ArchiveItem)
    }

    // Rebuilt on every bind with the current card size and then passed to Glide; one field is
    // shared by all holders.
    var thumbnailTransform: RequestOptions? = null
    var clickListener: OnItemClickListener? = null
    var longClickHandler: ItemActionHolder? = null
    val context = mContext
    val host = presenter
    val selectionTracker = customTracker
    private val inflater = LayoutInflater.from(mContext)
    // Colour shown for cards with no item or no thumbnail, and the first drawable of every new
    // card.
    private val defaultBackground: ColorDrawable = ColorDrawable(
        ContextCompat.getColor(
            mContext, R.color.thumb_default_background))
    // iconTypeface draws the finished-download glyph and textTypeface the percentage and pending
    // text in setDownloadState.
    private val iconTypeface = manager.getFontFace("icons-new")
    private val textTypeface = manager.getFontFace("LibreFranklin-Thin")

    // Resets the per-card views and sizes the image, then, for a non-null item, updates selection,
    // dimming, download badge, caption, caption background, thumbnail and click listener. A null
    // item only gets the default background.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: MediaViewHolder = holder as MediaViewHolder
        val root: FrameLayout = viewHolder.root
        val caption: TextView = root.findViewById(R.id.mediaCaption)!!
        val item: ArchiveItem? = getItem(position)

        // Attached only when a handler is set and the item exists; the listener holds this item
        // directly.
        if (longClickHandler != null && item != null) root.setOnLongClickListener(ItemLongClickListener(this, item))
        thumbnailTransform = RequestOptions()
        val v: SquareImageView = root.findViewById(R.id.mediaImage)!!
        val newLabel: TextView = root.findViewById(R.id.media_new)!!
        newLabel.typeface = app.font.FontLoader.load(context, "LibreFranklin-Thin")
        caption.typeface = app.font.FontLoader.load(context, "LibreFranklin-Thin")
        // Image width is half of ScreenUtils' screen width minus 18, e.g. 1080 gives 522.
        val x = (ScreenUtils.getScreenWidth() / 2) - 18
        // Both labels are hidden on every bind because holders are reused; setDownloadState shows
        // the badge again when needed.
        newLabel.visibility = View.INVISIBLE
        root.findViewById<TextView>(R.id.download_status)!!.visibility = View.INVISIBLE
        // 140 dp converted to pixels with the display density, e.g. 280 at density 2.0.
        var y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, context.resources.displayMetrics).toInt()
        v.square = false
        v.layoutParams.width = x
        v.layoutParams.height = y
        // The same size goes to Glide so the image is decoded at the card size.
        thumbnailTransform = thumbnailTransform?.override(x, y)
        caption.width = ScreenUtils.getCaptionWidth()
        val placeholder: ColorDrawable = defaultBackground
        if (item==null) {
            // Glide's clear cancels any pending load into this reused view before the placeholder
            // is set.
            Glide.with(context).clear(v)
            v.setImageDrawable(placeholder)
        }
        else {
            val pub = item.publication
            val pageId = pub?.pageid
            // Selected when the tracker's selection map has the page id as a key; a null page id
            // is never selected.
            val selected = if (pageId==null) false else selectionTracker.selection.containsKey(pageId)
            // Read before the holder's item is replaced, so it is the page this card showed last.
            val previousPageId = viewHolder.getItemPageId()
            viewHolder.item = item
            // isActivated still holds the selection from the last bind; it is then set to the new
            // one.
            val wasActivated = root.isActivated
            root.isActivated = selected
            val selectedBtn: AppCompatImageView = root.findViewById(R.id.selectedBtn)!!
            // Selected cards play the unchecked-to-checked animation at full opacity on every
            // bind.
            if (selected) {
                item.publication.title
                selectedBtn.visibility = View.VISIBLE
                selectedBtn.setImageDrawable(AnimatedVectorDrawableCompat.create(context, R.drawable.avd_unchecked_checked))
                val animatable = selectedBtn.drawable as Animatable
                viewHolder.resetAlpha()
                animatable.start()
            }
            else if (!selected && wasActivated && previousPageId == viewHolder.getItemPageId()) {
                item.publication.title
                selectedBtn.setImageDrawable(AnimatedVectorDrawableCompat.create(context, R.drawable.avd_checked_unchecked))
                val animatable = selectedBtn.drawable as Animatable
                viewHolder.resetAlpha()
                selectedBtn.visibility = View.VISIBLE
                animatable.start()
            }
            else {
                selectedBtn.visibility = View.INVISIBLE
                item.publication.title
            }

            // host must be an ArchivePresenter; otherwise the cast throws ClassCastException.
            val presenter: ArchivePresenter = host as ArchivePresenter
            // Before loading, the check button is hidden and no card is dimmed.
            if (!presenter.loaded) {
                viewHolder.hideSelectedButton()
                viewHolder.resetAlpha()

                item.publication.title
            }
            else {
                val loaded: Boolean = presenter.loaded
                // In DOWNLOAD mode completed cards are dimmed, in REMOVE mode cards not completed,
                // in any other mode none. completed is the value already on the item, before
                // setDownloadState below refreshes it from archiveRow.
                val shouldDim: Boolean = if (loaded)
                     if (viewHolder.item!=null && presenter.status == DownloadAction.DOWNLOAD) viewHolder.item!!.completed == true
                     else if (viewHolder.item!=null && presenter.status == DownloadAction.REMOVE)  viewHolder.item!!.completed == false
                     else false
                else false

                if (shouldDim) {
                    pub?.title
                    viewHolder.dim()
                }
                else if (!selected) {
                    pub.title
                    viewHolder.resetAlpha()
                    viewHolder.showUncheckedButton()
                }
                else {
                    // Selected cards keep the check animation and alpha set above.
                    viewHolder.getItemPageId()
                }
            }
            // Applies the item's own stored state, so the badge reflects this item rather than the
            // one previously bound.
            viewHolder.setDownloadState(item.archiveRow)
            val publication: Publication = item.publication
            // Collection items are captioned with their collection's title; the title is rendered
            // as HTML by HtmlUtils.
            val title: String? = if (publication.isCollectionItem()) publication.collection?.title else publication.title
            caption.text = HtmlUtils.htmlFromText(title)

            val rt: RelativeLayout = caption.parent as RelativeLayout
            // Caption strip colour: unpublished status first, then future publication, otherwise
            // dark.
            if (publication.publishstatus != PublicationStatus.published.id) {
                rt.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_unpublished_items))
            }
            else if (publication.isPublishedInFuture) {
                    rt.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_future_items))
            }
            else {
                rt.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_dark_black))
            }

            // Prefer a cached local copy of the thumbnail when one exists
            var thumbnail: String? = if (publication.isCollectionItem()) publication.collectionThumbnail else publication.thumbnail
            // Null and empty thumbnails both fall through to the placeholder branch.
            if (thumbnail != null && thumbnail.isNotEmpty()) {
                // host is already smart-cast to ArchivePresenter by the cast above, so no second
                // cast is written.
                val presenter: ArchivePresenter = host
                val entry: CacheEntry? = presenter.mediaCacheRetriever.getEntry(thumbnail)
                // An existing cache entry replaces the remote reference with the local file's
                // absolute path.
                if (entry != null && entry.exists2()) {
                    thumbnail = entry.file.absolutePath
                }

                // thumbnailTransform was set at the top of this method, so the !! holds;
                // DiskCacheStrategy.ALL caches both source and resized images, and the image
                // cross-fades in.
                Glide.with(context).load(thumbnail)
                    .apply(thumbnailTransform!!.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(v)
            }
            else {
                Glide.with(context).clear(v)
                v.setImageDrawable(placeholder)
            }

            if (clickListener!=null) {
                // Captures the bind-time position, which the listener passes to onItemClick.
                root.setOnClickListener(ItemClickListener(this, publication, position, item, viewHolder))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the card itself.
        val root: FrameLayout = inflater.inflate(R.layout.archive_media_thumbnail_template, parent, false) as FrameLayout
        val v: SquareImageView = root.findViewById(R.id.mediaImage)!!
        // New cards show the default background until bound.
        v.setImageDrawable(defaultBackground)
        return MediaViewHolder(root)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as MediaViewHolder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as MediaViewHolder
        viewHolder.getItemPageId()
    }

    /**
     * ItemClickListener: Trigger view holder clicks
     */
    internal class ItemClickListener(
        adapter: MediaThumbnailAdapter,
        pub: Publication,
        position: Int,
        item: ArchiveItem,
        holder: MediaViewHolder
    ) :
        View.OnClickListener {
        val adapter: MediaThumbnailAdapter = adapter
        val pub: Publication = pub
        val position: Int = position
        val item: ArchiveItem = item
        val holder: MediaViewHolder = holder

        @SuppressLint("ObjectAnimatorBinding")
        override fun onClick(v: View?) {
            adapter.clickListener?.onItemClick(v!!, position, item)
        }
    }

    internal class ItemLongClickListener(val adapter: MediaThumbnailAdapter, val item: ArchiveItem) :
        View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Returning false tells Android the long press was not consumed.
            if (adapter.longClickHandler==null) return false
            // The handler receives RecyclerView.NO_POSITION instead of a position, together with
            // the item captured at bind time.
            return (adapter.longClickHandler!!.longPressAction.invoke(v!!, RecyclerView.NO_POSITION, item))
        }
    }
}
