package org.torvitia.lifeline

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import app.di.AppComponentImpl
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.collection.MediaGridAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.ui.main.MainActivity
import org.torvitia.lifeline.ui.splash.SplashActivity
import java.time.Duration

/** Lets the main looper and the app's background threads run until [done], or about 20 s. */
fun runUntil(done: () -> Boolean) {
    // 200 rounds of 100 ms looper time and 100 ms real sleep make about 20 s; on timeout it
    // returns quietly, so callers assert afterwards.
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        // Idling only advances the main looper's clock; the real sleep gives background threads
        // time to run.
        Thread.sleep(100)
    }
}

/** Creates the service [type] and hands its binder to the screen that binds it with [intent], as the platform does. */
fun <T : Service> bindService(type: Class<T>, intent: Intent? = null): T {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(type).create().get()
    // Without this registration, bindService calls from a screen would not reach this instance;
    // the binder is the one returned for [intent].
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.onBind(intent))
    return service
}

/** Starts the app as the launcher does (Splash) and returns the intent of the screen that Splash opens. */
fun startApp(): Intent? {
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    var next: Intent? = null
    // Reading nextStartedActivity takes the intent off the queue.
    runUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    return next
}

/** Starts the app as the launcher does (Splash) and returns Main once Splash has opened it. */
fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, startApp()).setup().get()

/** Taps [pageId] in Main's list [listId] once the list shows it, and returns the intent of the screen it starts. */
fun MainActivity.openFromList(listId: Int, pageId: Int): Intent {
    val list = findViewById<RecyclerView>(listId)!!
    // Items load in the background, so this waits until the page is among them.
    runUntil { (list.adapter as? MediaGridAdapter)?.items?.any { it.publication?.pageid == pageId } == true }
    openMedia((list.adapter as MediaGridAdapter).items.first { it.publication?.pageid == pageId }.publication)
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** Taps Main's On This Day card once it shows, and returns the intent of the screen it starts. */
fun MainActivity.openOnThisDay(): Intent {
    val otd = otdRecyclerView!!
    runUntil { (otd.adapter?.itemCount ?: 0) > 0 }
    // A RecyclerView makes child views only after measure and layout; 1080 by 600 leaves room for
    // the first card, so getChildAt(0) isn't null.
    otd.measure(0, 0); otd.layout(0, 0, 1080, 600)
    openMedia(MainActivity.openPublicationFromRecyclerView(otd.getChildAt(0), 0, otd))
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/**
 * Signs in against the stand-in sign-in server at [serverUrl], the test playing the browser's part (the test device
 * has none): the server answers the flow's request with a redirect holding a code, and Splash exchanges it for tokens.
 */
fun signIn(serverUrl: String) {
    val graph = App.appComponent as AppComponentImpl
    val authRepo = graph.dataSource.get()
    val service = AuthorizationServiceConfiguration(
        Uri.parse("$serverUrl/connect/authorize"), Uri.parse("$serverUrl/connect/token"))
    // Saved before the response arrives, so the state store holds this server's configuration when
    // Splash handles it.
    authRepo.stateStore.saveState(AuthState(service))
    val request = AuthorizationRequest.Builder(service, authRepo.config.clientId, "code",
        Uri.parse(authRepo.config.redirectUri)).setScope(authRepo.config.scope).build()
    val call = URL(request.toUri().toString()).openConnection() as HttpURLConnection
    // Redirects aren't followed, so the Location header holding the code stays readable.
    call.instanceFollowRedirects = false
    val redirect = AuthorizationResponse.Builder(request)
        .fromUri(Uri.parse(call.getHeaderField("Location"))).build().toIntent()
    // The response intent is retargeted at Splash, which exchanges the code.
    Robolectric.buildActivity(SplashActivity::class.java, redirect.setClass(App.appContext!!, SplashActivity::class.java)).setup()
    runUntil { graph.contentManager.get().isLoggedIn() }
}
