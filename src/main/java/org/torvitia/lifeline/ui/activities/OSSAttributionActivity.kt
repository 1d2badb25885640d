/*
 * Shows a bundled HTML attribution page from app assets in a WebView drawn edge to edge. The
 * window background is set to the primary color, and the WebView is made almost fully transparent
 * so that color shows through. AttributionWebViewClient hides the view while the page loads and
 * fades it in when loading ends. Padding from the window insets is applied once the window is
 * attached.
 */
package org.torvitia.lifeline.ui.activities

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.download.ViewUtils
import app.onthisday.WindowInsetsPaddingListener
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.R

class OSSAttributionActivity : Activity() {
    /**
     * Runs after onCreate has set the layout, so the WebView lookup succeeds; the view is handed
     * to ViewUtils with WindowInsetsPaddingListener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val contentView: View = findViewById(R.id.attribution_webview)!!
        ViewUtils.applyInitialPadding(
            contentView, WindowInsetsPaddingListener
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Applies a fade instead of the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oss_attribution)
        val ossAttributionWebView = findViewById<WebView>(R.id.attribution_webview)!!
        // setPadding takes pixels, so the 20 px inset looks smaller on denser screens.
        ossAttributionWebView.setPadding(20,20,20,20)
        ossAttributionWebView.loadUrl("file:///android_asset/public/html/ossAttribution.html")
        // An alpha of 1 out of 255 leaves the view nearly invisible, so the primary-color window
        // background set below shows through.
        ossAttributionWebView.setBackgroundColor(Color.argb(1, 0, 0, 0))
        ossAttributionWebView.webViewClient = AttributionWebViewClient()
        this.window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)))
        // Content draws behind the system bars, which is why inset padding is applied in
        // onAttachedToWindow.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Hiding on start and fading in on finish keeps a half-rendered page from showing.
     */
    class AttributionWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            view.visibility = View.INVISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            AndroidUtils.fadeInView(view)
            super.onPageFinished(view, url)
        }
    }
}
