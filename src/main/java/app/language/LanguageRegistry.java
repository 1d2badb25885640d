/*
 * Publishes itself in the static instance on construction and picks a language source once:
 * PrefsLanguageSource when OneSignal prefs hold a stored language, otherwise
 * DefaultLanguageSource.
 */
package app.language;

import androidx.activity.ReplaceContentTask;

import com.onesignal.OneSignalPrefs;

public final class LanguageRegistry {
    public static LanguageRegistry instance;
    public final LanguageSource languageSource;

    public LanguageRegistry(ReplaceContentTask task) {
        instance = this;
        // getClass throws NullPointerException for a null task, so construction fails early.
        task.getClass();
        if (OneSignalPrefs.getString("OneSignal", "PREFS_OS_LANGUAGE", null) != null) {
            languageSource = new PrefsLanguageSource(task);
        } else {
            languageSource = new DefaultLanguageSource();
        }
    }
}
