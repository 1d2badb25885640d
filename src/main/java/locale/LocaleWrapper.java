package locale;

import android.content.Context;
import android.content.res.Configuration;

import org.torvitia.lifeline.App;

import java.util.Locale;

/** Wraps a screen's or service's base context so its resources resolve in the content language. */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    public static Context wrap(Context base) {
        Context app = base.getApplicationContext();
        // An application that is not App has no content language, so the base is returned as is.
        if (!(app instanceof App)) return base;
        // Copied, so the base context's own configuration stays unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(((App) app).getLanguageManager().getContentLanguage()));
        return base.createConfigurationContext(config);
    }
}
