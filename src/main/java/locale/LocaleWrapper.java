package locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import org.torvitia.generic.VgrApp;

import java.util.Locale;

/**
 * Wraps an activity's base context in the content language the user picked in settings, so the
 * activity's strings and layouts resolve in it. With the automatic language on, the system
 * locale stays.
 */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    public static Context wrap(Context base) {
        SharedPreferences prefs = VgrApp.getSharedPreferences();
        if (prefs == null || prefs.getBoolean("automaticLanguageKey", true)) {
            return base;
        }
        String language = prefs.getString("contentLanguage", null);
        if (language == null) {
            return base;
        }
        Locale locale = new Locale(language);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
