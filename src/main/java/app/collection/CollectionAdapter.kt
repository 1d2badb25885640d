/*
 * Binds a list of publication cards of four kinds (text, image, audio, video) to RecyclerView
 * rows, choosing a holder and layout from each item's CardType ordinal. onCreateViewHolder builds
 * the holder for a view type, and onBindViewHolder fills it from the ListItem at that position.
 * Images come from the presenter's cache when a cached file exists, otherwise from the
 * publication's own path, and are loaded with Glide. Audio rows share playback state with the
 * AudioPresenter: bind sets the initial play icon and seek bar, and each audio holder also
 * observes the LiveData state to update its bar and times while playing. When searchTerm is set,
 * the first row also shows it as a header.
 */
package app.collection

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ListClickListener
import app.download.HtmlUtils
import app.language.ScreenUtils
import app.onthisday.MuteButtonClickListener
import app.collection2.BasePresenter
import app.collection2.CardType
import app.collection2.CollectionPresenterImpl
import app.collection2.ListItem
import app.time.AppScope
import audio.AudioPresenter
import audio.CollectionAudioState
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.FontManager
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.images
import org.torvitia.lifeline.ui.collection.CollectionActivity
import org.torvitia.generic.R as GenericR
import kotlin.math.roundToInt

/**
 * Assumes presenter is a CollectionPresenterImpl: bind casts it to reach the cache and
 * masterPageValidator, so any other BasePresenter throws a ClassCastException on the first audio,
 * video or image row.
 */
class CollectionAdapter(
    val context: CollectionActivity,
    items: ArrayList<ListItem>,
    fontManager: FontManager,
    @JvmField val onPublicationSelected: (Publication) -> Unit,
    val presenter: BasePresenter,
    val audioController: AudioPresenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; item
     * count and view types are read from this copy.
     */
    val items = ArrayList<ListItem> (items)
    /**
     * May be null if the font is not found; setTypeface(null) then leaves the default typeface.
     */
    val typeface: Typeface? = fontManager.getFontFace("LibreFranklin-Regular")

    // Caches all image data and loads images at their original size
    val imageRequestOptions: RequestOptions

    init {
        ColorDrawable(ContextCompat.getColor(context, R.color.thumb_default_background))
        // Used only for audio thumbnails; video and image loads build their own requests.
        imageRequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL)
    }

    /**
     * When non-null, row 0 shows this text as a header with any tags removed; it must be set
     * before binding to take effect.
     */
    var searchTerm: String? = null

    override fun getItemCount() : Int {
        return items.size
    }

    /**
     * The ordinal is the view type, so onCreateViewHolder and the when in onBindViewHolder both
     * rely on CardType order staying fixed.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        val publication = items[position].publication
        publication.pageid

        if (holder is BaseCardViewHolder) {
            // Holders are recycled, so the header must be hidden again in the else branch;
            // otherwise a holder first bound at row 0 would keep showing the search text
            // elsewhere.
            if (searchTerm != null && position == 0) {
                val th = holder
                // The regex removes anything between angle brackets, non-greedily, so "<b>cat</b>"
                // becomes "cat" before it is turned into HTML text.
                val s2 = searchTerm!!.replace(Regex("\\<.*?>"), "")
                val defaultText = HtmlUtils.htmlFromText(s2)
                val cardContainer = th.cardContainer
                val titleHolder = cardContainer?.findViewById(R.id.titleHolder) as ConstraintLayout?
                val parentTitle = cardContainer?.findViewById(R.id.parentTitle) as TextView?
                titleHolder?.setVisibility(View.VISIBLE)
                parentTitle?.setText(defaultText)
                parentTitle?.setVisibility(View.VISIBLE)
            } else {
                val th = holder
                val cardContainer = th.cardContainer
                val titleHolder = cardContainer?.findViewById(R.id.titleHolder) as ConstraintLayout?
                titleHolder?.setVisibility(View.GONE)
            }
        }
        // The holder casts below match the types built in onCreateViewHolder for the same ordinal;
        // an ordinal outside the four cases binds nothing beyond the header.
        val cardTypeOrdinal = items[position].type.ordinal

        when(cardTypeOrdinal) {
            CardType.AUDIO.ordinal -> {
                val audioHolder = holder as AudioCardViewHolder

                //Set position
                audioHolder.cardPosition = position


                // Bind always starts the row as not playing; only the play click listener and the
                // audio state observer change playback visuals afterwards.
                audioHolder.wasPlaying = false

                // Must be set before resetPlayback runs further down, because resetPlayback writes
                // the remaining time from durationMs.
                audioHolder.durationMs = items[position].duration

                //Set title
                val titleTextView = audioHolder.titleView
                titleTextView?.setText(HtmlUtils.htmlFromText(HtmlUtils.stripTags(publication.title)))
                titleTextView?.setTypeface(typeface)

                val audioPlayerLayout = audioHolder.audioPlayerLayout
                audioPlayerLayout?.setVisibility(View.VISIBLE)


                val fullSizeThumbnail = publication.fullSizeThumbnail
                // An empty path hides the thumbnail view instead of starting a load.
                val hasThumbnail = fullSizeThumbnail.length > 0

                val thumbnailImageView = audioHolder.thumbnailView // ImageView

                if (hasThumbnail) {

                    var thumbnail = publication.fullSizeThumbnail
                    // Prefer the cached file when it exists
                    thumbnail = (presenter as CollectionPresenterImpl).cache.getEntry(thumbnail)?.let { if (it.exists2()) it.file.absolutePath else null }
                            ?: publication.fullSizeThumbnail

                    // SimpleTarget sets the bitmap itself, and the white border is added only once
                    // a bitmap arrives; a failed load leaves the view as it was.
                    Glide.with(context).asBitmap().apply(imageRequestOptions).load(thumbnail).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            audioHolder.thumbnailView?.setImageBitmap(resource)

                            audioHolder.thumbnailView?.setBackground(ContextCompat.getDrawable(VgrApp.getVgrAppContext(), R.drawable.image_white_border))
                        }
                    })
                    thumbnailImageView?.setVisibility(View.VISIBLE)
                    // Tapping the thumbnail goes to MuteButtonClickListener with code 1 and this
                    // row's item.
                    thumbnailImageView?.setOnClickListener(MuteButtonClickListener(1, this, items[position]))
                } else {
                    thumbnailImageView?.setVisibility(View.GONE)
                }

                //Set play button click listener
                val playButton = audioHolder.playButton
                // A row shows pause only when audio is playing and this position is the current
                // publication; every other row shows play.
                playButton?.setImageResource(
                    if (audioController.isPlaying && audioController.isCurrentPublication(position)) R.drawable.ic_simple_pause else R.drawable.ic_simple_play
                )

                if(audioController.isPlaying && audioController.isCurrentPublication(position)) {
                    audioHolder.nowPlayingView?.setVisibility(View.VISIBLE)
                } else {
                    audioHolder.nowPlayingView?.setVisibility(View.GONE)
                }

                // Rows other than the current one show the full duration as remaining time and
                // zero elapsed time.
                if (!audioController.isCurrentPublication(position)) {
                    val duration = items[position].duration
                    audioHolder.timeLeftView?.text  = "-" + AppScope.formatDuration(duration)
                    audioHolder.currentTimeView?.text = "00:00"
                }



                playButton?.setOnClickListener(PlayButtonClickListener( audioHolder, this, position, items[position]))

                //Set SeekBar progress
                val seekBar = audioHolder.seekBar
                if (seekBar != null) {
                    // The bar's max is 1000, so progress is per mille of the state duration; for
                    // example 45000 ms of 90000 ms gives 500. A missing state or zero duration
                    // gives 0.
                    val progress = if (audioController.isCurrentPublication(position)) {
                        val state = audioController.state.value
                        if (state != null && state.duration > 0) {
                            ((state.progress * 1000L) / state.duration).toInt()
                        } else 0
                    } else 0
                    seekBar.setProgress(progress)
                }

                //Seekbar progress change listener
                seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (fromUser) {

                            // Turns per mille back into milliseconds using the media service
                            // duration; for example 250 of a 120000 ms track gives 30000. With no
                            // media service the factor 1 makes the result 0 or 1.
                            val seekToMs = (audioController.mediaService?.duration ?: 1) * progress / 1000L
                            // Only drags by the user seek; programmatic setProgress calls reach
                            // here with fromUser false and are ignored.
                            if (seekToMs >= 0L) {
                                audioController.seekTo(position, publication, seekToMs.toInt())
                            }
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }
                })

                // Rows that are not playing return to the idle values; the current row keeps what
                // was set above.
                if (!audioController.isCurrentPublication(position)) audioHolder.resetPlayback()

                //Hide new dots for excluded items
                if ((presenter as CollectionPresenterImpl).masterPageValidator.isExcluded(publication.masterpageid)) {
                    audioHolder.newDotView?.visibility = View.INVISIBLE
                } else {
                    audioHolder.newDotView?.visibility = View.VISIBLE
                }
            }

            // Video thumbnails are redrawn with a translucent play icon over their centre before
            // being shown.
            CardType.VIDEO.ordinal -> {
                val videoHolder = holder as VideoCardViewHolder
                //Set title
                val titleTextView = videoHolder.titleView
                titleTextView?.setText(HtmlUtils.htmlFromText(HtmlUtils.stripTags(publication.title)))
                titleTextView?.setTypeface(typeface)

                // Without a thumbnail the else branch draws the play icon alone on an empty
                // bitmap.
                if (publication.thumbnail != null && publication.thumbnail.length > 0) {

                    val thumbnail = publication.thumbnail
                    Glide.with(context).asBitmap().load(
                        (presenter as CollectionPresenterImpl).cache.getEntry(thumbnail)
                            ?.let { if (it.exists2()) it.file.absolutePath else null }
                            ?: publication.thumbnail
                    ).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                            // Determine image size
                            val halfHeight = resource.height / 2
                            val width = ScreenUtils.getScreenWidth()
                            // Caps the shown height at half the screen width, whatever the image's
                            // own size.
                            val topDownIconHeight = width / 2

                            // Create empty bitmap and set some initial parameters
                            val bitmap = Bitmap.createBitmap(resource.width, resource.height, resource.config!!)
                            val canvas = Canvas(bitmap)

                            val paint = Paint()
                            paint.setColor(Color.WHITE)
                            // Alpha 100 out of 255 makes the icon drawn with this paint partly
                            // see-through over the image.
                            paint.setAlpha(100)

                            // Get and resize our play icon.
                            val playIconRaw = BitmapFactory.decodeResource(context.getResources(), R.drawable.play_transparent)
                            // The icon side is derived from 80% of half the image height. For
                            // example, a 400x300 image gives 150 * 0.8 = 120 before rounding is
                            // applied.
                            val shorterAxis = (halfHeight * 0.8).roundToInt()
                            val playIconScaled = Bitmap.createScaledBitmap(playIconRaw, shorterAxis, shorterAxis, true)

                            val m = Matrix()

                            // Draw image
                            canvas.drawBitmap(resource, m, null)

                            // Draw the play icon centered on the image
                            canvas.drawBitmap(playIconScaled, (resource.width / 2 - shorterAxis / 2).toFloat(), (resource.height / 2 - shorterAxis / 2).toFloat(), paint)
                            videoHolder.imageView?.setImageBitmap(bitmap)
                            holder.imageView?.setBackground(ContextCompat.getDrawable(VgrApp.getVgrAppContext(), R.drawable.image_white_border))
                            videoHolder.imageView?.setMaxHeight(topDownIconHeight)
                        }
                    })
                } else {

                    Glide.with(context).asBitmap().load(R.drawable.play_transparent).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                            // The placeholder is sized from the screen height only; for a 2000 px
                            // screen it is 1400 wide and 1000 high.
                            val height = ScreenUtils.getScreenHeight() / 2
                            val width: Int = Math.ceil(ScreenUtils.getScreenHeight() * 0.7).toInt()
                            // Icon size relative to the bitmap height
                            val iconExpansionFactor = .7

                            // Create empty bitmap and set some initial parameters
                            val bitmap = Bitmap.createBitmap(width, height, resource.config!!)
                            val canvas = Canvas(bitmap)

                            val paint = Paint()
                            paint.setColor(Color.WHITE)
                            paint.setAlpha(100)

                            // With height 1000 the icon is 700 square, drawn at (350, 150) so it
                            // sits centred.
                            val shorterAxis = (height * iconExpansionFactor).roundToInt()
                            val scaledResource = Bitmap.createScaledBitmap(resource, shorterAxis, shorterAxis, true)

                            // Center the icon
                            canvas.drawBitmap(scaledResource, (width / 2 - shorterAxis / 2).toFloat(), (height / 2 - shorterAxis / 2).toFloat(), paint)
                            videoHolder.imageView?.setImageBitmap(bitmap)
                            holder.imageView?.setBackground(ContextCompat.getDrawable(VgrApp.getVgrAppContext(), R.drawable.image_white_border))
                            videoHolder.imageView?.setMaxHeight(height)
                        }
                    })
                }

                //Set click listener
                videoHolder.cardContainer?.setOnClickListener(VideoCardClickListener(this, items[position], videoHolder))

                //Hide new dots for excluded items
                if ((presenter as CollectionPresenterImpl).masterPageValidator.isExcluded(publication.masterpageid)) {
                    videoHolder.newDotView?.visibility = View.INVISIBLE
                } else {
                    videoHolder.newDotView?.visibility = View.VISIBLE
                }
            }

            CardType.IMAGE.ordinal -> {
                val imageHolder = holder as ImageCardViewHolder
                //Set title
                val titleTextView = imageHolder.titleView
                titleTextView?.setText(HtmlUtils.htmlFromText(HtmlUtils.stripTags(publication.title)))
                titleTextView?.setTypeface(typeface)

                //Set content typeface
                val contentTextView = imageHolder.contentView
                contentTextView?.setTypeface(typeface)

                //Set item html content
                if (contentTextView != null) {
                    // Only the first contents entry is used; a null entry or null text gives an
                    // empty string.
                    val contentText = publication.contents[0]?.textContents ?: ""
                    contentTextView.setText(HtmlUtils.htmlFromText(contentText.replace(Regex("\\<.*?>"), "")))
                }

                //Set click listener
                imageHolder.cardContainer?.setOnClickListener(ListClickListener(2, this, items[position]))
                imageHolder.titleView2?.setTypeface(typeface)

                //Add one image view per image
                val images = publication.images()

                val imageLayout = imageHolder.imageLayout

                // Clears views added by an earlier bind of this recycled holder; without it each
                // rebind would append another set of images.
                imageLayout?.removeAllViews()

                for (imagePath in images) {

                    // Use the cached file when it exists, otherwise the original URL
                    var url = imagePath
                    val img = (presenter as CollectionPresenterImpl).cache.getEntry(url)
                    if (img != null && img.exists2()) {
                        // The cache path replaces the URL only when the cached file exists; a null
                        // path becomes an empty string, which buildImageLayout treats as no image.
                        url = img.file.absolutePath ?: ""
                    }
                    val view = imageHolder.buildImageLayout(url, publication)
                    imageLayout?.addView(view)
                }

                // A publication with no images still gets one view, which loads the no_image
                // drawable.
                if (images.isEmpty()) {
                    val view = imageHolder.buildImageLayout(null, publication)
                    imageLayout?.addView(view)
                }
            }

            CardType.TEXT.ordinal -> {
                val textHolder = holder as TextCardViewHolder
                //Set title
                val titleTextView = textHolder.titleView
                titleTextView?.setText(HtmlUtils.htmlFromText(HtmlUtils.stripTags(publication.title)))
                titleTextView?.setTypeface(typeface)

                //Set content typeface
                val contentTextView = textHolder.contentView
                contentTextView?.setTypeface(typeface)

                //Set item html content
                if (contentTextView != null) {
                    // Same first-entry and tag-stripping rules as the image card.
                    val contentText = publication.contents[0]?.textContents ?: ""
                    contentTextView.setText(HtmlUtils.htmlFromText(contentText.replace(Regex("\\<.*?>"), "")))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown view types fall back to the text layout and holder, so every type still gets a
        // holder.
        return if (viewType == CardType.TEXT.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_text, parent, false)
            TextCardViewHolder(view)
        } else if (viewType == CardType.IMAGE.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_image, parent, false)
            ImageCardViewHolder(view)
        } else if (viewType == CardType.AUDIO.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_audio, parent, false)
            // Audio holders get the shared state LiveData and the activity as lifecycle owner, so
            // they can observe playback from the moment they are created.
            AudioCardViewHolder(view, audioController.state, context)
        } else if (viewType == CardType.VIDEO.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_video, parent, false)
            VideoCardViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_text, parent, false)
            TextCardViewHolder(view)
        }
    }

    /**
     * Holds the views every card type shares; lookups return null when a layout lacks an id, and
     * callers use safe calls throughout.
     */
    open class BaseCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardContainer = view.findViewById(R.id.cardContainer) as LinearLayout?
        val titleView = view.findViewById(GenericR.id.title) as TextView?

        var cardPosition = -1

        init {
            // The parent title starts hidden; only the search header branch of onBindViewHolder
            // shows it.
            val parentTitle = cardContainer?.findViewById(R.id.parentTitle) as TextView?
            parentTitle?.setVisibility(View.GONE)
        }

        @SuppressLint("InflateParams")
        fun buildImageLayout(imagePath: String?, publication: Publication): LinearLayout {
            // Inflated with no parent, so the layout params from the XML are not applied; the code
            // sets its own params before returning.
            val imageLayout = LayoutInflater.from(itemView.context).inflate(R.layout.template_image_white_background, null) as LinearLayout
            val imageView = imageLayout.findViewById<ImageView>(R.id.itemImageView)!!


            // Returning false from both callbacks lets Glide go on with its normal handling; on
            // success the listener also sets the drawable and picks the background by category.
            val listener = object : RequestListener<Drawable> {
                @SuppressLint("CheckResult")
                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    imageView.setImageDrawable(resource)
                    // Wallpaper images get a transparent background; every other category gets the
                    // white border drawable.
                    if (ContentCategory.forCode(publication.categoryid) == ContentCategory.otherWallpaper)
                    {
                        imageView.setBackgroundResource(android.R.color.transparent)
                    } else {
                        imageView.setBackground(ContextCompat.getDrawable(VgrApp.getVgrAppContext(), R.drawable.image_white_border))
                    }
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }
            }

            val options = RequestOptions()
            // A null or empty path loads the no_image drawable instead, through the same options,
            // cross-fade and listener.
            if (imagePath != null && imagePath.length != 0) {
                val context = itemView.context
                Glide.with(context).load(imagePath)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).transition(DrawableTransitionOptions.withCrossFade()).addListener(listener).into(imageView)
            } else {
                val context = itemView.context
                Glide.with(context).load(R.drawable.no_image)
                    .apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).transition(DrawableTransitionOptions.withCrossFade()).addListener(listener).into(imageView)
            }

            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The margin is in pixels, not dp, so its visible size depends on screen density.
            layoutParams.topMargin = 30
            imageLayout.layoutParams = layoutParams

            return imageLayout
        }
    }

    class TextCardViewHolder(view: View) : BaseCardViewHolder(view) {
        init {
            view.findViewById(GenericR.id.text) as TextView?
        }

        val contentView = view.findViewById(GenericR.id.content) as TextView?
    }

    class ImageCardViewHolder(view: View) : BaseCardViewHolder(view) {
        /**
         * Bound only for its typeface; its text is not set by the adapter.
         */
        val titleView2 = view.findViewById(GenericR.id.text) as TextView?
        val imageLayout = view.findViewById(R.id.imageLayout) as LinearLayout?
        val contentView = view.findViewById(GenericR.id.content) as TextView?
    }

    class AudioCardViewHolder(
        view: View,
        liveAudioState: LiveData<*>,
        owner: CollectionActivity
    ) : BaseCardViewHolder(view) {
        val audioPlayerLayout = view.findViewById(R.id.audioPlayerLayout) as LinearLayout?
        val thumbnailView = view.findViewById(GenericR.id.image) as ImageView?
        val playButton = view.findViewById(R.id.playButton) as AppCompatImageView?
        val seekBar = view.findViewById(R.id.audioSeekBar) as SeekBar?
        val currentTimeView: TextView? = view.findViewById(R.id.currentTimeText) as TextView?
        val timeLeftView: TextView? = view.findViewById(R.id.timeLeftText) as TextView?

        init {
            // Properties and init blocks run in declaration order, so seekBar must be declared
            // above this block; the max of 1000 is what the per mille math in bind and the
            // observer assumes.
            seekBar?.max = 1000
        }

        val nowPlayingView: LottieAnimationView? = view.findViewById(R.id.now_playing_view) as LottieAnimationView?
        val newDotView: ImageView? = view.findViewById(R.id.new_dot) as ImageView?

        var durationMs: Long = 0
        /**
         * Set to false on each bind; the adapter does not read it afterwards.
         */
        var wasPlaying = false

        init {
            // Tied to the activity's lifecycle, so each created holder keeps observing until the
            // activity is destroyed. A holder whose layout has no seek bar ignores every update.
            liveAudioState.observe(owner, Observer<Any?> {
                val progressBar = seekBar ?: return@Observer

                // Only CollectionAudioState values act; any other value type is ignored.
                when (it) {
                    is CollectionAudioState -> {
                        when {
                            // Zero progress with zero duration is a stopped state and resets the
                            // row. Otherwise a state for another position also resets it,
                            // comparing against the holder's current position.
                            it.progress == 0L && it.duration == 0L -> resetPlayback()
                            // Another row is playing, so this one shows the idle values.
                            it.itemPosition != position -> resetPlayback()
                            else -> {
                                // The seek bar max is 1000, so progress is per mille of the
                                // duration. For example, 30000 ms of 120000 ms gives 250. The
                                // state where both values are zero is handled above as a reset;
                                // an unknown (zero) duration leaves the bar empty.
                                progressBar.progress = if (it.duration > 0) ((it.progress * 1000) / it.duration).toInt() else 0
                                currentTimeView?.text = AppScope.formatDuration(it.progress)
                                // Remaining time is duration minus progress, shown with a leading
                                // minus; for 30000 of 120000 ms it formats 90000 ms.
                                timeLeftView?.text = "-" + AppScope.formatDuration(it.duration - it.progress)
                            }
                        }
                    }
                }
            })
        }

        /**
         * Returns the row to its idle look: play icon, empty bar, zero elapsed time, full
         * remaining time and no now-playing animation.
         */
        @SuppressLint("SetTextI18n")
        fun resetPlayback() {
            // Fade the remaining time in while it still shows the initial value
            timeLeftView?.takeIf { it.text == "00:00" }?.let {
                it.setVisibility(View.INVISIBLE)
                AndroidUtils.fadeInView(it)
            }

            playButton?.setImageResource(R.drawable.ic_simple_play)
            seekBar?.progress = 0
            currentTimeView?.text = "00:00"
            // Depends on durationMs from the latest bind; before any bind it formats 0.
            timeLeftView?.text  = "-" + AppScope.formatDuration(durationMs)
            nowPlayingView?.visibility = View.GONE

        }
    }

    /**
     * Has no title or content lookups beyond the base ones; the image view receives the composed
     * thumbnail and its height cap.
     */
    class VideoCardViewHolder(view: View) : BaseCardViewHolder(view) {
        val imageView: ImageView? = view.findViewById(GenericR.id.image) as ImageView?
        val newDotView: ImageView? = view.findViewById(R.id.new_dot) as ImageView?
    }
}
