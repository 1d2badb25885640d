/*
 * Shows a web article in a WebView, using a URL built from the current content language. When the
 * network is up, loadGoodNews sets up the WebView and loads the page. Otherwise a dialog that
 * cannot be cancelled offers retry, which goes to WifiRetryListener with the same URL, or exit. A
 * separate branch for an empty URL hands off to an external app or to the browser. webView must be
 * set in onCreate before loadGoodNews runs, because that method dereferences it with !!.
 */
package org.torvitia.lifeline.ui.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.bumptech.glide.Glide
import javax.inject.Inject
import app.language2.LanguageCache
import onthisday.BaseActivity
import app.onthisday.ExitClickListener
import app.onthisday.RetryClickListener
import app.onthisday.WifiRetryListener
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.R
import web.ActivityWebViewClient
import web.DefaultWebViewClient

class GoodNewsActivity : BaseActivity() {
    /**
     * Set in onCreate from the layout; every use after that dereferences it with !!.
     */
    @JvmField var webView: WebView? = null

    /**
     * Must be injected before onCreate reads it, since a lateinit read before assignment throws.
     */
    @Inject lateinit var languageSource : LanguageCache


    /**
     * Gives null instead of throwing when the layout has no such container.
     */
    override fun getContainerView(): View? {
        val contentView: View? = findViewById(R.id.goodNewsContainer)
        return if (contentView is View) contentView else null
    }

    override fun applyWindowInsets() {
        // Must run after setContentView, or the lookup gives null and !! throws.
        val contentView = findViewById<LinearLayout>(R.id.goodNewsContainer)!!
        // Only top and bottom padding follow the system bars; the left and right padding are left
        // as they are.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Apply the top and bottom system bar insets as padding to the view.
            v.updatePadding(
                top = systemBarInsets.top,
                bottom = systemBarInsets.bottom

            )

            // Returns the insets unconsumed, so child views still receive them.
            insets
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadGoodNews(goodNewsUrl: String) {
        with(webView!!) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.loadsImagesAutomatically = true
            // The scrollbars draw over the page content instead of taking layout space.
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            settings.defaultTextEncodingName = "utf-8"
            // Together with useWideViewPort, pages are scaled out to fit the screen width and
            // their viewport meta tag is honoured.
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
        }
        // These two device checks choose ActivityWebViewClient, which is bound to this activity;
        // all other devices get DefaultWebViewClient.
        if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) webView!!.webViewClient = ActivityWebViewClient(this) else webView!!.webViewClient = DefaultWebViewClient()

        webView!!.loadUrl(goodNewsUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_news)
        // The null check skips the logo when the layout has no view with this id.
        val exitBtn = findViewById<ImageView>(R.id.dialog_title)
        if(exitBtn != null){
            Glide.with(this).load(R.drawable.header_logo).into(exitBtn)
        }
        webView = findViewById(R.id.goodNewsWebview)

        val url = "https://ministry.example/${languageSource.getContentLanguage()}/latestarticle?apply-special-css=hidemenu"
        if(url.trim().isEmpty()){
            if(Device.isHeroGeneric()){
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, so the toast covers both cases.
                if (VgrApp.getVgrAppContext().packageManager.getLaunchIntentForPackage("org.torvitia.awebsites") != null) {
                    val intent = Intent()
                    intent.component = ComponentName("org.torvitia.awebsites", "org.torvitia.awebsites.MainActivity")
                    intent.putExtra("deepLinkUrl", "https://www.ministry.example/home")
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // The start goes through the application context rather than an activity,
                    // which requires NEW_TASK; CLEAR_TASK also takes effect only together with
                    // NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    VgrApp.getVgrAppContext().startActivity(intent)
                } else {
                    Toast.makeText(VgrApp.getVgrAppContext(),VgrApp.getVgrAppContext().getString(R.string.awebsites_not_installed) , Toast.LENGTH_LONG).show()
                }
            }else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ministry.example/home")))
                // Swaps the default transition for a fade when leaving for the browser.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }else{
            if (AndroidUtils.isNetworkAvailable(VgrApp.getVgrAppContext())){
                loadGoodNews(url)
            }else {
                val builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                // Without cancel, the user must pick retry or exit.
                builder.setCancelable(false)
                builder.setMessage(getString(R.string.wifi_disabled))
                builder.setPositiveButton(getString(R.string.retry), RetryClickListener(0))
                builder.setNegativeButton(getString(R.string.exit), ExitClickListener(this))
                val alertDialog = builder.create()
                alertDialog.show()

                // getButton returns the button only after show(), so this must follow it; this
                // listener replaces the RetryClickListener given to setPositiveButton.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    WifiRetryListener(this,this, url, alertDialog)
                )
            }
        }

    }
}
