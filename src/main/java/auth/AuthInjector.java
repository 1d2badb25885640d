package auth;

import net.openid.appauth.client.LoginReceiver;

/**
 * Supplies dependencies to a LoginReceiver.
 */
public interface AuthInjector {
    /**
     * Implemented by the generated component. It fills a LoginReceiver's injected fields.
     */
    void injectLoginReceiver(LoginReceiver loginReceiver);
}
