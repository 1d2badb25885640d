package locale;

import java.util.Locale;

/** Supplies a locale. */
public interface LocaleProvider {
    /**
     * Each implementation picks the source; SystemLocaleProvider gives the device's locale.
     */
    Locale getLocale();
}
