/*
 * Acts as the launch screen that decides where the app goes on startup. onCreate reads the
 * incoming intent: a sign-in result goes to the auth manager, a "pageid" extra marks a publication
 * to open from a notification, and a shortcut action replaces the default MainActivity target in
 * nextIntent. A coroutine on lifecycleJob then installs packages behind a progress bar, syncs
 * content behind the system splash, or proceeds offline with stored content; install completion
 * and sync both hand RetryProceedAction to syncContent as its callback. proceedToNextScreen then
 * opens the pending publication, starts nextIntent, pulls content, or shows a no-internet dialog
 * whose retry runs it again. isStarted and recreatePending carry an install failure across onStop
 * and onStart, so the error dialog only appears while the activity is started.
 */
package org.torvitia.lifeline.ui.splash

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Browser
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.mostRecentPublishedCollectionChild
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.PublicationNavigator
import org.torvitia.lifeline.data.SubmitCallback
import org.torvitia.lifeline.notif.OneSignalNotificationManager
import org.torvitia.lifeline.ui.activities.GoodNewsActivity
import org.torvitia.lifeline.ui.main.MainActivity
import org.torvitia.lifeline.ui.qotd.QotdActivity
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity
import org.torvitia.lifeline.ui.voice.TapePlayerActivity
import app.sso.AuthManager
import splash.SplashActivityBase
import dialogs.AlertDialogHelper
import app.language2.LanguageCache
import app.download.ViewUtils
import app.download.InitialPadding
import install.InstallProgress
import auth.SecureSharedPreferences
import shortcuts.ShortcutsHelper
import storage.StorageInitializer
import tracking.ArticleTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.torvitia.lifeline.R
import kotlin.coroutines.CoroutineContext

class SplashActivity : SplashActivityBase(), CoroutineScope {
    private val lifecycleJob: Job = Job()
    /**
     * The context holds only the job, so the launch in onCreate names its own dispatcher;
     * cancelling lifecycleJob in onDestroy cancels that install or sync coroutine.
     */
    override val coroutineContext: CoroutineContext get() = lifecycleJob

    lateinit var viewModel: SplashViewModel
    /**
     * These four fields are not assigned in this class, so they must be set before onCreate reads
     * them, or access throws UninitializedPropertyAccessException.
     */
    lateinit var ssoInteractor: AuthManager
    lateinit var secureSharedPreferences: SecureSharedPreferences
    lateinit var languageManager: LanguageCache
    lateinit var oneSignalNotificationManager: OneSignalNotificationManager

    /**
     * Set when installation fails while the activity is stopped; onStart then shows the error
     * dialog and clears it.
     */
    private var recreatePending = false
    private var isStarted = false
    private var isNetworkAvailable = false
    /**
     * Defaults to MainActivity with FLAG_ACTIVITY_CLEAR_TASK; a matching shortcut action in
     * onCreate replaces it.
     */
    private var nextIntent: Intent? = null
    /**
     * Content language at creation; onStart compares it with the current one and recreates the
     * activity on a change.
     */
    private var currentLanguage: String = "en"

    /**
     * -1 means no page; navigateToPublication resets it to -1 before choosing a branch, so a later
     * call cannot reuse the same id.
     */
    private var pendingPageId: Int = -1
    /**
     * Routes proceedToNextScreen to navigateToPublication; each branch of navigateToPublication
     * clears it.
     */
    private var hasPendingPageNavigation = false

    override fun getContainerView(): View? = findViewById(R.id.splash_container)

    override fun applyWindowInsets() {
        getContainerView()?.let { container ->
            ViewUtils.applyInitialPadding(container, WindowInsetsListener(container, this))
        }
    }

    /**
     * Sets the container's top margin to the cutout's safe inset, or the view's own top padding
     * without a cutout, and its bottom margin to the system bar inset plus 20dp. For example, at
     * density 2.0 the 20dp becomes 40px, so a 48px navigation bar gives a bottom margin of 88px.
     */
    private class WindowInsetsListener(private val view: View, private val activity: SplashActivity) : (View, WindowInsetsCompat, InitialPadding) -> WindowInsetsCompat {
        override fun invoke(v: View, windowInsets: WindowInsetsCompat, padding: InitialPadding): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The top margin follows the display cutout when there is one
            val topPadding = windowInsets.displayCutout?.let { cutout -> cutout.safeInsetTop } ?: v.paddingTop

            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.setMargins(params.leftMargin, topPadding, params.rightMargin,
                    insets.bottom + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity.resources.displayMetrics).toInt())
                // Reassigning layoutParams requests a new layout so the new margins take effect.
                view.layoutParams = params
            }
            // The insets are returned unchanged and are not consumed here.
            return windowInsets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate so the system splash is attached to
        // this activity.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        // App.prefs must be non-null at this point; the !! throws otherwise.
        secureSharedPreferences.importFrom(App.prefs!!)
        val isEnglish = languageManager.getContentLanguage() == "en"
        // True for English; for "ro" true unless the stored radio preference is false, since it
        // defaults to true; false for every other language.
        val isRadioLive = isEnglish || (languageManager.getContentLanguage() == "ro" &&
                App.prefs!!.getBoolean(languageManager.getRadioLiveKey(), true))
        ShortcutsHelper.setupShortcuts(this, isRadioLive)

        nextIntent = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        App.isInitialized = false

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val color = ContextCompat.getColor(this, R.color.colorPrimary)
        window.setNavigationBarColor(color)

        // This network snapshot drives the branches in onCreate, while proceedToNextScreen and the
        // retry button check the network again.
        isNetworkAvailable = AndroidUtils.isNetworkAvailable(this)
        currentLanguage = languageManager.getContentLanguage()

        val authResponse = AuthorizationResponse.fromIntent(intent)
        val authException = AuthorizationException.fromIntent(intent)

        // A sign-in result is only handled when the user is not logged in; otherwise a page id in
        // the same intent can still be processed.
        if (!ssoInteractor.isLoggedIn() && (authResponse != null || authException != null)) {
            ssoInteractor.handleIntent(intent)
        } else if (intent != null && intent.hasExtra("pageid") && isNetworkAvailable) {
            val actionIntent = intent
            // Reads the id, then strips extras, action, data and flags and sets the emptied
            // intent, so getIntent no longer carries the page id.
            pendingPageId = actionIntent.getIntExtra("pageid", -1)
            actionIntent.removeExtra("pageid")
            actionIntent.replaceExtras(Bundle())
            actionIntent.action = ""
            actionIntent.data = null
            actionIntent.flags = 0
            setIntent(actionIntent)
            hasPendingPageNavigation = true

            // With content already stored, the notification target opens at once and install or
            // sync is skipped; navigateToPublication closes this screen, or syncs first when the
            // page is invalid.
            if (viewModel.hasLocalContent) {
                navigateToPublication()
                return
            }
        }

        // "@" signs are removed before comparing, so an action that differs from a string resource
        // only by "@" still matches it.
        intent?.action?.replace("@", "")?.let { action ->
            try {
                when (action) {
                    getString(R.string.qotd) -> nextIntent = Intent(this, QotdActivity::class.java)
                    getString(R.string.voice_radio_label) -> nextIntent = Intent(this, TapePlayerActivity::class.java)
                    getString(R.string.view_website) -> {
                        // EXTRA_APPLICATION_ID lets the browser reuse one window for this app, and
                        // NEW_TASK starts the browser outside this task.
                        nextIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.branhamorg))).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                            addCategory(Intent.CATEGORY_BROWSABLE)
                        }
                    }
                    getString(R.string.latest_article) -> {
                        val isLatestRadioLive = languageManager.getContentLanguage() == "en" ||
                                (languageManager.getContentLanguage() == "ro" &&
                                        App.prefs!!.getBoolean(languageManager.getRadioLiveKey(), true))
                        nextIntent = if (isLatestRadioLive) Intent(this, TapePlayerActivity::class.java) else Intent(this, GoodNewsActivity::class.java)
                    }
                }
            } catch (e: NumberFormatException) { }
        }

        // Main.immediate runs the block on the main thread at once, up to its first suspension, so
        // setContentView happens during onCreate.
        launch(Dispatchers.Main.immediate) {
            // Online with an install needed shows the progress layout; online otherwise syncs
            // behind the system splash; offline with stored content proceeds directly; offline
            // with no content does nothing here, and onResume shows the no-internet dialog.
            if (viewModel.isInstallRequired() && isNetworkAvailable) {
                setContentView(R.layout.activity_splash)

                try {
                    // A failure is recorded; the dialog appears at once only while started, and
                    // otherwise recreatePending defers it to onStart.
                    viewModel.installPackages()
                        .collect(InstallProgressCollector(this@SplashActivity))
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.message

                    if (isStarted) {
                        AlertDialogHelper(this@SplashActivity).show()
                    } else {
                        recreatePending = true
                    }
                }
            } else if (isNetworkAvailable) {
                // Keep the system splash screen up while content syncs
                splashScreen.setKeepOnScreenCondition { true }
                viewModel.syncContent(RetryProceedAction(this@SplashActivity))
            } else if (viewModel.hasLocalContent) {
                splashScreen.setKeepOnScreenCondition { true }
                proceedToNextScreen()
            }
        }

        // Storage setup runs on IO in the app scope, so it can outlive this activity. Below M it
        // always runs; on M and later it runs only when read permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            App.appScope.launch(Dispatchers.IO) {
                StorageInitializer.initialize()
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            App.appScope.launch(Dispatchers.IO) {
                StorageInitializer.initialize()
            }
        }
    }

    /**
     * Passed to syncContent from onCreate, from install completion and from the
     * invalid-publication branch of navigateToPublication; invoking it ends in
     * proceedToNextScreen.
     */
    private class RetryProceedAction(private val activity: SplashActivity) : () -> Unit {
        override fun invoke() {
            // Loads the lifeline data that the screens read through ContentSource (the notification dialog waits for it).
            activity.playbackService.register(object : SubmitCallback { override fun onSuccess() {}; override fun onError() {} })
            activity.proceedToNextScreen()
        }
    }

    /**
     * Completed starts the content sync, InProgress moves the seek bar, and other states are
     * ignored. The seek bar lookup depends on activity_splash having been set before collection
     * starts.
     */
    private class InstallProgressCollector(private val activity: SplashActivity) : FlowCollector<InstallProgress> {
        override suspend fun emit(value: InstallProgress) {
            when (value) {
                InstallProgress.Completed -> activity.viewModel.syncContent(RetryProceedAction(activity))
                is InstallProgress.InProgress -> {
                    val progressBar = activity.findViewById<SeekBar>(R.id.installProgressBar)
                    progressBar!!.progress = value.percentProgress
                }
                else -> {}
            }
        }
    }

    /**
     * Stored content with a pending page opens the publication; stored content without one starts
     * nextIntent and closes this screen. Without stored content, being online pulls content if the
     * language changed, and being offline shows the retry dialog.
     */
    fun proceedToNextScreen() {
        if (viewModel.hasLocalContent && hasPendingPageNavigation) {
            navigateToPublication()
        } else if (viewModel.hasLocalContent && !hasPendingPageNavigation) {
            startActivity(nextIntent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        } else if (AndroidUtils.isNetworkAvailable(this)) {
            viewModel.pullContentIfLanguageChanged()
        } else {
            showNoInternetDialog()
        }
    }

    /**
     * Looks up pendingPageId as a publication. If it is missing or invalid, the id is tried as a
     * collection and its most recent published child is used instead.
     */
    fun navigateToPublication() {
        var pub: Publication? = viewModel.contentRepo.getPublication(pendingPageId)

        if (pub == null || !pub.isValidPublication) {
            val collection = viewModel.contentRepo.getCollection(pendingPageId)
            if (collection != null) {
                pub = collection.mostRecentPublishedCollectionChild()
            }
        }

        val isValid = pub?.isValidPublication == true
        pendingPageId = -1

        // For a valid publication that is not text-only, a notification whose page id matches is
        // cancelled in the system tray and removed from the manager, and the article entry is
        // completed. The publication opens whether or not a notification matched.
        if (isValid && ContentCategory.forCode(pub!!.categoryid) != ContentCategory.textOnly) {
            hasPendingPageNavigation = false

            val notification = oneSignalNotificationManager.notificationsByPageId.values.firstOrNull {
                OneSignalNotificationManager.getPageId(it) == pub.pageid
            }

            if (notification != null) {
                val androidId = notification.androidNotificationId
                val nManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nManager.cancel(androidId)
                oneSignalNotificationManager.removeNotification(notification)
                ArticleTracker.getInstance().completeArticleEntry()
                PublicationNavigator.openPublication(this, pub, EntryPoint.FROM_NOTIFICATION.value)
            } else {
                PublicationNavigator.openPublication(this, pub, EntryPoint.FROM_NOTIFICATION.value)
            }
            finish()

        } else if (isValid && ContentCategory.forCode(pub!!.categoryid) == ContentCategory.textOnly) {
            // Text-only content is tracked by masterpageid, while the stats call uses pageid on
            // the app scope so it can finish after this activity does.
            viewModel.statsInteractor.trackArticleEntry(pub.masterpageid)

            val intent = Intent(this, TextNotificationActivity::class.java)
            App.appScope.launch {
                viewModel.statsInteractor.sendStats(pub.pageid, EntryPoint.FROM_NOTIFICATION, null, 0L)
            }
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            // Here the latest notification is cancelled, not one matched by page id as in the
            // branch above.
            val latestNotification = oneSignalNotificationManager.latestNotification
            if (latestNotification != null) {
                val androidId = oneSignalNotificationManager.latestNotification!!.androidNotificationId
                val nManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nManager.cancel(androidId)
                oneSignalNotificationManager.removeNotification(latestNotification)
            }

            ArticleTracker.getInstance().completeArticleEntry()
            hasPendingPageNavigation = false
            finish()

        } else if (isValid) {
            startActivity(nextIntent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            hasPendingPageNavigation = false
            finish()
        } else {
            // An invalid or missing publication falls back to a content sync, and a non-fatal
            // error is recorded with the page id, or "null" when nothing was found.
            hasPendingPageNavigation = false
            viewModel.syncContent(RetryProceedAction(this))

            val errorMsg = (pub?.let { "${it.pageid} is an invalid publication" } ?: "publication is invalid: null")
            FirebaseCrashlytics.getInstance().recordException(Exception(errorMsg))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling after super.onDestroy stops any install or sync coroutine still running on
        // this scope.
        lifecycleJob.cancel()
    }

    override fun onResume() {
        super.onResume()
        val available = AndroidUtils.isNetworkAvailable(this)
        // Offline with no stored content, each resume shows the retry dialog.
        if (!available && !viewModel.hasLocalContent) {
            if (!viewModel.hasLocalContent) showNoInternetDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // isStarted stays true until onStop, which lets an install failure show its dialog
        // immediately.
        isStarted = true

        if (recreatePending) {
            AlertDialogHelper(this).show()
            recreatePending = false
        } else {
            val latestLang = languageManager.getContentLanguage()
            // For example, a language switched from "en" to "ro" while this screen was stopped
            // triggers recreate, which runs onCreate again with the new language.
            if (latestLang != currentLanguage) {
                recreate()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
    }

    fun showNoInternetDialog() {
        val builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
        // Not cancelable, so the user must choose retry or exit; exit finishes the activity.
        builder.setCancelable(false)
        builder.setMessage(getString(R.string.internet_access_required))
        builder.setPositiveButton(getString(R.string.retry)) { _, _ -> }
        builder.setNegativeButton(getString(R.string.exit)) { _, _ -> finish() }

        val dialog = builder.create()
        dialog.show()

        // Replaces the default handler so the dialog stays open while still offline
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val connected = AndroidUtils.isNetworkAvailable(this)
            if (connected) {
                dialog.dismiss()
                // Runs the decision again: with content still missing and the network back, it
                // pulls content instead of starting a screen.
                proceedToNextScreen()
            }
        }
    }

    companion object {
        val NOT_SET = 0
    }
}
