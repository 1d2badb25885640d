/*
 * Binds a list of MediaItems into a RecyclerView grid with two row kinds. getItemViewType picks a
 * placeholder for items without a publication and a media thumbnail otherwise, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills a media row with its
 * caption and new badge. It sizes the thumbnail by view mode and media filter, tints the caption
 * by publication status and sets the download indicator. It then starts an asynchronous Glide load
 * of the thumbnail, preferring a cached file. Outside archive mode it also attaches touch and
 * long-click listeners that receive this adapter.
 */
package app.collection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.cache.CacheEntry;
import app.cache.CacheManager;
import app.download.FileNameSanitizer;
import app.download.HtmlUtils;
import app.language.ScreenUtils;
import archive2.MediaItem;
import app.presenter.BasePresenter;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.ContentOrigin;
import org.torvitia.lifeline.data.LifeLineType;
import org.torvitia.lifeline.data.PublicationStatus;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.data.generated.PublicationExtKt;
import org.torvitia.lifeline.ui.image.SquareImageView;

// Attaches the information in a list of MediaItems to each item in the list of items in the recycler view. 
public final class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Point screenSize = null;
    public final ContentOrigin viewMode;
    public final Context context;
    public final List<MediaItem> items;
    public final LayoutInflater inflater;
    /**
     * Replaced with a fresh RequestOptions on every media bind, before the thumbnail load uses it.
     */
    public RequestOptions requestOptions;
    /**
     * One shared drawable, used both as the initial image of new thumbnails and as the image for
     * items without a thumbnail path.
     */
    public final ColorDrawable placeholderDrawable;
    public final BasePresenter navigator;
    public final CacheManager downloadManager;
    /**
     * A one-element holder for the image view of the most recently bound media row, overwritten on
     * every media bind.
     */
    public final ImageView[] lastImageView = new ImageView[1];
    public final ScreenUtils contentChecker;

    public MediaGridAdapter(Context context, BasePresenter presenter, List<MediaItem> items,
                            ContentOrigin contentOrigin, CacheManager downloadManager, ScreenUtils contentChecker) {
        super();
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.placeholderDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.thumb_default_background));
        this.viewMode = contentOrigin;
        this.navigator = presenter;
        this.downloadManager = downloadManager;
        this.contentChecker = contentChecker;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Returns the appropriate view type based on whether the current item has a publication or not
    @Override
    public int getItemViewType(int position) {
        /// Item is empty placeholder
        if (items.get(position).publication == null) {
            // Placeholder rows get no caption, image or listeners; they are only sized in
            // onBindViewHolder.
            return PlaceholderViewHolder.PLACEHOLDER_TYPE;
        } else {
            return MediaViewHolder.MEDIA_TYPE;
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MediaViewHolder) {
            final View v = ((MediaViewHolder) holder).mediaView;
            final TextView mediaCaption = v.findViewById(R.id.mediaCaption);

            // Fresh options each bind, so strategies applied below do not pile up across rows.
            requestOptions = new RequestOptions();
            // Initialize the image view in the template from which the contents will be created.
            final SquareImageView image = v.findViewById(R.id.mediaImage);
            final TextView media_new = v.findViewById(R.id.media_new);
            Typeface media_new_font = app.font.FontLoader.load(context, "LibreFranklin-Thin");
            media_new.setTypeface(media_new_font);
            mediaCaption.setText(HtmlUtils.htmlFromText(items.get(position).title));
            Typeface typeFace = app.font.FontLoader.load(context, "LibreFranklin-Thin");
            mediaCaption.setTypeface(typeFace);
            // Recorded before any branch, so it reflects this row even when no image is loaded.
            lastImageView[0] = image;
            MediaItem item = items.get(position);
            Publication publication = item.publication;
            final boolean isCollection;
            // Computed once here and captured by the long-click listener below.
            if (publication != null)
                isCollection = PublicationExtKt.isCollectionItem(publication);
            else
                isCollection = false;

            // Check if the publication is new and display the new badge accordingly
            if (publication != null) {
                // isSeen false means the user has not seen this publication yet, so the "new"
                // badge is shown; seen items keep its space but hide it.
                boolean x = contentChecker.isSeen(publication);
                if (!x) {
                    // No, i.e. this is a NEW item
                    media_new.setVisibility(View.VISIBLE);
                } else {
                    // Yes, this is an OLD item
                    media_new.setVisibility(View.INVISIBLE);
                }
            } else {
                // Set explicitly, because a recycled view may still show the badge from an earlier
                // item.
                media_new.setVisibility(View.INVISIBLE);
            }

            final TextView downloadStatus = v.findViewById(R.id.download_status);
            // Always hidden on bind.
            downloadStatus.setVisibility(View.INVISIBLE);
            // Set image size
            if (viewMode == ContentOrigin.archive) {
                // Archive mode gives two columns: half the screen width less 18 px, e.g. a 1080 px
                // wide screen gives 540 - 18 = 522 px. The height is a fixed 140 dp converted to
                // pixels, e.g. 420 px at a density of 3.
                final int w = (ScreenUtils.getScreenWidth() / 2) - 18;
                final int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics());
                // This is an archive view. Result is a two column view.
                image.square = false;
                image.getLayoutParams().width = w;
                image.getLayoutParams().height = h;
                mediaCaption.setWidth(ScreenUtils.getThumbnailWidth());
            } else if (item.mediaFilter == LifeLineType.audio) {
                // Audio thumbnails are square
                final int w = ScreenUtils.getThumbnailSize();
                // Audio thumbnails are square, with both sides equal to the thumbnail size.
                final int h = w;
                image.square = true;
                image.getLayoutParams().width = w;
                image.getLayoutParams().height = h;
                mediaCaption.setWidth(ScreenUtils.getThumbnailSize());
            } else if (item.mediaFilter == LifeLineType.video || item.mediaFilter == LifeLineType.other) {
                int w = ScreenUtils.getThumbnailWidth();
                // 85% of the thumbnail size, rounded, e.g. a size of 300 gives a height of 255.
                // Filters other than audio, video and other leave the layout params as they are,
                // which on a recycled view may be the previous item's size.
                int h = (int) Math.round(ScreenUtils.getThumbnailSize() * 0.85);
                image.square = false;
                image.getLayoutParams().width = w;
                image.getLayoutParams().height = h;
                mediaCaption.setWidth(ScreenUtils.getThumbnailWidth());
            }

            // The caption's parent in the thumbnail template is a LinearLayout, and it carries the
            // status tint.
            final LinearLayout caption = (LinearLayout) mediaCaption.getParent();

            // grey out unpublished items
            if (item.status != PublicationStatus.published) {
                // The status is checked first, so an unpublished item gets the unpublished tint
                // even if it is also dated in the future.
                caption.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_unpublished_items));
            } else if (publication != null && publication.isPublishedInFuture()) {
                caption.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_future_items));
            } else {
                caption.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_dark_black));
            }

            // Set the download indicator on the thumbnail
            // if the media is in beta build read external storage is granted
            // if the download for the caption item exist or not.
            if (publication != null && App.AppHelpers.isBetaBuild()) {
                final Boolean shouldShowDownloadIndicator;
                if (publication.getCategoryid() == ContentCategory.otherWallpaper.getId()) {
                    // Wallpapers are looked up in the device's image store, which needs the storage permission.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Without the read permission the image store can't be queried, so no
                        // indicator is shown.
                        shouldShowDownloadIndicator = false;
                    } else {
                        String title = publication.getTitle();
                        String statement = "title LIKE ?";
                        // The title is passed through the file name sanitizer, then "%" is
                        // appended, so LIKE matches any stored image whose title starts with it.
                        String[] statementArgs = new String[]{FileNameSanitizer.Sanitizer.INSTANCE.sanitize(title) + "%"};
                        Cursor returnCursor = context.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                null, statement, statementArgs, null
                        );
                        Integer idColumnIndex = returnCursor != null ? returnCursor.getColumnIndex(MediaStore.Images.Media._ID) : null;
                        Uri mediaPathUri = null;
                        // Only the first matching row is used, and the indicator only needs to
                        // know whether such a row exists.
                        if (returnCursor != null && returnCursor.moveToFirst() && idColumnIndex != null) {
                            long id = returnCursor.getLong(idColumnIndex);
                            mediaPathUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        }
                        if (returnCursor != null) {
                            // Closed on every path once the id has been read, so the cursor is not
                            // leaked by repeated binds.
                            returnCursor.close();
                        }
                        shouldShowDownloadIndicator = (mediaPathUri != null);
                    }
                } else {
                    // If this is not a wallpaper, see if it has been downloaded.
                    CacheEntry cacheEntry = downloadManager.getPublicationEntry(publication);
                    // Non-wallpapers count as downloaded only when the cache has an entry for the
                    // publication and that entry reports itself as available.
                    shouldShowDownloadIndicator = (cacheEntry != null && cacheEntry.isAvailable());
                }
                if (shouldShowDownloadIndicator) {
                    // If the download for the item exist then set the download indicator to be visible.
                    v.findViewById(R.id.downloaded_iv).setVisibility(View.VISIBLE);
                } else {
                    // If no download exist then don't show the indicator.
                    v.findViewById(R.id.downloaded_iv).setVisibility(View.INVISIBLE);
                }
            } else {
                // Hidden explicitly so a recycled view does not keep the indicator from an earlier
                // item.
                v.findViewById(R.id.downloaded_iv).setVisibility(View.INVISIBLE);
            }

            // Asynchronously load the thumbnail.
            String imagePath = item.code;
            // Check if the thumbnail path exists
            if (imagePath == null || imagePath.isEmpty()) {
                // No image defined, use the default placeholder color
                image.setImageDrawable(placeholderDrawable);
            } else {
                // Prefer the cached copy of the thumbnail when it has been downloaded.
                CacheEntry cacheEntry = downloadManager.getEntry(item.code);
                if (cacheEntry != null && cacheEntry.isAvailable()) {
                    // A locally cached thumbnail file is preferred over loading from the code.
                    imagePath = cacheEntry.getFile().getAbsolutePath();
                } else {
                    imagePath = item.code;
                }
                // Glide loads the image asynchronously into the view, with disk caching for both
                // source and transformed images and a cross-fade on arrival.
                Glide.with(context).load(imagePath)
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(image);
            }
            // Archive rows get no touch or long-click listeners from this adapter.
            if (viewMode != ContentOrigin.archive) {
                v.setOnTouchListener(new MediaTouchListener(this));
                // The position is fixed at bind time, so it can go stale if items move without
                // this row being rebound.
                v.setOnLongClickListener(new MediaLongClickListener(position, publication, MediaGridAdapter.this, isCollection));
            }
        } else if (holder instanceof PlaceholderViewHolder) {
            MediaItem item = items.get(position);
            ConstraintLayout cl = ((PlaceholderViewHolder) holder).placeholderView;
            // Set the width and height of the placeholder image view
            int width = ScreenUtils.getThumbnailWidth();
            // Placeholders use the same size as video and other thumbnails: thumbnail width by 85%
            // of the thumbnail size.
            int height = (int) Math.round(ScreenUtils.getThumbnailSize() * 0.85);
            cl.getLayoutParams().width = width;
            cl.getLayoutParams().height = height;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Any view type other than MEDIA_TYPE gets a placeholder row.
        if (viewType == MediaViewHolder.MEDIA_TYPE) {
            ColorDrawable color = placeholderDrawable;
            LinearLayout mediaView = (LinearLayout) inflater.inflate(R.layout.media_thumbnail_template, parent, false);
            SquareImageView thumbnail = mediaView.findViewById(R.id.mediaImage);
            // Each new thumbnail starts with the placeholder color until a bind loads its image.
            thumbnail.setImageDrawable(color);
            return new MediaViewHolder(mediaView);
        } else {
            ConstraintLayout placeholderView = (ConstraintLayout) inflater.inflate(R.layout.media_thumbnail_placeholder, parent, false);
            return new PlaceholderViewHolder(placeholderView);
        }
    }

    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        /**
         * Must differ from PLACEHOLDER_TYPE, as both are returned by getItemViewType and compared
         * in onCreateViewHolder.
         */
        public static final int MEDIA_TYPE = 1;    // Item is regular media.
        public final LinearLayout mediaView;

        public MediaViewHolder(LinearLayout ll) {
            super(ll);
            mediaView = ll;
        }
    }

    public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public static final int PLACEHOLDER_TYPE = 2;    // Item is empty placeholder
        public final ConstraintLayout placeholderView;

        public PlaceholderViewHolder(ConstraintLayout placeholderView) {
            super(placeholderView);
            this.placeholderView = placeholderView;
        }
    }
}
