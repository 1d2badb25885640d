/*
 * Bundles what a login request needs: the requesting activity host, a listener for auth events and
 * an optional ISO language. It gives the bundle value equality over those three fields.
 */
package auth

import android.app.Activity
import app.onthisday.RequestingActivityHost
import app.sso.AuthEventListener

class LoginBuilder(
    requestingActivity: RequestingActivityHost,
    loginListener: AuthEventListener,
    val isoLanguage: String?
) {
    /**
     * The host and listener are kept under their Activity and AuthListener types, and these
     * fields drive equality.
     */
    val activity: Activity = requestingActivity
    val loginListener: AuthListener = loginListener

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginBuilder) return false

        if (this.activity != other.activity) return false
        if (this.loginListener != other.loginListener) return false
        if (this.isoLanguage != other.isoLanguage) return false

        return true
    }

    /**
     * Combines the three field hashes with the usual multiply-by-31 scheme, with a null language
     * contributing 0, so equal builders produce equal hashes as equals requires.
     */
    override fun hashCode(): Int {
        var result = this.activity.hashCode()
        result = 31 * result + this.loginListener.hashCode()
        result = 31 * result + (this.isoLanguage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "LoginBuilder(requestingActivity=${this.activity}, loginListener=$loginListener, isoLanguage=$isoLanguage)"
}
