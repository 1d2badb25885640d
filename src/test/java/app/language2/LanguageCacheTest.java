/*
 * Builds LanguageCache with a SystemLocaleProvider that returns a chosen language and with en, de
 * and ro as the supported languages. It reads back the content language, cache name and radio key.
 * With nothing chosen, a supported device language is used and an unsupported one falls back to
 * en. Once preferences hold a language with automatic switched off, that language is used instead
 * of the device's.
 */
package app.language2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import locale.SystemLocaleProvider;

/** The content language follows the device while automatic, and the user's pick once chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageCacheTest {
    /**
     * Overrides only getLocale, so the device language is whatever the test passes.
     */
    private static LanguageCache cache(SharedPreferences prefs, String deviceLanguage) {
        SystemLocaleProvider device = new SystemLocaleProvider() {
            @Override
            public Locale getLocale() {
                return new Locale(deviceLanguage);
            }
        };
        return new LanguageCache(prefs, device, () -> new String[]{"en", "de", "ro"});
    }

    @Test
    public void automaticFollowsSupportedDeviceLanguageElseEnglish() {
        // Robolectric gives each test fresh preferences, so this test starts with no language
        // chosen.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("de", cache(prefs, "de").getContentLanguage());
        // The cache name is the language put in front of app_lifeline_cache, while en gets the
        // bare name: fr is unsupported, falls back to en and yields app_lifeline_cache.
        assertEquals("deapp_lifeline_cache", cache(prefs, "de").getCacheName());
        assertEquals("en", cache(prefs, "fr").getContentLanguage());
        assertEquals("app_lifeline_cache", cache(prefs, "fr").getCacheName());
    }

    @Test
    public void chosenLanguageWinsOverDevice() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // as the settings' language dialog stores a choice
        prefs.edit().putString("contentLanguage", "ro").putBoolean("automaticLanguageKey", false).apply();
        // The device says de, but the stored ro must win.
        LanguageCache cache = cache(prefs, "de");
        assertEquals(false, cache.isAutomaticLanguage());
        assertEquals("ro", cache.getContentLanguage());
        // Per-language keys take the chosen language, not the device's.
        assertEquals("ro isRadioLive", cache.getRadioLiveKey());
    }
}
