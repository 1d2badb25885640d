/*
 * Language source that reads the stored language from OneSignal prefs under "PREFS_OS_LANGUAGE",
 * returning "en" when none is set.
 */
package app.language;

import androidx.activity.ReplaceContentTask;

import com.onesignal.OneSignalPrefs;

public final class PrefsLanguageSource implements LanguageSource {
    public final ReplaceContentTask context;

    public PrefsLanguageSource(ReplaceContentTask context) {
        this.context = context;
    }

    @Override
    public final String getLanguage() {
        ReplaceContentTask context = this.context;
        // Both getClass calls only throw for a null context; its value is otherwise unused.
        context.getClass();
        String str;
        context.getClass();
        str = OneSignalPrefs.getString("OneSignal", "PREFS_OS_LANGUAGE", "en");

        return str;
    }
}
