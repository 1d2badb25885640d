/*
 * A Glide target that puts a downloaded podcast banner bitmap into MainActivity's banner image
 * view. If the load fails, it shows an image bundled in the assets instead. Both paths cap the
 * view's height at half the screen height, for example 960 on a 1920-pixel screen, and record the
 * outcome in activity.bannerState.
 */
package org.torvitia.lifeline.ui.main

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.view.doOnLayout
import app.language.ScreenUtils
import java.io.File
import java.io.IOException
import org.torvitia.generic.AndroidUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LocalBannerLoader(private val activity: MainActivity, val bannerUrl: String) : CustomTarget<Bitmap>() {
    override fun onResourceReady(
    bitmap: Bitmap,
    transition: Transition<in Bitmap>?
    ) {
    val activity = activity
    // doOnLayout waits until the view has been laid out, and runs at once if it already has been.
    // The state becomes PodcastBanner only when this block runs.
    activity.bannerImageView!!.doOnLayout {
    val mainBannerHeight = ScreenUtils.getScreenHeight() / 2
    activity.bannerImageView!!.setImageBitmap(bitmap)
    activity.bannerState = BannerState.PodcastBanner(bannerUrl)
    activity.bannerImageView!!.maxHeight = mainBannerHeight
    AndroidUtils.fadeInView(activity.bannerImageView, 300)
    }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    var drawable: Drawable? = null
    val activity = activity
    val imageView = activity.bannerImageView!!
    try {
    drawable = Drawable.createFromStream(
    activity.assets.open("extra" + File.separator + "main_banner.png"), null
    )
    }
        catch (e: IOException) {
    //ignore, drawable stays null
            }
    // If the asset cannot be opened, drawable stays null and setImageDrawable clears the view, but
    // the state still becomes DefaultBanner.
    imageView.setImageDrawable(drawable)
    activity.bannerImageView!!.maxHeight = ScreenUtils.getScreenHeight() / 2
    activity.bannerState = BannerState.DefaultBanner
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
    }
