/*
 * Implements HeroNotificationController by handing scheduling to NotificationScheduler and keeping
 * the user's on/off choice under allowHeroNotifs in SharedPreferences. When no choice is stored,
 * isEnabled works out a default from the device type and the locale language.
 */
package notification

import android.content.Context
import android.content.SharedPreferences
import locale.LocaleProvider
import locale.SystemLocaleProvider
import org.torvitia.generic.Device
import org.torvitia.lifeline.data.generated.Publication

class HeroNotificationControllerImpl(
  context: Context?,
  val scheduler: NotificationScheduler,
  val sharedPreferences: SharedPreferences,
   localeProvider: SystemLocaleProvider?,
    val stateRepo: OfflineNotifStateRepository
):HeroNotificationController  {

     /**
      * Stored as the LocaleProvider type; isEnabled casts it back to SystemLocaleProvider.
      */
     val languageProvider: LocaleProvider? = localeProvider

    override fun scheduleNotifications(pubs: List<Publication>) {
        scheduler.scheduleNewPublications(pubs)
    }

    override fun disable() {
         sharedPreferences.edit().putBoolean("allowHeroNotifs", false).apply()
    }

    override fun rescheduleNotifications(allPubs: List<Publication>) {
        scheduler.rescheduleDuePublications(allPubs)
    }

    override fun isEnabled(): Boolean {
        val has = sharedPreferences.contains("allowHeroNotifs")
        // Once enable or disable has run, the stored value wins, and the true fallback is never
        // used because the key exists.
        return if (has) sharedPreferences.getBoolean("allowHeroNotifs", true)
        else {
            // Enabled by default only on Hero/Agapao devices set to English
            val isEnabledByDefault = (Device.isHeroGeneric() || Device.isAgapaoGeneric()) &&
                (languageProvider as SystemLocaleProvider).getLocale().language.equals("en", ignoreCase = true)
            // Example: a Hero device with an "en" locale and no stored choice reports enabled,
            // while the same device in Spanish reports disabled.
            isEnabledByDefault
        }

    }

    override fun enable() {
         sharedPreferences.edit().putBoolean("allowHeroNotifs", true).apply()
    }
}
