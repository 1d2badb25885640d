package net.openid.appauth.client

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.sso.SsoInteractorImpl
import auth.AuthConstants
import auth.AuthInjector
import auth.AuthRepo
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.launch
import org.torvitia.lifeline.App

/**
 * Gets the login broadcast that a sibling app sends after its sign-in, with the hash of the
 * signed-in user. When that is the user whose session this app holds, expired, this app renews
 * it with its stored refresh token.
 */
class LoginReceiver : BroadcastReceiver() {
    lateinit var c: SsoInteractorImpl
    lateinit var d: AuthRepo

    override fun onReceive(context: Context, intent: Intent) {
        val appContext = context.applicationContext
        ((appContext as GeneratedComponentManager<*>).generatedComponent() as AuthInjector).injectLoginReceiver(this)
        // A broadcast without the user hash is ignored before any state is loaded.
        val userHash = intent.getStringExtra(AuthConstants.userGuidHashKeyName) ?: return
        // Loaded first, so the checks below see the stored session.
        d.loadState(appContext)
        if (c.canRefresh() && userHash.equals(c.getLoginUrl(), ignoreCase = true)) {
            // goAsync keeps the broadcast alive past onReceive; finish in finally releases it even
            // when getToken throws.
            val pending = goAsync()
            App.AppHelpers.getAppScope().launch {
                try {
                    c.getToken()
                } finally {
                    pending.finish()
                }
            }
        }
    }
}
