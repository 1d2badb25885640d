package app.language2

import android.content.SharedPreferences
import app.functions.Function0
import app.infra.SupportedLanguagesProvider
import app.locale.LocaleProvider
import app.locale.SystemLocaleProvider

class LanguageCache(
    val preferences: SharedPreferences,
    systemLocaleLocator: SystemLocaleProvider,
    availableLanguageFactory: SupportedLanguagesProvider
) {
    val systemLocaleLocator: LocaleProvider = systemLocaleLocator
    val availableLanguageFactory: Function0<Array<String>> = availableLanguageFactory

    /*
        Falls back to English when the system language is not one of the available languages.
    */
    fun resolveLanguage(currentSystemLanguage: String): String {
        // An exact, case-sensitive match is required, so a system language not in the supported
        // list resolves to "en".
        return availableLanguageFactory().firstOrNull { it == currentSystemLanguage } ?: "en"
    }

    val contentLanguage: String
        get() =
            if (preferences.getBoolean(
                    "automaticLanguageKey",
                    true
                )
            ) {
                val currentSystemLanguage: String = systemLocaleLocator.systemLocale.language
                resolveLanguage(currentSystemLanguage)
            } else {
                // The non-null assertion throws if a null string was stored under this key.
                preferences.getString(
                    "contentLanguage",
                    "en"
                )!!
            }

    /**
     * English uses the bare cache name and other languages get a prefix, e.g. "de" gives
     * "deapp_lifeline_cache".
     */
    val cacheName: String get() = "app_lifeline_cache".let {
        contentLanguage.let { lang ->
            if (lang == "en") {
                return@let it
            } else {
                return@let lang + it
            }
        }
    }

    /**
     * The key is built per language, e.g. "en isRadioLive", so each content language keeps its own
     * flag.
     */
    val radioLiveKey: String
        get() = contentLanguage + " isRadioLive"
}
