/*
 * Shows one publication's image full screen, looking the publication up by the "pageid" intent
 * extra in the local store when launched from the archives and in the repository otherwise.
 * onCreate picks the image source in this order: the file cache, then an offline saved copy, then
 * the remote URL. It then lays the screen out by category, either as a captioned publication image
 * or as a full-screen wallpaper, and each layout wires the save button. Viewing time and page
 * stats flow through the base activity's lifecycle into reportStats, and every failure path leaves
 * through navigateBack to the archive or main screen.
 */
package org.torvitia.lifeline.ui.activities;

import app.font.FontLoader;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ortiz.touch.TouchImageView;

import app.shared.core.ui.wallpaper.WallpaperSaver;
import app.shared.core.ui.stats.StatsTracker;
import app.shared.core.data.ImageCategory;
import app.shared.core.data.ReferrerSource;
import app.shared.core.data.util.CachedFile;
import app.shared.core.data.util.ScreenSize;
import app.shared.core.data.store.PublicationStore;
import app.shared.core.di.AppComponent;
import app.shared.core.media.PermissionRationaleHelper;
import app.shared.core.events.BusMessage;
import d.b.a.l_2;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import k.d.a.e;
import k.d.a.q.l.k_2;
import k.d.a.u.h.c;
import k.d.a.u.i.d_2;
import common.util.Helpers;
import t.a.b;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.error.NoSuchExtraException;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.main.MainActivity;

/**
 * An Activity which simply displays an image.
 */
public class ImageActivity extends PublicationBaseActivity {

  public ImageCategory category;
  public TouchImageView mediaImageView;
  public TextView titleTextView;

  public Publication publication;
  /**
   * Stays -1 until a "pageid" extra is read, and reportStats only submits stats when this is
   * positive.
   */
  public int pageId = -1;
  /**
   * Stays -1 unless the publication has a positive master page id, and it is returned as-is by
   * getMasterPageId.
   */
  public int masterPageId = -1;

  /**
   * Single slot holding the formatted caption of the first content item, which the delayed
   * runnable in onCreate reads back.
   */
  public final String[] captionTexts = new String[1];

  public PublicationStore publicationStore = ((AppComponent) App.component).publicationStore();

  public StatsTracker statsTracker = new StatsTracker(((AppComponent) App.component).statsService());

  @Override public int getMasterPageId() {
    return masterPageId;
  }

  @Override
  public boolean shouldTrackStats() {
    // The base activity accumulates time and reports only when this returns false, so opening from
    // a collection (true here) is what enables reporting.
    return getIntent() != null && !getIntent().hasExtra("launchedFromCollection") &&
        super.isSpecialScreen() && super.shouldShowRating();
  }

  @Override
  public void reportStats() {
    // Needs both a positive page id and a known referrer, e.g. pageId -1 after a missing extra
    // sends the values to the "invalid_data_for_stats" analytics event instead of the stats
    // service.
    if (pageId > 0 && referrerSource != ReferrerSource.UNKNOWN) {
      statsTracker.submitStats(pageId, referrerSource, null, elapsedTime);
    } else {
      Bundle params = new Bundle();
      params.putInt("pageId", pageId);
      params.putInt("refererSourceId", referrerSource.getValue());
      params.putString("page", "ImageActivity");
      FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", params);
    }
  }

  /**
   * Receives the result of the image load in onCreate: a delivered drawable is set on
   * mediaImageView, while the error callback does nothing, so a failed load leaves the view empty.
   */
  public c imageTarget = new c() {
    @Override public void g(Drawable errorDrawable) {}

    @Override public void c(Object drawable, d_2 imageAnimator) {
      mediaImageView.setImageDrawable((Drawable) drawable);
    }
  };

  /**
   * The "launchedFromArchives" extra picks the return screen, and finish() ends this activity, but
   * the current method keeps running unless the caller returns.
   */
  public void navigateBack() {
    Intent i;
    Intent launchIntent = getIntent();
    if (launchIntent != null && launchIntent.hasExtra("launchedFromArchives")) {
      i = new Intent(this, ArchiveActivity.class);
    } else {
      i = new Intent(this, MainActivity.class);
    }
    startActivity(i);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    finish();
  }

  public final boolean isLaunchedFromArchives() {
    Intent launchIntent = getIntent();
    return launchIntent != null && launchIntent.hasExtra("launchedFromArchives");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image);

    mediaImageView = (TouchImageView) findViewById(R.id.mediaImage);
    titleTextView = (TextView) findViewById(R.id.imageTitleTextView);

    ImageView dialogTitle = (ImageView) findViewById(R.id.dialog_title);
    if (dialogTitle != null) {
      e.f(this).o(R.drawable.header_logo_no_lines).F(dialogTitle);
    }

    titleTextView.setTypeface(FontLoader.load(this, "LibreFranklin-Thin"));

    Intent intent = getIntent();

    try {
      // If the extra is missing, navigateBack runs but execution continues with pageId still -1.
      pageId = Helpers.requireIntExtra(intent, "pageid", -1);
    } catch (NoSuchExtraException e) {
      e.toString();
      navigateBack();
    }

    this.publication = getPublication(pageId);
    if (this.publication == null) {
      Toast.makeText(VgrApp.getVgrAppContext(), getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
      navigateBack();
      return;
    }

    // Wallpaper publications also suppress the banner, and the category chosen here selects one of
    // the two layout branches below.
    category = ImageCategory.forCode(this.publication.getCategoryid());
    if (category == ImageCategory.otherWallpaper) {
      bannerSuppressed = true;
    }

    // Only a positive master page id is tracked and stored; zero or negative leaves masterPageId
    // at -1.
    if (this.publication.getMasterpageid() > 0) {
      statsTracker.trackMasterPage(this.publication.getMasterpageid());
      masterPageId = this.publication.getMasterpageid();
    }

    // Request options with the disk cache strategy used for the image.
    k.d.a.u.a<k.d.a.u.e> hiQualityOpts = new k.d.a.u.e().f(k_2.a_4);
    String imageURL = publication != null ? publication.getDetailImageUrl() : "";
    CachedFile cachedFile = App.getFileCache().getCachedFile(imageURL);

    // The saved-copy file name is the sanitized title plus ".jpg", the same name a saved image
    // would be looked for under.
    String pdfTitle = PermissionRationaleHelper.sanitizeFileName(publication.getTitle() + ".jpg");
    final String albumName = "Lifeline Wallpaper";

    // Compared against PERMISSION_GRANTED; the result only matters for the offline fallback below.
    int result = j.i.i.a.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    boolean isStoragePermissionGranted = (result == PackageManager.PERMISSION_GRANTED);

    boolean hasFileOnStorage;
    File mypath;
    // Matching devices keep the album folder under app-private files, others under the public
    // Pictures directory; the folder is created here even if nothing has been saved yet.
    if (Device.isAgapaoGeneric() && !Device.isVantronTablet()) {
      File directory = new File(getFilesDir(), albumName);
      if (!directory.exists()) {
        directory.mkdirs();
      }
      mypath = new File(directory, pdfTitle);
    } else {
      File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      File file = new File(directory, albumName);
      if (!file.exists()) {
        file.mkdirs();
      }
      mypath = new File(file, pdfTitle);
    }
    hasFileOnStorage = mypath.exists();

    // Example: with no cached file, no network, an archive launch, an existing saved copy and
    // granted permission, the local file path is loaded; if any one condition fails, the remote
    // detail URL is kept.
    if (cachedFile != null && cachedFile.isAvailable()) {
      imageURL = cachedFile.getFile().getAbsolutePath();
    } else {
      if (!AndroidUtils.isNetworkAvailable(this) && isLaunchedFromArchives() && hasFileOnStorage && isStoragePermissionGranted) {
        imageURL = mypath.getAbsolutePath();
      }
    }
    // Load the image into the ImageView
    e.f(this).p(imageURL).A_2(hiQualityOpts).D(imageTarget);

    if (category == ImageCategory.other) {
      // A captioned image needs at least one content item, because its first item supplies the
      // caption; an empty or null list shows the error toast and leaves.
      if (this.publication.getContents() == null || this.publication.getContents().size() == 0) {
        Toast.makeText(VgrApp.getVgrAppContext(), getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
        navigateBack();
        return;
      }

      captionTexts[0] = Helpers.formatText(this.publication.getContents().get(0).getTextContents());
      // The title is shown left-aligned only when the first item's text is not blank after
      // trimming.
      if (this.publication.getContents().size() > 0 && !this.publication.getContents().get(0).getTextContents().trim().isEmpty()) {
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setText(Helpers.formatText(this.publication.getContents().get(0).getTextContents()));
        AndroidUtils.fadeInView(titleTextView, 300);
      }

      this.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      int sizeWidth = ScreenSize.getWidth();
      int sizeHeight = ScreenSize.getHeight();
      mediaImageView.getLayoutParams().width = sizeWidth;
      mediaImageView.getLayoutParams().height = sizeHeight;

      // Runs 100 ms later, looks the title view up again and sizes it to the image width
      // mediaImageView reports at that moment, fading it in only for a non-empty caption.
      mediaImageView.postDelayed(() -> {
        TextView titleTextView = findViewById(R.id.imageTitleTextView);
        if (captionTexts[0] != null && captionTexts[0].length() > 0) {
          titleTextView.setText(captionTexts[0]);
          titleTextView.setWidth((int) mediaImageView.getImageWidth());
          AndroidUtils.fadeInView(titleTextView, 100);
        }

      }, 100);

      mediaImageView.setAdjustViewBounds(true);

      ImageView saveWallpaperImage = (ImageView) findViewById(R.id.saveWallpaperImage);
      AndroidUtils.fadeInView(findViewById(R.id.optionsMenu), 300);
      saveWallpaperImage.setOnClickListener(
          v -> {
            // Saving here needs no network check, unlike the wallpaper branch, and each tap logs a
            // "save_image" event.
            WallpaperSaver.save(ImageActivity.this);

            Bundle mpaTolls = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("save_image", mpaTolls);
          }
      );

      // move the save button to the right edge on a publication image
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) saveWallpaperImage.getLayoutParams();
      // -1 is RelativeLayout.TRUE, so this sets the align-parent-right rule.
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT ,-1);
      saveWallpaperImage.setLayoutParams(params);

      Bundle openPublica = new Bundle();
      openPublica.putString("type", "other image");
      FirebaseAnalytics.getInstance(this).logEvent("open_publication", openPublica);

    }
    else if (category == ImageCategory.otherWallpaper) {
      titleTextView.setVisibility(View.GONE);
      ImageView saveWallpaperImage = (ImageView) findViewById(R.id.saveWallpaperImage);
      saveWallpaperImage.setOnClickListener(
          v -> {
            // Wallpapers are saved only while a network is available; offline taps just show a
            // toast.
            if (AndroidUtils.isNetworkAvailable(this)) {
              WallpaperSaver.save(ImageActivity.this);

              Bundle mpaTolls = new Bundle();
              mpaTolls.putString("type", "save");
              FirebaseAnalytics.getInstance(this).logEvent("download_wallpaper", mpaTolls);

            } else {
              Toast.makeText(this, R.string.connect_to_download_wallpaper, Toast.LENGTH_SHORT).show();
            }
          }
      );

      int sizeWidth = ScreenSize.getWidth();
      int sizeHeight = ScreenSize.getHeight();
      mediaImageView.getLayoutParams().width  = sizeWidth;
      mediaImageView.getLayoutParams().height = sizeHeight;

      mediaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      mediaImageView.setAdjustViewBounds(true);

      // These new params replace the existing ones and fix the image to the screen size with zero
      // margins.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
      );
      layoutParams.setMargins(0, 0, 0, 0);
      layoutParams.width = ScreenSize.getWidth();
      layoutParams.height = ScreenSize.getHeight();
      layoutParams.bottomMargin = 0;
      mediaImageView.setLayoutParams(layoutParams);
      mediaImageView.setBackgroundResource(android.R.color.transparent);

      AndroidUtils.fadeInView(findViewById(R.id.optionsMenu), 300);

      Bundle openPublica = new Bundle();
      openPublica.putString("type", "other wallpaper");
      FirebaseAnalytics.getInstance(this).logEvent("open_publication", openPublica);
    }
  }

  @l_2(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BusMessage message) {
    // Network events toggle the banners, and a completed storage-permission request posts the
    // message's callback to mainHandler only when both are present.
    switch (message.type) {
      case NETWORK_CONNECTED:
        showNetworkRestoredBanner();
        break;
      case NETWORK_DISCONNECTED:
        showNoNetworkBanner();
        break;
      case STORAGE_PERMISSION_REQUEST_COMPLETED_PDF:
        if (message.callback != null && mainHandler != null) {
          mainHandler.post(message.callback);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 0 is handled; on a passing grant check the current publication's image is
    // saved.
    if (requestCode == 0) {
      if (b.c(grantResults)) {
        PermissionRationaleHelper.saveImage(this, this.publication);
      } else {
        // When this check on the storage permission fails, the "never ask" message is shown, and
        // otherwise the plain "denied" message.
        if (!b.b(this, WallpaperSaver.STORAGE_PERMISSION)) {
          Toast.makeText(this,
              R.string.permission_external_storage_neverask, Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(this,
              R.string.permission_external_storage_denied, Toast.LENGTH_SHORT)
              .show();
        }
      }
    }
  }

  /**
   * Loads the publication from the local publication store in the case of an archive image,
   * otherwise from the repository.
   * @param publicationId the page id of the publication
   * @return a populated publication, if found. null otherwise.
   */
  @Override
  public Publication getPublication(int publicationId) {
    // The same "launchedFromArchives" extra that picks the back-navigation target also chooses the
    // data source here.
    if (isLaunchedFromArchives()) {
      return this.publicationStore.findById(publicationId);
    }
    return publicationRepository.getById(publicationId);
  }

}
