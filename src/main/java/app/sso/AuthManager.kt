package app.sso

import android.content.Intent
import app.onthisday.RequestingActivityHost
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's sign-in: login, the code exchange when the redirect comes back, the access token
 * (refreshed when due), the signed-in user and logout.
 */
interface AuthManager {
    /**
     * It is mutable, so holders can both observe and set the signed-in status.
     */
    fun getStatusFlow(): MutableStateFlow<Boolean>
    fun isLoggedIn(): Boolean
    fun canRefresh(): Boolean
    /**
     * This suspends because a token that is due may be refreshed first. Null means no token is
     * available.
     */
    suspend fun getToken(): String?
    fun handleIntent(intent: Intent)
    fun getAccountId(): String?
    fun getLoginUrl(): String?
    fun setCallback(logOutAction: () -> Unit)
    fun startLogin(activity: RequestingActivityHost, callback: () -> Unit)
}
