/*
 * Shows and plays a single audio publication. onCreate reads the "pageid" extra and looks the
 * publication up, using the archive repository when the activity was launched from the archives.
 * It loads a blurred background and a square cover image through Glide, preferring a file from the
 * disk cache over the remote URL. It then binds the player service if needed, asks it to play,
 * sets the title and logs an analytics event. isBeginningOfPlayback turns the service's position
 * and duration into a percentage. EventBus events switch the activity between no-internet and
 * restored states.
 */
package org.torvitia.lifeline.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.font.FontLoader;
import androidx.annotation.NonNull;

import app.cache.CacheEntry;
import app.cache.DiskCache;
import app.download.HtmlUtils;
import app.event.EventHolder;
import app.journal.ArchiveRepository;
import app.language.ScreenUtils;
import app.onthisday.ReplaceContentTask;
import app.stats.StatsInteractorImpl;

import archive.ArchiveRepoImpl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Asset;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.image.SquareImageView;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayerActivity extends ReplaceContentTask
{
    public TextView titleTextView;
    /**
     * Consulted only by getPublication when the intent carries "launchedFromArchives".
     */
    public ArchiveRepository archiveSource;
    /**
     * Looked up for both images so that a local file can replace the remote URL.
     */
    public DiskCache imageCache;
    public RelativeLayout backgroundLayout;
    public SquareImageView mediaImageView;

    @Override
    public final View getContainerView() {
        return findViewById(R.id.audio_container);
    }

    @Override
    public final Publication getPublication(int lifelineId) {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("launchedFromArchives")) {
            // The cast means the archive source must be an ArchiveRepoImpl when this branch runs.
            return ((ArchiveRepoImpl) archiveSource).getPublication(lifelineId);
        }
        return super.getPublication(lifelineId);
    }

    @Override
    public final boolean isBeginningOfPlayback()
    {
        // The percentage stays 0 when there is no service or the duration is not positive.
        int progressSent = 0;

        if (this.getPlaybackFinished()) {
            progressSent = 100;
        } else {
            int duration = 0;

            if (this.getMediaService() != null) {
                duration = this.getMediaService().getDuration();
            }

            if (duration > 0) {
                int currentPosition = 0;

                if (this.getMediaService() != null) {
                    currentPosition = this.getMediaService().getCurrentPosition();
                }

                int divisor;
                if (this.getMediaService() != null) {
                    divisor = this.getMediaService().getDuration();
                } else {
                    divisor = 1;
                }

                // Progress as a whole percentage. For example, position 120 of duration 300 gives
                // 40, and position 90 gives 30.
                progressSent = Math.round((float)currentPosition * 1.0F / (float)divisor * 100.0F);
            }
        }

        // True only when the player is ready, audio is loaded, and playback has either finished or
        // passed 33 percent. So 40 percent gives true and 30 percent gives false.
        return !((progressSent <= 33 && !this.getPlaybackFinished()) || !this.isPlayerReady() || !this.isAudioLoaded());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_audio_player);
        this.backgroundLayout = (RelativeLayout)this.findViewById(R.id.mainImageBackground);
        this.mediaImageView = (SquareImageView)this.findViewById(R.id.mediaImage);
        this.titleTextView = (TextView)this.findViewById(R.id.imageTitleTextView);
        this.titleTextView.setTypeface(FontLoader.load(this, "LibreFranklin-Thin"));
        ImageView dialogTitle = (ImageView)this.findViewById(R.id.dialog_title);
        // Called once here before any publication is known, and again after the title is set
        // below.
        this.refreshUi();
        // Keeps the screen on while this activity is in the foreground during playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The header logo view is optional in the layout, so it is loaded only when present.
        if (dialogTitle != null) {
            RequestManager glideRequests = Glide.with(this);
            glideRequests.load(R.drawable.header_logo).into(dialogTitle);
        }

        String previewUrl = "";
        Intent intent = this.getIntent();
        // Without a "pageid" extra nothing is loaded and no analytics event is sent.
        if (intent != null && intent.hasExtra("pageid")) {
            // -1 is the lookup id if the extra holds no int.
            int lifelineId = intent.getIntExtra("pageid", -1);
            SharedPreferences preferences = App.preferences;

            this.publication = this.getPublication(lifelineId);
            // A missing publication shows an error and opens the fallback activity. The early
            // return also skips image loading, playback and analytics.
            if (this.publication == null) {
                this.showErrorAndFallback();
                return;
            } else if (this.publication.getMasterpageid() > 0) {
                ((StatsInteractorImpl) this.getStatsTracker().getRepository()).trackArticleEntry(this.publication.getMasterpageid());
            }

            RequestOptions blur = new RequestOptions();
            if (this.publication != null) {
                previewUrl = this.publication.getFullBlurredPhotoUrl();
            }

            // Prefer a cached copy of the image when it exists on disk
            CacheEntry cacheEntry = this.imageCache.getEntry(previewUrl);
            // A cached file on disk is used by its absolute path. Otherwise Glide fetches the
            // blurred-photo URL itself.
            String backgroundImageUrl = cacheEntry != null && cacheEntry.exists() ? cacheEntry.getFile().getAbsolutePath() : previewUrl;
            // Blur radius 10 with downsampling 2. DiskCacheStrategy.ALL makes Glide cache both the
            // source and the transformed result.
            RequestOptions backgroundOptions = blur.transform(new BlurTransformation(10, 2));
            RequestManager glideRequests = Glide.with(this);
            RequestBuilder<Drawable> glideAction = glideRequests.load(backgroundImageUrl)
               .apply(backgroundOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
               .transition(DrawableTransitionOptions.withCrossFade());
            // A custom target is used because the drawable becomes the layout's background, not an
            // ImageView's content.
            glideAction.into(new SimpleTarget<Drawable>() {
                @Override
                public final void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    AudioPlayerActivity.this.backgroundLayout.setBackground(resource);
                }
            });
            // With no assets, the image, playback and title steps are skipped, but the analytics
            // event below is still logged.
            if (this.publication.getAssets().size() >= 1) {
                // The last asset that is not tagged as a thumbnail is used
                Asset audioAsset = null;
                for (Asset iterAsset : this.publication.getAssets()) {
                    // Later matches overwrite earlier ones. If every asset is tagged "thumbnail",
                    // audioAsset stays null and the error path runs.
                    if (!iterAsset.getMultimediatags().contains("thumbnail")) {
                        audioAsset = iterAsset;
                    }
                }

                if (audioAsset == null) {
                    this.showErrorAndFallback();
                    return;
                }

                RequestOptions loadMediaImage = new RequestOptions();
                // The square's side is the smaller of the screen width and the screen height minus
                // 60dp. For example, 1080 x 1920 at density 3 gives min(1080, 1920 - 180) = 1080.
                int widthHeight = (int) Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - AndroidUtils.convertDpToPixel(60.0F, this));
                if (this.publication != null) {
                    previewUrl = this.publication.getDetailSquareImageUrl(widthHeight);
                }

                cacheEntry = this.imageCache.getEntry(previewUrl);
                String mediaImageUrl = cacheEntry != null && cacheEntry.exists() ? cacheEntry.getFile().getAbsolutePath() : previewUrl;

                // Assign/load the media image
                RequestOptions mediaOptions = loadMediaImage.diskCacheStrategy(DiskCacheStrategy.ALL).override(widthHeight);
                RequestManager mediaRequests = Glide.with(this);
                RequestBuilder<Drawable> mediaAction = mediaRequests.load(mediaImageUrl)
                    .apply(mediaOptions)
                    .transition(DrawableTransitionOptions.withCrossFade());
                mediaAction.into(new SimpleTarget<Drawable>() {
                    @Override
                    public final void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        // The image view is enabled and its background colour cleared to 0
                        // (transparent) only once the image has arrived.
                        AudioPlayerActivity.this.mediaImageView.setEnabled(true);
                        AudioPlayerActivity.this.mediaImageView.setBackgroundColor(0);
                        AudioPlayerActivity.this.mediaImageView.setImageDrawable(resource);
                    }
                });
                audioAsset.getAudioStreamPath();
                Publication publication = this.publication;
                // Binds the player service only if it is not already bound.
                if (!this.getServiceBound()) {
                    this.bindPlayerService();
                }

                // Playback is requested here only when a media service object is already
                // available.
                if (this.getMediaService() != null) {
                    this.getMediaService().playPublication(publication);
                }

                // The title is stored as HTML and converted to styled text before display.
                CharSequence articleTitle = HtmlUtils.htmlFromText(this.publication.getTitle());
                this.titleTextView.setText(articleTitle);
                this.refreshUi();
            }

            Bundle params = new Bundle();
            params.putString("type", "audio");
            FirebaseAnalytics.getInstance(this).logEvent("open_publication", params);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(EventHolder event) {
        // Event values other than NoInternet and InternetRestored are ignored.
        switch(event.event) {
            case NoInternet:
                this.onNoInternet();
                break;
            case InternetRestored:
                this.onInternetRestored();
                break;
        }
    }

    public final void showErrorAndFallback() {
        // Uses the application context for the toast, so it does not depend on this activity's
        // window.
        Toast.makeText(VgrApp.getVgrAppContext(), this.getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
        this.startActivity(new Intent(this, this.getFallbackActivity()));
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
