package net.openid.appauth.client

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.sso.SsoInteractorImpl
import auth.AuthConstants
import auth.AuthInjector
import auth.AuthRepo
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Gets the login broadcast that a sibling app sends after its sign-in, with the hash of the
 * signed-in user. When this app is signed in as another user, it signs out here too.
 */
class LoginReceiver : BroadcastReceiver() {
    lateinit var c: SsoInteractorImpl
    lateinit var d: AuthRepo

    override fun onReceive(context: Context, intent: Intent) {
        ((context.applicationContext as GeneratedComponentManager<*>).generatedComponent() as AuthInjector)
            .injectLoginReceiver(this)
        val userHash = intent.getStringExtra(AuthConstants.userGuidHashKeyName) ?: return
        d.loadState(context)
        if (c.isLoggedIn() && !userHash.equals(c.getLoginUrl(), ignoreCase = true)) {
            c.setCallback {}
        }
    }
}
