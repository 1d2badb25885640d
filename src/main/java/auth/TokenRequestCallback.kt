/*
 * Turns the outcome of a fresh-tokens action on the repository's auth state into an AuthResult
 * that resumes the suspended caller, and saves the repository's current auth state on every path.
 */
package auth

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException

/**
 * A callback class that implements the [AuthState.AuthStateAction] interface.
 *
 * This class resumes the waiting coroutine with the outcome of a token refresh and saves the auth state.
 */
class TokenRequestCallback(
    private val deferred: Continuation<AuthResult>,
    private val repository: AuthRepo
) : AuthState.AuthStateAction {

    /**
     * The continuation must be resumed only once per action, since resuming a continuation a
     * second time throws.
     */
    override fun execute(
        accessToken: String?,
        idToken: String?,
        exception: AuthorizationException?
    ) {
        val repo = repository

        if (exception != null) {
            // A user-cancelled flow maps to Cancelled; any other code becomes Error with that code
            // and the message, or an empty one.
            when (exception.code) {
                AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code -> {
                    deferred.resume(AuthResult.Cancelled)
                }

                else -> {
                    deferred.resume(
                        AuthResult.Error(
                            exception.code,
                            exception.message ?: ""
                        )
                    )
                }
            }
            // On errors the state is saved after resuming the caller, while on success it is saved
            // first.
            repo.stateStore.saveState(repo.authState)
        } else {
            if (accessToken != null || idToken != null) {
                repo.stateStore.saveState(repo.authState)
                deferred.resume(AuthResult.Success(accessToken))
            } else {
                // Neither token and no exception is treated as Cancelled, not Error.
                repo.stateStore.saveState(repo.authState)
                deferred.resume(AuthResult.Cancelled)
            }
        }
    }
}
