package auth

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.internal.measurement.g4_2
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.sync.Mutex
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Semaphore
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.client.AuthException
import org.torvitia.lifeline.R

/**
 * AuthRepo provides a high level API for interacting with the authorization service library for OAuth2
 */
class AuthRepo(
    /**
     * The client configuration for this repo
     */
    val config: AuthConfig,

    /**
     * An implementation of [AuthStateStore] to use for storing the authState object
     */
    val stateStore: AuthStateStore
) {
    private val tag: String = AuthRepo::class.java.simpleName
    private val mutex = Mutex()

    /**
     * This stays null until initAuthService runs, and performTokenRefresh dereferences it with !!.
     */
    private var authService: net.openid.appauth.g_2? = null
    /**
     * clientId, redirectUri and scope are filled only by loadServiceConfig. Before that, isReady
     * is false and startUserAuth throws on clientId.
     */
    private var clientId: String? = null
    private var redirectUri: String? = null
    private var scope: String? = null

    private var listener: AuthListener? = null
    private var context: Context? = null // required for creating and using custom tabs

    private val semaphore = Semaphore(1)
    var authState: net.openid.appauth.d_2? = null

    init {

        // The state is restored once at construction and may be null when nothing was stored.
        authState = stateStore.readState()
    }

    /**
     * Signs a user into the app by attempting an authorization request in a Custom Tab
     */
    fun startUserAuth(config: LoginBuilder) {
        Log.i(tag, "Starting user auth")
        listener?.onEvent(AuthEvent.AUTH_USER_AUTH_START)
        // This returns without a failure event when no configuration is present, even though the
        // start event was already sent.
        val serviceConfig = authState?.c() ?: return

        // Build the auth request
        val requestBuilder = net.openid.appauth.e_2.a_2(
            serviceConfig,
            clientId!!,
            "code",
            Uri.parse(redirectUri)
        )

        // A null or empty scope sends none. Otherwise it is split on runs of spaces and trailing
        // empties are dropped, so "openid  profile " gives [openid, profile].
        scope.let {
            if (TextUtils.isEmpty(it)) {
                requestBuilder.h = null
            } else {
                requestBuilder.h = g4_2.x(
                    Arrays.asList(*it!!.split(Regex(" +")).dropLastWhile { part -> part.isEmpty() }
                        .toTypedArray())
                )
            }
        }

        val isoLanguageCode: String? = config.isoLanguageCode
        // ui_locales is added only when an ISO language code is given.
        isoLanguageCode?.let {
            requestBuilder.o = net.openid.appauth.a_2.a(
                Collections.singletonMap(
                    "ui_locales", isoLanguageCode
                ), net.openid.appauth.e_2.p
            )
        }

        // Perform the auth request
        val authRequest = requestBuilder.a()
        val authUri = authRequest.c()
        // FLAG_MUTABLE exists only from Android 12, so both branches pass 0 on older versions.
        var flags = PendingIntent.FLAG_MUTABLE

        if (this.config.getLoginIntent() != null) {
            // This is the builder's own Intent, so its data and deepLinkUrl extra are overwritten
            // on each login.
            val authorizationIntent = this.config.getLoginIntent()!!
            authorizationIntent.setData(authUri)
            authorizationIntent.putExtra("deepLinkUrl", authUri.toString())

            val pendingFlags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 0 else flags
            // Intent(context, ...) needs the context stored by initAuthService, and it throws with
            // a null context.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, Intent(context, this.config.getSplashActivity()), pendingFlags
            )

            // Here config is the LoginBuilder parameter, not this.config, and its activity
            // launches the flow.
            val activity = config.activity
            activity.startActivity(
                AuthorizationManagementActivity.createStartIntent(
                    activity, authRequest, authorizationIntent, pendingIntent, null
                )
            )
        }
        // Not using a login intent
        else {
            val intent = Intent(Intent.ACTION_VIEW)

            // Create a custom tabs intent builder
            val intentBuilder = n.a_2()

            // Disable the title in the custom tab.
            intent.putExtra(
                "android.support.customtabs.extra.TITLE_VISIBILITY",
                0
            )
            // Enable url bar hiding
            intent.putExtra(
                "android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true
            )

            // Set the tool bar color
            intentBuilder.a = d0.a_2.b(
                context!!, R.color.appauth_toolbarColor
            ) or 0xff000000.toInt()

            // Pending intents are mutable only on Android 12 and up
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                flags = 0
            }

            // Add Session to Intent
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                val bundle = Bundle()
                c0.k_2.b(bundle, "android.support.customtabs.extra.SESSION", null)
                intent.putExtras(bundle)
            }

            // Disable instant apps
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", false)

            // Add custom tab specific arguments to the intent
            val optionsBundle: Bundle = Bundle()

            // The color was set above with the top byte forced to 0xFF, so 0x003366CC becomes the
            // opaque 0xFF3366CC.
            val toolbarColor = intentBuilder.a
            if (toolbarColor != null) {
                optionsBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
            }

            intent.putExtras(optionsBundle)
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)

            // Build the custom tab intent
            val customTabsIntent = n.d_2(intent)

            var authorizationRequestIntent: net.openid.appauth.i_2? = null

            val service = authService
            if (service != null) {
                val pendingIntent = PendingIntent.getActivity(
                    context, 0, Intent(context, this.config.getSplashActivity()), flags
                )

                // The browser chosen by the authorization service, if any
                val serviceConfiguration = service.c

                // Build the authorization request intent
                authorizationRequestIntent = if (serviceConfiguration == null) {
                    net.openid.appauth.i_2.a_2()
                } else {
                    val uri: Uri = authRequest.c()
                    val useCustomTab = serviceConfiguration.d
                    val authIntent: Intent = if (useCustomTab) {
                        customTabsIntent.a
                    } else {
                        Intent(Intent.ACTION_VIEW)
                    }
                    // Pinning the package keeps the request in the chosen browser instead of
                    // showing a chooser.
                    authIntent.setPackage(serviceConfiguration.a)
                    authIntent.setData(uri)
                    hc.a_2.a(
                        "Using %s as browser for auth, custom tab = %s",
                        authIntent.getPackage(),
                        useCustomTab.toString()
                    )
                    hc.a_2.a("Initiating authorization request to %s", authRequest.a.a)

                    net.openid.appauth.i_2.b_2(authIntent)
                }

                // Open the intent if one was successfully built
                if (authorizationRequestIntent is net.openid.appauth.i_2.b_2) {
                    val serviceContext = service.a
                    serviceContext.startActivity(
                        AuthorizationManagementActivity.createStartIntent(
                            serviceContext, authRequest, authorizationRequestIntent.a, pendingIntent, null
                        )
                    )
                }
            }

            // No browser was found
            if (authorizationRequestIntent is net.openid.appauth.i_2.a_2) {
                listener?.onFailure(
                    AuthEvent.AUTH_LOGIN_START, AuthException("No browser available")
                )
            } else {
                listener?.onBrowserLaunched()
            }
        }
    }

    /**
     * Performs a token refresh request to obtain an updated access token.
     *
     * @return An [AuthResult] indicating the success or failure of the token refresh request.
     */
    suspend fun performTokenRefresh(): AuthResult = suspendCoroutine { continuation ->
        // Client authentication built from the configured value.
        val clientAuth = net.openid.appauth.j_2(config.getTokenEndpoint())
        val state = authState
        if (state != null) {
            // initAuthService must have run first; getUserAccessToken calls it just before this.
            val authZgService = authService!!
            val callback = TokenRequestCallback(continuation, this)

            // Perform the token refresh request.
            val additionalParams = Collections.emptyMap<String, String>()
            s8.a_2.j(additionalParams, "additional params cannot be null")
            // When state.e() is false, the current tokens go to the callback and no request is
            // sent.
            if (!state.e()) {
                callback.a(state.a(), state.d(), null)
            } else if (state.a == null) {
                // This is reported through the callback, so the caller receives an Error rather
                // than an exception.
                callback.a(
                    null, null,
                    AuthorizationException.g(
                        AuthorizationException.a_2.a,
                        IllegalStateException("No refresh token available and token have expired")
                    )
                )
            } else {
                s8.a_2.j(state.h, "pending actions sync object cannot be null")
                // Only the first caller creates the list and sends a request. Concurrent callers
                // add their callback to state.i and send nothing.
                synchronized(state.h) {
                    val pendingActions = state.i
                    if (pendingActions != null) {
                        // A refresh is already running; the callback waits for it.
                        pendingActions.add(callback)
                        // This leaves the lambda without resuming, so the coroutine stays
                        // suspended until its callback is invoked.
                        return@suspendCoroutine
                    }
                    val list = ArrayList<net.openid.appauth.d_2.a_2>()
                    state.i = list
                    list.add(callback)
                }
                // An exception thrown here escapes performTokenRefresh, and getUserAccessToken
                // turns it into Error(-1, message).
                if (state.a == null) {
                    throw IllegalStateException("No refresh token available for refresh request")
                }
                val lastResponse =
                    state.d ?: throw IllegalStateException("No authorization configuration available for refresh request")
                val lastRequest = lastResponse.a
                val request =
                    net.openid.appauth.p_2.a_2(lastRequest.a, lastRequest.b)
                s8.a_2.i("grantType cannot be null or empty", "refresh_token")
                request.d = "refresh_token"
                val scope1 = state.d.a.h
                if (TextUtils.isEmpty(scope1)) {
                    request.f = null
                } else {
                    request.f = g4_2.x(
                        Arrays.asList(*scope1!!.split(Regex(" +")).dropLastWhile { part -> part.isEmpty() }
                            .toTypedArray())
                    )
                }
                val refreshToken = state.a
                if (refreshToken != null) {
                    s8.a_2.i(
                        "refresh token cannot be empty if defined",
                        refreshToken
                    )
                }
                // This may be null, since the empty-string check above runs only for a non-null
                // token.
                request.h = refreshToken
                request.j = net.openid.appauth.a_2.a(
                    additionalParams,
                    net.openid.appauth.p_2.k
                )
                authZgService.a(request.a(), clientAuth, net.openid.appauth.c_2(state))
            }
        }
    }

    /**
     * Checks whether the stored state has a refresh token and is authorized, meaning it holds no
     * authorization error and has an access token or an ID token.
     *
     * @return `true` if so; `false` otherwise.
     */
    fun needsRefresh(): Boolean {
        return authState?.b() != null &&
                authState != null &&
                authState?.g == null &&
                (
                        authState?.a() != null ||
                                authState?.d() != null
                        )
    }

    /**
     * Checks if the object is ready based on the presence of necessary components.
     *
     * @return `true` if the object is ready; `false` otherwise.
     */
    fun isReady(): Boolean {
        // All four must be non-null, and the last three are set only by loadServiceConfig.
        return authState?.c() != null &&
                clientId != null &&
                redirectUri != null &&
                scope != null
    }

    /**
     * Fails the login process and triggers an event to inform listeners.
     *
     * @param ex The exception indicating the cause of the login failure.
     */
    fun failLogin(ex: AuthException) {
        Log.i(tag, "Failing login")
        listener?.onFailure(AuthEvent.AUTH_LOGIN_START, ex)
    }

    /**
     * Reads the client configuration and initiates the login process.
     *
     * @param config The builder used to start the login process.
     */
    fun loadServiceConfig(config: LoginBuilder) {
        Log.i(tag, "Finishing service config")
        Log.i(
            tag,
            "${authState?.c()?.a}  authorization endpoint: "
        )
        // This throws NullPointerException when authState or its c() is null, so a stored state is
        // required here.
        Log.i(tag, "${authState?.c()!!.b}  token endpoint: ")

        Log.i(tag, "Starting client config")
        // These must be set before startUserAuth below, which dereferences clientId.
        clientId = this.config.getClientId()
        redirectUri = this.config.getRedirectUri()
        scope = this.config.getScope()

        Log.i(tag, "Finishing client config")
        Log.i(tag, "$clientId  client id: ")
        Log.i(tag, "$redirectUri  redirect uri: ")
        Log.i(tag, "$scope  auth scope: ")

        startUserAuth(config)
    }

    /**
     * Initializes the authorization service with the provided context.
     *
     * @param context The context used to initialize the authorization service.
     */
    fun initAuthService(context: Context) {
        this.context = context

        val browserAllowList = ec.d_2(ec.m_2.e, ec.m_2.g, ec.m_2.h, ec.m_2.f, ec.m_2.i)
        val builderr = net.openid.appauth.b_2(browserAllowList, m4.f0_2(6))
        // Each call builds a new service and replaces the previous one, and getUserAccessToken
        // calls this on every online request.
        authService = net.openid.appauth.g_2(context, builderr)
    }

    /**
     * Refreshes the access token when the network is available and a state exists; otherwise
     * returns the access token of the stored state.
     */
    suspend fun getUserAccessToken(context: Context, isNetworkAvailable: () -> Boolean): AuthResult {
        if (isNetworkAvailable.invoke() && authState != null) {

            // The mutex serializes online token requests across coroutines. It is locked before
            // the try, so unlock runs only once the lock is held.
            mutex.lock()
            initAuthService(context)
            val result: AuthResult
            try {
                result = try {
                    performTokenRefresh()
                } catch (e: Exception) {
                    // Any exception becomes Error with code -1 and its message, or "" when it has
                    // none.
                    AuthResult.Error(
                        -1,
                        e.message ?: ""
                    )
                }
            } finally {
                if (mutex.isLocked) {
                    mutex.unlock()
                }
            }
            return result

        } else {
            // When offline or without a state, no request is made, and the store is reread rather
            // than using authState.
            val state = stateStore.readState()
            return if (state?.a() != null) {
                AuthResult.Success(state.a())
            } else {
                // Success is returned even without a token, and this path never yields Error.
                AuthResult.Success(null)
            }
        }
    }
}
