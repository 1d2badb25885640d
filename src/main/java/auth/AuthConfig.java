package auth;

import android.app.Activity;
import android.content.Intent;

/**
 * The OpenID client configuration: endpoints, client, the screen the login returns to and the
 * intents that replace the browser for login and logout (null: the browser is used).
 */
public interface AuthConfig {
    /**
     * Implementations give full URLs. SsoConfig builds each one from its discovery URL.
     */
    String getAuthorizationEndpoint();

    String getClientId();

    String getClientSecret();

    String getRedirectUri();

    String getScope();

    String getTokenEndpoint();

    String getLogoutUri();

    String getEndSessionEndpoint();

    /** The sign-in server's host name. */
    String getHost();

    /** The issuer address that /.well-known/openid-configuration is appended to. */
    String getDiscoveryUrl();

    /**
     * The return type is Class<Activity>, so implementers cast their concrete class unchecked.
     */
    Class<Activity> getSplashActivity();

    Intent getLoginIntent();

    Intent getLogoutIntent();
}
