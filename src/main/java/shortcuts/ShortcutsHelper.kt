/*
 * Builds three launcher shortcuts from string resources and publishes them as the app's dynamic
 * shortcut set.
 */
package shortcuts

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.splash.SplashActivity

/**
 * The launcher shortcuts. Each opens SplashActivity with its label as the intent action, which
 * SplashActivity turns into the screen to open.
 */
object ShortcutsHelper {

    @JvmStatic
    fun setupShortcuts(context: Context, isRadioLive: Boolean) {
        // The middle shortcut is the radio label while radio is live, otherwise the latest-article
        // label.
        val latest = if (isRadioLive) R.string.voice_radio_label else R.string.latest_article
        val shortcuts = listOf(R.string.qotd, latest, R.string.view_website).map { label ->
            val action = context.getString(label)
            // The localized label is used as shortcut id, short label and intent action alike, so
            // a language change gives new ids.
            ShortcutInfoCompat.Builder(context, action)
                .setShortLabel(action)
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher_round))
                .setIntent(Intent(context, SplashActivity::class.java).setAction(action))
                .build()
        }
        // Replaces every dynamic shortcut published earlier, so a second call leaves only this
        // list.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }
}
