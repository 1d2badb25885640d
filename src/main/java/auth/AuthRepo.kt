package auth

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.auth0.android.jwt.JWT
import app.network.ApiClientFactory
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.sync.Mutex
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Semaphore
import java.net.HttpURLConnection
import java.security.MessageDigest
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.LogoutAction
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.BrowserAllowList
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.client.AuthException
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.internal.Logger
import okhttp3.HttpUrl.Companion.toHttpUrl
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
    val tag: String = AuthRepo::class.java.simpleName
    private val mutex = Mutex()

    /**
     * This stays null until initAuthService runs, and performTokenRefresh dereferences it with !!.
     */
    var authService: AuthorizationService? = null
    /**
     * clientId, redirectUri and scope are filled only by loadServiceConfig. Before that, isReady
     * is false and startUserAuth throws on clientId.
     */
    private var clientId: String? = null
    private var redirectUri: String? = null
    private var scope: String? = null

    var listener: AuthListener? = null
    var context: Context? = null // required for creating and using custom tabs

    private val semaphore = Semaphore(1)
    var authState: AuthState? = null
    var pendingRequest: AuthorizationRequest? = null
    var pendingResponse: AuthorizationResponse? = null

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
        val serviceConfig = authState?.authorizationServiceConfiguration ?: return

        // Build the auth request
        val requestBuilder = AuthorizationRequest.Builder(
            serviceConfig,
            clientId!!,
            "code",
            Uri.parse(redirectUri)
        )

        // A null or empty scope sends none. Otherwise it is split on runs of spaces and trailing
        // empties are dropped, so "openid  profile " gives [openid, profile].
        scope.let {
            if (TextUtils.isEmpty(it)) {
                requestBuilder.setScope(null)
            } else {
                requestBuilder.setScopes(
                    Arrays.asList(*it!!.split(Regex(" +")).dropLastWhile { part -> part.isEmpty() }
                        .toTypedArray())
                )
            }
        }

        val isoLanguageCode: String? = config.isoLanguage
        // ui_locales is added only when an ISO language code is given.
        isoLanguageCode?.let {
            requestBuilder.setUiLocales(isoLanguageCode)
        }

        // Perform the auth request
        val authRequest = requestBuilder.build()
        val authUri = authRequest.toUri()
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
            // Create a custom tabs intent builder
            val intentBuilder = CustomTabsIntent.Builder()

            // Disable the title in the custom tab.
            intentBuilder.setShowTitle(false)
            // Enable url bar hiding
            intentBuilder.setUrlBarHidingEnabled(true)

            // Set the tool bar color
            val toolbarColor = ContextCompat.getColor(
                context!!, R.color.appauth_toolbarColor
            ) or 0xff000000.toInt()

            // Pending intents are mutable only on Android 12 and up
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                flags = 0
            }

            // Disable instant apps
            intentBuilder.setInstantAppsEnabled(false)

            // The color was set above with the top byte forced to 0xFF, so 0x003366CC becomes the
            // opaque 0xFF3366CC.
            intentBuilder.setToolbarColor(toolbarColor)
            intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT)

            // Build the custom tab intent
            val customTabsIntent = intentBuilder.build()

            var authorizationRequestIntent: LogoutAction? = null

            val service = authService
            if (service != null) {
                val pendingIntent = PendingIntent.getActivity(
                    context, 0, Intent(context, this.config.getSplashActivity()), flags
                )

                // The browser chosen by the authorization service, if any
                val serviceConfiguration = service.browserDescriptor

                // Build the authorization request intent
                authorizationRequestIntent = if (serviceConfiguration == null) {
                    LogoutAction.NoBrowser()
                } else {
                    val uri: Uri = authRequest.toUri()
                    val useCustomTab = serviceConfiguration.useCustomTab
                    val authIntent: Intent = if (useCustomTab) {
                        customTabsIntent.intent
                    } else {
                        Intent(Intent.ACTION_VIEW)
                    }
                    // Pinning the package keeps the request in the chosen browser instead of
                    // showing a chooser.
                    authIntent.setPackage(serviceConfiguration.packageName)
                    authIntent.setData(uri)
                    Logger.debug(
                        "Using %s as browser for auth, custom tab = %s",
                        authIntent.getPackage(),
                        useCustomTab.toString()
                    )
                    Logger.debug("Initiating authorization request to %s", authRequest.configuration.authorizationEndpoint)

                    LogoutAction.Launch(authIntent)
                }

                // Open the intent if one was successfully built
                if (authorizationRequestIntent is LogoutAction.Launch) {
                    val serviceContext = context!!
                    serviceContext.startActivity(
                        AuthorizationManagementActivity.createStartIntent(
                            serviceContext, authRequest, authorizationRequestIntent.intent, pendingIntent, null
                        )
                    )
                }
            }

            // No browser was found
            if (authorizationRequestIntent is LogoutAction.NoBrowser) {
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
        val clientAuth = ClientSecretBasic(config.getClientSecret()!!)
        val state = authState
        if (state != null) {
            // initAuthService must have run first; getUserAccessToken calls it just before this.
            val authZgService = authService!!
            val callback = TokenRequestCallback(continuation, this)

            // Perform the token refresh request. When the tokens are still fresh they go to the
            // callback and no request is sent; with no refresh token the callback gets an error.
            // Concurrent callers wait for the one request that is running.
            val additionalParams = Collections.emptyMap<String, String>()
            state.performActionWithFreshTokens(authZgService, clientAuth, additionalParams, callback)
        }
    }

    /**
     * Checks whether the stored state has a refresh token and is authorized, meaning it holds no
     * authorization error and has an access token or an ID token.
     *
     * @return `true` if so; `false` otherwise.
     */
    fun needsRefresh(): Boolean {
        return authState?.refreshToken != null &&
                authState != null &&
                authState?.authorizationException == null &&
                (
                        authState?.accessToken != null ||
                                authState?.idToken != null
                        )
    }

    /**
     * Checks if the object is ready based on the presence of necessary components.
     *
     * @return `true` if the object is ready; `false` otherwise.
     */
    fun isReady(): Boolean {
        // All four must be non-null, and the last three are set only by loadServiceConfig.
        return authState?.authorizationServiceConfiguration != null &&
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
            "${authState?.authorizationServiceConfiguration?.authorizationEndpoint}  authorization endpoint: "
        )
        // This throws NullPointerException when authState or its c() is null, so a stored state is
        // required here.
        Log.i(tag, "${authState?.authorizationServiceConfiguration!!.tokenEndpoint}  token endpoint: ")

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

        val browserAllowList = BrowserAllowList(
            VersionedBrowserMatcher.CHROME_CUSTOM_TAB, VersionedBrowserMatcher.FIREFOX_CUSTOM_TAB,
            VersionedBrowserMatcher.FIREFOX_BROWSER, VersionedBrowserMatcher.CHROME_BROWSER,
            VersionedBrowserMatcher.SAMSUNG_BROWSER
        )
        // Connections go where the app's client sends its requests (the lifeline.server setting).
        val connectionBuilder = ConnectionBuilder { uri ->
            ApiClientFactory.redirect(uri.toString().toHttpUrl()).toUrl().openConnection() as HttpURLConnection
        }
        val builderr = AppAuthConfiguration.Builder().setBrowserMatcher(browserAllowList)
            .setConnectionBuilder(connectionBuilder).build()
        // Each call builds a new service and replaces the previous one, and getUserAccessToken
        // calls this on every online request.
        authService = AuthorizationService(context, builderr)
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
            return if (state?.accessToken != null) {
                AuthResult.Success(state.accessToken)
            } else {
                // Success is returned even without a token, and this path never yields Error.
                AuthResult.Success(null)
            }
        }
    }

    /**
     * Whether the stored state holds tokens and no authorization error.
     */
    fun isAuthorized(): Boolean = authState?.isAuthorized == true

    /**
     * Whether the sign-in server's configuration (from discovery) is known.
     */
    fun isConfigLoaded(): Boolean = authState?.authorizationServiceConfiguration != null

    /**
     * Starts the authorization service on [context] and rereads the stored state.
     */
    fun loadState(context: Context) {
        initAuthService(context)
        authState = stateStore.readState()
    }

    /**
     * Ends discovery: the configuration starts a new state, which is saved, and the login goes on;
     * without one the login fails.
     */
    fun onServiceConfigRetrieved(
        serviceConfiguration: AuthorizationServiceConfiguration?,
        exception: AuthorizationException?,
        config: LoginBuilder
    ) {
        if (serviceConfiguration == null) {
            failLogin(AuthException(exception?.message ?: "Service discovery failed"))
            return
        }
        authState = AuthState(serviceConfiguration)
        stateStore.saveState(authState)
        listener?.onServiceConfigReady()
        loadServiceConfig(config)
    }

    /**
     * Ends the code exchange: the token response goes into the state, which is saved, and the
     * other installed apps of [AuthConstants.allowedPackages] that have the login receiver get the
     * SHA-256 hex of the user's SsoId (as app.listeners2.CallbackAdapter does).
     */
    fun onTokenResponse(response: TokenResponse?, exception: AuthorizationException?) {
        if (response == null) {
            failLogin(AuthException(exception?.message))
            return
        }
        authState!!.update(response, exception)
        stateStore.saveState(authState)
        Log.i(tag, "Finishing code exchange")
        listener?.onEvent(AuthEvent.AUTH_CODE_EXCHANGE_FINISH)
        Log.i(tag, "Finishing login")
        listener?.onLoginStart()
        val context = context ?: return
        val ssoId = stateStore.readState()?.idToken?.let { JWT(it).getClaim("SsoId").asString() }
        val hash = ssoId?.let {
            MessageDigest.getInstance("SHA-256").digest(it.toByteArray(Charsets.UTF_8))
                .joinToString("") { b -> "%02x".format(b) }
        }
        for (name in AuthConstants.allowedPackages) {
            if (name == context.packageName || context.packageManager.getLaunchIntentForPackage(name) == null) continue
            val intent = Intent().setComponent(ComponentName(name, AuthConstants.loginReceiverName))
                .putExtra(AuthConstants.userGuidHashKeyName, hash)
            if (context.packageManager.queryBroadcastReceivers(intent, 0).isNotEmpty()) {
                context.sendBroadcast(intent)
            }
        }
    }
}
