package locale;

import android.content.res.Resources;

import java.util.Locale;

/** The device's own locale, whatever locale the app's resources are set to. */
public class SystemLocaleProvider implements LocaleProvider {
    @Override
    public Locale getLocale() {
        // Resources.getSystem ignores the app's configuration; index 0 is the device's first
        // preferred locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
