/*
 * Chooses the content language. When automatic language is on, which is the default, it uses the
 * system locale's language if the available list contains it and English otherwise. When it is
 * off, it uses the stored contentLanguage preference, which defaults to "en". The cache name and
 * radio-live key are recomputed from this language on every call.
 */
package app.language2

import android.content.SharedPreferences
import locale.LocaleProvider
import locale.SystemLocaleProvider

class LanguageCache(
    val preferences: SharedPreferences,
    systemLocaleLocator: SystemLocaleProvider,
    availableLanguageFactory: () -> Array<String>
) {
    val systemLocaleLocator: LocaleProvider = systemLocaleLocator
    /**
     * The factory runs again on each resolveLanguage call, so the list is never held here.
     */
    val availableLanguages: Function0<Array<String>> = availableLanguageFactory

    /** True unless the user picked a content language in the settings. */
    val isAutomaticLanguage: Boolean
        get() = preferences.getBoolean("automaticLanguageKey", true)

    /*
        Falls back to English when the system language is not one of the available languages.
    */
    fun resolveLanguage(currentSystemLanguage: String): String {
        // The match is exact and case-sensitive. For example, system "de" with available [en, de]
        // gives "de", and with [en, fr] it gives "en".
        return availableLanguages().firstOrNull { it == currentSystemLanguage } ?: "en"
    }

    fun getContentLanguage(): String =
            if (isAutomaticLanguage) {
                val currentSystemLanguage: String = systemLocaleLocator.locale.language
                resolveLanguage(currentSystemLanguage)
            } else {
                preferences.getString(
                    "contentLanguage",
                    "en"
                )!!
            }

    /**
     * English keeps the bare name, while other languages are prefixed; for example, "es" gives
     * "esapp_lifeline_cache".
     */
    fun getCacheName(): String = "app_lifeline_cache".let {
        getContentLanguage().let { lang ->
            if (lang == "en") {
                return@let it
            } else {
                return@let lang + it
            }
        }
    }

    fun getRadioLiveKey(): String = getContentLanguage() + " isRadioLive"
}
