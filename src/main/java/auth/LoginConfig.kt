package auth

import android.app.Activity
import android.content.Intent
import org.torvitia.lifeline.ui.splash.SplashActivity

/**
 * Endpoint and client values are read from builder.authConfig on every call. The login and logout
 * intents come from the builder's mutable fields, so later changes to them are seen.
 */
class LoginConfig(
    val builder: Builder
) : AuthConfig {

    /**
     * A data class representing the configuration settings for the login process.
     *
     * @property authConfig The [auth.AuthConfig] object containing the client's endpoints and values.
     * @property loginIntent The [Intent] to be used for initiating the login process.
     * @property logoutIntent The [Intent] to be used for initiating the logout process.
     * @see [auth.AuthConfig]
     * @see Intent
     */
    data class Builder internal constructor(
        val authConfig: AuthConfig,
        var loginIntent: Intent? = null,
        var logoutIntent: Intent? = null
    )


    override fun getAuthorizationEndpoint(): String? {
        return builder.authConfig.getAuthorizationEndpoint()
    }

    override fun getClientId(): String? {
        return builder.authConfig.getClientId()
    }

    override fun getClientSecret(): String? {
        return builder.authConfig.getClientSecret()
    }

    override fun getRedirectUri(): String? {
        return builder.authConfig.getRedirectUri()
    }

    override fun getScope(): String? {
        return builder.authConfig.getScope()
    }

    override fun getTokenEndpoint(): String? {
        return builder.authConfig.getTokenEndpoint()
    }

    override fun getLogoutUri(): String? {
        // The value of the tokens object is not used; the app's own scheme is returned.
        builder.authConfig.getLogoutUri()
        return "org.torvitia.lifeline://loggedout"
    }

    override fun getEndSessionEndpoint(): String? {
        return builder.authConfig.getEndSessionEndpoint()
    }

    override fun getHost(): String? {
        return builder.authConfig.getHost()
    }

    override fun getDiscoveryUrl(): String? {
        return builder.authConfig.getDiscoveryUrl()
    }

    override fun getSplashActivity(): Class<Activity> {
        // The value of the tokens object is not used; the splash screen is always returned.
        builder.authConfig.getSplashActivity()
        // Class<T> is invariant in Kotlin, so the splash activity's class must be cast to match
        // the declared Class<Activity> return type.
        @Suppress("UNCHECKED_CAST")
        return SplashActivity::class.java as Class<Activity>
    }


    /**
     * When this is null, AuthRepo opens the browser flow instead of the login intent.
     */
    override fun getLoginIntent(): Intent? {
        return builder.loginIntent
    }

    override fun getLogoutIntent(): Intent? {
        return builder.logoutIntent
    }
}
