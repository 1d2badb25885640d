/*
 * Full-screen viewer for one image whose address arrives as the "url" intent extra. onCreate
 * registers the activity as the presenter's view, swaps the address for a cached file's path when
 * the cache manager has one, and routes it into loadImage through that view. loadImage starts a
 * Glide request aimed at the inner callback, sizes the zoomable view to the screen and logs a view
 * event; the callback then places the decoded bitmap into the view. Back closes the screen with a
 * fade.
 */
package org.torvitia.lifeline.ui.otdimage;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ortiz.touch.TouchImageView;

import app.cache.CacheEntry;
import app.language.ScreenUtils;

import app.imaging.OTDImagePresenter;

import base.BaseActivity;
import base.ImageView2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;

import com.bumptech.glide.request.transition.Transition;

import org.torvitia.lifeline.R;

public class OTDImageActivity extends BaseActivity implements ImageView2 {

	/**
	 * One target instance serves every loadImage call; it writes into imageView, so imageView must
	 * be assigned before any result arrives.
	 */
	public final OTDImageActivity.ImageLoadCallback imageCallback = new OTDImageActivity.ImageLoadCallback();

	public TouchImageView imageView;

	public OTDImagePresenter presenter;

	// =================================================================================
	// == Activity LifeCycle                                                          ==
	// =================================================================================

	@Override
	public final View getContainerView() {
		return findViewById(R.id.otd_image_container);
	}

	@Override
	public final void onBackPressed() {
		finish();
		// Called after finish so the default exit animation is replaced by a fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_otd_image);
		String url = getIntent().getStringExtra("url");

		// Must come before the load below, because the load is reached through presenter.view
		// rather than by a direct call.
		presenter.view = this;
		imageView = (TouchImageView) findViewById(R.id.mediaImage);
		// A missing or empty extra starts no load and leaves the view without an image.
		if (url != null && !url.isEmpty()) {
			// Prefer the locally cached copy of the image when there is one
			CacheEntry entry = presenter.cacheManager.getEntry(url);
			// An absent or uncached entry keeps the remote address.
			if (entry != null && entry.isCached()) {
				url = entry.getFile().getAbsolutePath();
				// A null path becomes an empty string, which is still handed to loadImage.
				if (url == null) {
					url = "";
				}
			}
			ImageView2 view = presenter.view;
			if (view != null) {
				view.loadImage(url);
			}
		}

	}

	// =================================================================================
	// == Helper Methods                                                              ==
	// =================================================================================

	@Override
	public final void loadImage(String url) {

		BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

		// AUTOMATIC lets Glide decide what to keep in its disk cache according to where the data
		// comes from.
		RequestBuilder requestBuilder =
				Glide.with(this)
					.load(url)
					.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
				.transition(DrawableTransitionOptions.withCrossFade());
		// Results go to imageCallback rather than straight into the view.
		requestBuilder.into(imageCallback);


			// This and the sizing below run without waiting for the bitmap.
			ImageView.ScaleType scale = ImageView.ScaleType.CENTER_INSIDE;
			imageView.setScaleType(scale);

		// Set the view width height to screen dimensions
		int width = ScreenUtils.getScreenWidth();
		int height = ScreenUtils.getScreenHeight();
		// The existing layout params get the screen's pixel size, so the zoomable view covers the
		// whole screen.
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = height;
		imageView.setAdjustViewBounds(true);

		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
		analytics.logEvent("otd_image_viewed", new Bundle());

	}

	private final class ImageLoadCallback extends BaseTarget<Object> {
		@Override
		public void getSize(SizeReadyCallback target) {
			// Integer.MIN_VALUE on both sides is Glide's original-size value, so the image is not
			// scaled down to the view's size.
			target.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}

		@Override
		public void removeCallback(SizeReadyCallback target) {
		}

		@Override
		public void onResourceReady(Object resource, Transition<? super Object> transition) {
			// The resource is expected to be a BitmapDrawable; its bitmap is set directly, so the
			// transition argument is never used.
			BitmapDrawable d = (BitmapDrawable)resource;
			imageView.setImageBitmap(d.getBitmap());
		}
	}


}
