/*
 * Drives sign-in, token retrieval and sign-out against an OpenID Connect provider through AuthRepo
 * and the AppAuth library, and publishes a Boolean status flow. startLogin installs an
 * AuthEventListener and then fetches or builds the service configuration. The browser redirect
 * arrives through handleIntent, which exchanges the authorization code for tokens. getToken asks
 * AuthRepo for an access token and updates the status flow from the result. setCallback ends the
 * session in a browser or a configured intent, resets and saves the stored state, and broadcasts a
 * logout to other installed allowed apps.
 */
package app.sso

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import auth.AuthConstants
import auth.AuthEvent
import auth.AuthRepo
import auth.AuthResult
import auth.LoginBuilder
import com.auth0.android.jwt.JWT
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.joda.time.DateTime
import app.download.DebugFileLogger
import kotlinx.coroutines.flow.MutableStateFlow
import app.language2.LanguageCache
import app.network.ApiClientFactory
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.LogoutAction
import net.openid.appauth.client.AuthException
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.internal.Logger
import okhttp3.HttpUrl.Companion.toHttpUrl
import app.onthisday.RequestingActivityHost
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.ByteUtil
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import java.net.HttpURLConnection
import java.security.MessageDigest

class SsoInteractorImpl(private val authRepo: AuthRepo, private val languageManager: LanguageCache) :
  AuthManager {

  /**
   * Starts true when a refresh token is stored but the user is not authorized. A cancelled
   * getToken sets it true; success, a finished code exchange and logout set it false.
   */
  val loading = MutableStateFlow(canRefresh())
  override fun getStatusFlow(): MutableStateFlow<Boolean> {
    return loading
  }

  override fun isLoggedIn() = authRepo.isAuthorized()
  /**
   * Returns the access token only on AuthResult.Success; cancelled and error results return null.
   * Beta builds append the stored state to oid-beta.txt before the request, and again after it
   * when the request is cancelled.
   */
  override suspend fun getToken(): String? {
    val savedState = authRepo.stateStore.readState()
    if (App.isBetaBuild() && savedState?.isAuthorized == true) {
      val stateJson = authRepo.stateStore.readState()?.jsonSerializeString()
      val timestamp = DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")
      DebugFileLogger.log("${timestamp}\n**********Before**********\n${stateJson}\n\n", "oid-beta.txt")
    }
    val context = VgrApp.getVgrAppContext()!!
    val result = authRepo.getUserAccessToken(context, networkAvailabilityCheck)
    var accessToken: String? = null
    when (result) {
      AuthResult.Cancelled -> {
        if (App.isBetaBuild()) {
          val stateJson = authRepo.stateStore.readState()?.jsonSerializeString()
          val timestamp = DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")
          DebugFileLogger.log("${timestamp}\n**********After**********\n${stateJson}\n\n", "oid-beta.txt")
        }
        // A cancelled token request marks the status flow true; the check before it makes this a
        // no-op when the flow is already true.
        if (!loading.value) loading.compareAndSet(false, true)
      }
      is AuthResult.Error -> {
        if (App.isBetaBuild()) {
          val timestamp = DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")
          val message = result.message
          DebugFileLogger.log("${timestamp}\n**********Error**********\n${message}\n\n", "oid-beta.txt")
        }
        // Errors are reported to Crashlytics and leave the status flow unchanged.
        FirebaseCrashlytics.getInstance().recordException(Throwable(result.message))
        result.toString()
      }

      is AuthResult.Success -> {
        accessToken = result.token
        if (loading.value) loading.compareAndSet(true, false)

      }
    }
    return accessToken
  }

  /**
   * Handles the authorization redirect. Intents that carry neither an authorization response nor
   * an exception are ignored.
   */
  override fun handleIntent(intent: Intent) {
    val authRespo = AuthorizationResponse.fromIntent(intent)
    val authEx = AuthorizationException.fromIntent(intent)
    if (authRespo != null || authEx != null) {
      val context = VgrApp.getVgrAppContext()!!
      // The state is reloaded first, so the response is applied to the stored AuthState.
      authRepo.loadState(context)
      val authResponse = AuthorizationResponse.fromIntent(intent)
      val authException = AuthorizationException.fromIntent(intent)
      // A missing response fails the login even when an exception was parsed. Otherwise the
      // response and any exception are folded into the AuthState.
      if (authResponse == null)
        authRepo.failLogin(AuthException("User authorization failed"))
      else {
        val reqAuthState = authRepo.authState
        reqAuthState?.update(authResponse, authException)
        Log.i(authRepo.tag, "Finishing user auth")
        authRepo.listener?.onAuthEvent(AuthEvent.AUTH_USER_AUTH_FINISH)
        Log.i(authRepo.tag, "Starting code exchange")
        authRepo.listener?.onAuthEvent(AuthEvent.AUTH_CODE_EXCHANGE_START)
        val authorizeClientAuth =
          ClientSecretBasic(authRepo.config.clientSecret)
        val reqAuthState2 = authRepo.authState
        // The code exchange needs the authorization response stored just above, the AuthService
        // and the client secret. A null AuthState, response or service throws here.
        val lastResponse = reqAuthState2!!.lastAuthorizationResponse
        val service = authRepo.authService!!
        val req = lastResponse!!.createTokenExchangeRequest()
        // The token endpoint result reaches authRepo.onTokenResponse in the callback, not in this
        // call's return.
        service.performTokenRequest(
          req,
          authorizeClientAuth
        ) { response, exception -> authRepo.onTokenResponse(response, exception) }
      }
    }
  }

  // True when the user is not logged in but a refresh token is stored.
  override fun canRefresh(): Boolean {
    // isLoggedIn wraps the same isAuthorized check, so a true result needs an unauthorized,
    // non-null AuthState that holds a refresh token.
    val logged = isLoggedIn()
    return !logged && authRepo.authState != null && !authRepo.isAuthorized() &&
      authRepo.authState!!.refreshToken != null
  }

  override fun getAccountId(): String? {
    val savedState = authRepo.stateStore.readState()
    var accountId: String? = null
    // Builds the result from the FirstName and LastName claims of the stored ID token. With no
    // token the result is null.
    val idToken = if (savedState?.idToken != null) savedState.idToken else null
    if (idToken != null) {
      val jsonPayload = JWT(idToken)
      val fName = jsonPayload.getClaim("FirstName").asString()
      val lName = jsonPayload.getClaim("LastName").asString()
      accountId = accountId(fName, lName)
    }
    return accountId
  }

  /**
   * Missing claims become empty strings, so a null first name and the last name Doe give " Doe",
   * and two nulls give a single space.
   */
  private fun accountId(fName: String?, lName: String?): String {
    val first = fName ?: ""
    val last = lName ?: ""
    return "$first $last"
  }

  /**
   * Hashes the ID token's SsoId claim with SHA-256 and passes the 32-byte digest to
   * ByteUtil.bytesToHex. Returns null when there is no ID token or no such claim; the same SsoId
   * always yields the same value.
   */
  override fun getLoginUrl(): String? {
    val savedState = authRepo.stateStore.readState()
    var hexDigest: String? = null
    val idToken = if (savedState?.idToken != null) savedState.idToken else null
    val ssoId = if (idToken == null) null else JWT(idToken).getClaim("SsoId").asString()

    if (ssoId != null) {
      val digest = MessageDigest.getInstance("SHA-256")
      val hashbytes = digest.digest(ssoId.toByteArray(Charsets.UTF_8))
      val bytesToHex: String = ByteUtil.bytesToHex(hashbytes)
      hexDigest = bytesToHex
    }
    return hexDigest
  }

  /**
   * Logs the user out, and does nothing when the reloaded state is not authorized.
   */
  override fun setCallback(logOutAction: () -> Unit) {
    val context = VgrApp.getVgrAppContext()!!
    authRepo.loadState(context)

    if (authRepo.isAuthorized() == false) return
    val savedState = authRepo.authState
    var browserIntent = false
    val idToken = savedState!!.idToken
    if (idToken != null) {
      // The end-session request carries the ID token as a hint and the configured logout URI as
      // the redirect target.
      val endSessionUri = Uri.Builder()
        .scheme("https")
        .authority(authRepo.config.host)
        .path("/identityVGR/connect/endsession")
        .appendQueryParameter("id_token_hint", idToken)
        .appendQueryParameter(
          "post_logout_redirect_uri",
          authRepo.config.logoutUri
        )
        .build()

      // Without a configured logout intent, the page opens in the browser that AuthService chose,
      // as a custom tab or a plain view intent. A null browser descriptor or a missing AuthService
      // launches nothing, which leaves browserIntent false, so logOutAction is not invoked.
      if (authRepo.config.logoutIntent == null) {
        // Custom tab that opens the end-session page.
        val customTabsIntent = CustomTabsIntent.Builder()
          .setShowTitle(false)
          .setUrlBarHidingEnabled(true)
          .setExitAnimations(
            context,
            android.R.anim.fade_in,
            android.R.anim.fade_out
          )
          .setToolbarColor(ContextCompat.getColor(context, R.color.appauth_toolbarColor))
          .setInstantAppsEnabled(false)
          .build()
        var action: LogoutAction? = null
        if (authRepo.authService != null) {
          val browserDescription = authRepo.authService!!.browserDescriptor
          action = if (browserDescription == null) {
            LogoutAction.NoBrowser()
          } else {
            val endSessionIntent: Intent = if (browserDescription.useCustomTab) {
              customTabsIntent.intent
            } else {
              Intent(Intent.ACTION_VIEW)
            }
            endSessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            endSessionIntent.setPackage(browserDescription.packageName)
            endSessionIntent.data = endSessionUri
            Logger.debug("Using %s as browser for auth, custom tab = %s",
              endSessionIntent.getPackage(), browserDescription.useCustomTab.toString())
            Logger.debug("Initiating logout request to ")
            LogoutAction.Launch(endSessionIntent)
          }
          if (action is LogoutAction.Launch) {
            authRepo.context!!.startActivity(action.intent)
          }
          if (action is LogoutAction.Launch) {
            browserIntent = true
          }
        }
      } else {
        // A configured logout intent receives the URI both as its data and as the deepLinkUrl
        // extra.
        val customIntent = authRepo.config.logoutIntent
        customIntent?.data = endSessionUri
        customIntent?.putExtra("deepLinkUrl", endSessionUri.toString())
        customIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(customIntent)
        browserIntent = true
      }
    } else {
      // Without an ID token there is no end-session request, but the local logout still goes
      // ahead.
      browserIntent = true
    }
    // The local state is reset in every case. A loaded service configuration is kept in a fresh
    // AuthState, so the next login can skip discovery; otherwise the pending request and response
    // are cleared too.
    if (authRepo.isConfigLoaded()) {
      authRepo.authState = AuthState(authRepo.authState!!.authorizationServiceConfiguration!!)
    } else {
      authRepo.authState = null
      authRepo.pendingRequest = null
      authRepo.pendingResponse = null
    }
    // The callback runs only when an end-session page was launched or none was needed.
    if (browserIntent) {
      logOutAction.invoke()
      if (loading.value) loading.compareAndSet(true, false)
    } else {
      val authException = AuthException("No browser is available")
    }
    val authState = authRepo.authState
    // Saving the reset state means later readState calls find no tokens.
    authRepo.stateStore.saveState(authState)
    // Notify the other installed apps so they log out as well.
    val appPackageIds: MutableList<String> = mutableListOf()
    // Other apps are notified only if they are in the allowed list, installed with a launch
    // intent, and not this app.
    for (i in AuthConstants.allowedPackages) {
      if (context.packageManager.getLaunchIntentForPackage(i) != null) {
        if (i != context.packageName) {
          appPackageIds.add(i)
        }
      }
    }
    for (i in appPackageIds) {
      Intent().apply {
        component = ComponentName(i, AuthConstants.logoutReceiverName)
        // The broadcast is sent only when the target package resolves the named logout receiver.
        if (context.packageManager.queryBroadcastReceivers(this, 0).isNotEmpty()) {
          context.sendBroadcast(this)
        }
      }
    }
  }

  /**
   * Starts an interactive login. When the reloaded state is already authorized, it returns without
   * using the callback.
   */
  override fun startLogin(
    activity: RequestingActivityHost,
    callback:
    () -> Unit,
  ) {
    val authListener = AuthEventListener(callback, this)
    val loginBuilder = LoginBuilder(
      activity,
      authListener,
      languageManager.getContentLanguage()
    )

    Log.i(authRepo.tag, "login called")
    authRepo.loadState(loginBuilder.activity)
    if (!authRepo.isAuthorized()) {
      // The listener is installed before the configuration step, so discovery and code-exchange
      // events reach it.
      authRepo.listener = loginBuilder.loginListener
      authRepo.listener?.onAuthStart()
      if (authRepo.isConfigLoaded() == false) {
        Log.i(authRepo.tag, "Starting service config")
        val discoveryUrl = authRepo.config.discoveryUrl
        // Discovery is used when the URL is non-blank and valid. A discovery path of /x becomes
        // /x/.well-known/openid-configuration.
        if (discoveryUrl.trim { it <= ' ' }.isNotEmpty() && URLUtil.isValidUrl(discoveryUrl)) {
          Log.i(authRepo.tag, "Using discovery service config")
          val discoveryUri: Uri = Uri.parse(discoveryUrl)
          authRepo.listener?.onAuthEvent(AuthEvent.AUTH_SERVICE_DISCOVERY_START)
          val uri = discoveryUri.buildUpon()
            .appendPath(".well-known")
            .appendPath("openid-configuration")
            .build()
          val discoveryHandler =
            AuthorizationServiceConfiguration.RetrieveConfigurationCallback { serviceConfiguration, exception ->
              authRepo.onServiceConfigRetrieved(serviceConfiguration, exception, loginBuilder)
            }
          // Opens plain URL connections to the discovery target, where the app's client sends
          // its requests (the lifeline.server setting).
          val connectionBuilder = ConnectionBuilder { target ->
            ApiClientFactory.redirect(target.toString().toHttpUrl()).toUrl().openConnection() as HttpURLConnection
          }
          // The fetched configuration, or the failure, is passed to
          // authRepo.onServiceConfigRetrieved.
          AuthorizationServiceConfiguration.fetchFromUrl(
            uri,
            discoveryHandler,
            connectionBuilder
          )
        } else {
          // Otherwise the configured authorization and token endpoints form the configuration,
          // without a registration endpoint.
          Log.i(authRepo.tag, "Using static service config")
          val authEndPoint: Uri = Uri.parse(authRepo.config.authorizationEndpoint)
          val tokenEndPoint: Uri = Uri.parse(authRepo.config.tokenEndpoint)
          val config = AuthorizationServiceConfiguration(authEndPoint, tokenEndPoint, null /* registration endpoint */)
          authRepo.authState = AuthState(config)
          authRepo.loadServiceConfig(loginBuilder)
        }
      } else {
        // A configuration that is already loaded skips discovery entirely.
        authRepo.loadServiceConfig(loginBuilder)
      }
    }
  }

  /**
   * Passed to getUserAccessToken as its network check, and evaluated against the application
   * context on each call.
   */
  object networkAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean {
      val context = VgrApp.getVgrAppContext()
      return AndroidUtils.isNetworkAvailable(context)
    }
  }

}
