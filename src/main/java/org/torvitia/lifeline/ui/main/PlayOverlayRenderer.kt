/*
 * Builds a video banner. It copies the given frame into a new bitmap and draws a play icon over
 * its centre. It then shows the result in MainActivity's banner view, with the height capped at
 * half the screen, and sets bannerState to VideoBanner. Because it changes a view, it must run on
 * the UI thread.
 */
package org.torvitia.lifeline.ui.main

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import app.language.ScreenUtils
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.R

class PlayOverlayRenderer(val bitmap: Bitmap, val activity: MainActivity) : () -> Unit  {

    override fun invoke() {
        val bannerHeight = ScreenUtils.getScreenHeight() / 2
        // Falls back to ARGB_8888 when the source bitmap reports no config.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.alpha = 100
        val playOverlayOriginal = BitmapFactory.decodeResource(
            activity.resources,
    R.drawable.play_transparent
        )
        // The icon's side is a third of the banner height, computed with integer division before
        // toFloat. A screen height of 1920 gives a bannerHeight of 960 and a 320 by 320 icon.
        val playOverlayScaledSize = Math.round((bannerHeight / 3).toFloat())

        val playOverlayScaled = Bitmap.createScaledBitmap(
            playOverlayOriginal,
    playOverlayScaledSize,
    playOverlayScaledSize,
    true
     )

        canvas.drawBitmap(bitmap, Matrix(), null)
        // Centres the icon. For a 1080 by 608 frame and a 320 icon, the left edge is 540 minus
        // 160, which is 380, and the top is 304 minus 160, which is 144. Paint alpha 100 out of
        // 255 draws the icon partly transparent.
        canvas.drawBitmap(
            playOverlayScaled, (bitmap.width / 2
                    - playOverlayScaledSize / 2).toFloat(), (bitmap.height / 2
                    - playOverlayScaledSize / 2).toFloat(), paint
        )
        activity.bannerImageView!!.setImageBitmap(result)
        activity.bannerState = BannerState.VideoBanner
        activity.bannerImageView!!.maxHeight = bannerHeight
        AndroidUtils.fadeInView(activity.bannerImageView, 300)
    }}
