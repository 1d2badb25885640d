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
import app.cache.CacheManager;
import app.language.ScreenUtils;

import presentation.OTDImagePresenter;

import base.BaseActivity;
import base.ImageView2;

import engine.CachePolicy;

import fade.FadeOptions;

import request.BaseImageOptions;
import request.ImageOptions;

import target.ItemDownloadState;
import target.LoadTarget;

import transition.ImageTransition;

import org.torvitia.lifeline.R;

/**
 * Full-screen viewer for one image whose location arrives in the "url" intent extra, shown through
 * a pannable, zoomable image view.
 */
public class OTDImageActivity extends BaseActivity implements ImageView2 {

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
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_otd_image);
		String url = getIntent().getStringExtra("url");

		// Must run before the cache lookup below, which reads presenter.view back to reach
		// loadImage.
		presenter.view = this;
		imageView = (TouchImageView) findViewById(R.id.mediaImage);
		// A missing or empty url loads nothing and leaves the image view blank.
		if (url != null && !url.isEmpty()) {
			// Prefer the locally cached copy of the image when there is one
			CacheEntry entry = ((CacheManager) presenter.cacheManager).getEntry(url);
			// Only an entry whose file is already cached replaces the url; otherwise the original
			// url is loaded.
			if (entry != null && entry.isCached()) {
				url = entry.getFile().getAbsolutePath();
				if (url == null) {
					url = "";
				}
			}
			ImageView2 view = (ImageView2) presenter.view;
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

		BaseImageOptions<ImageOptions> requestOptions = new ImageOptions();

		RequestBuilder requestBuilder =
				Glide.c(this).c(this)
					.p(url)
					.C_2(requestOptions.diskCache(CachePolicy.STANDARD).build())
				.N(FadeOptions.crossFade());
		// The bitmap reaches the image view only through imageCallback, not by binding the request
		// to the view directly.
		requestBuilder.G(imageCallback, requestBuilder);


			ImageView.ScaleType scale = ImageView.ScaleType.CENTER_INSIDE;
			imageView.setScaleType(scale);

		// Set the view width height to screen dimensions
		int width = ScreenUtils.getScreenWidth();
		int height = ScreenUtils.getScreenHeight();
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = height;
		imageView.setAdjustViewBounds(true);

		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
		analytics.logEvent("otd_image_viewed", new Bundle());

	}

	private final class ImageLoadCallback extends LoadTarget {
		@Override
		public void onSizeReady(ItemDownloadState target) {
			// Integer.MIN_VALUE is passed for both dimensions rather than the view's measured
			// size.
			target.setSize(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}

		@Override
		public void onLoadCleared(ItemDownloadState target) {
		}

		@Override
		public void onResourceReady(Object resource, ImageTransition transition) {
			// Assumes the loaded resource is a BitmapDrawable; any other drawable type throws
			// ClassCastException here.
			BitmapDrawable d = (BitmapDrawable)resource;
			imageView.setImageBitmap(d.getBitmap());
		}
	}


}
