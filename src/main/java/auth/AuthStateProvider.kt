package auth

import net.openid.appauth.AuthState

/**
 * Holds the current [AuthState]; null when there is none.
 */
interface AuthStateProvider {
    /**
     * Nullable and writable. Null stands for having no auth state at all.
     */
    var state: AuthState?
}
