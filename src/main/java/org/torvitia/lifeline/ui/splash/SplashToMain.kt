/*
 * Leaves the splash screen by starting MainActivity with FLAG_ACTIVITY_CLEAR_TASK and then
 * finishing SplashActivity. The fade is set right after startActivity, as
 * overridePendingTransition requires.
 */
package org.torvitia.lifeline.ui.splash

import android.content.Intent
import org.torvitia.lifeline.ui.main.MainActivity

class SplashToMain(private val activity: SplashActivity) : () -> Unit {

    override fun invoke() {
        //Launch the main activity
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity.finish()
    }
}
