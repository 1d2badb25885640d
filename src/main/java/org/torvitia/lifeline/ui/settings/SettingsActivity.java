/*
 * Builds and refreshes the settings screen. onCreate gets the view model and, on first creation
 * only, records the content language on entry. It then styles the fixed controls with one
 * typeface, attaches their click listeners, and fills the language radio group with an automatic
 * entry followed by the sorted language codes. onStart re-applies the state-dependent parts each
 * time the screen becomes visible: the login row and the autoplay, notification and night-download
 * selections. onBackPressed compares the current content language with the recorded one and either
 * returns to MainActivity or restarts through SplashActivity.
 */
package org.torvitia.lifeline.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.font.FontLoader;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.onesignal.OneSignal;

import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.collections.ArraysKt;

import app.ui.dialogs.ActionClickListener;

import app.sso.AuthManager;

import app.language2.LanguageCache;

import org.torvitia.generic.Device;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.NetworkPreference;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.splash.SplashActivity;

import app.settings.BaseActivity;
import app.settings.AboutClickListener;
import app.settings.NoClickListener;
import app.settings.WifiClickListener;
import app.settings.WifiAndCellClickListener;
import app.settings.ClickListener;
import app.settings.FeedbackClickListener;
import app.settings.AudioClickListener;

import locale.LocaleProvider;
import locale.SystemLocaleProvider;

import devices.GenericSetup;

import shortcuts.ShortcutsHelper;

public class SettingsActivity extends BaseActivity {
    public static final int defaultFlags = 0;
    /**
     * Read by onCreate right after super.onCreate (through languageManager), so injection must be
     * complete by the time BaseActivity hands control back.
     */
    @Inject
    public AuthManager settingsHelper;

    @Inject
    public LanguageCache languageManager;

    /**
     * Cast to SystemLocaleProvider wherever it is used, so any other LocaleProvider implementation
     * injected here would throw ClassCastException.
     */
    @Inject
    public LocaleProvider localeProvider;

    /**
     * Assigned at the start of onCreate; onStart, onBackPressed and createLanguageButton all
     * dereference it, so none of them may run before onCreate.
     */
    public SettingsViewModel viewModel;
    public TextView loginButton;
    /**
     * Loaded once in onCreate and reused by onStart for the login description text.
     */
    public Typeface typeface;

    /**
     * Kept as a field so onStart can attach the same instance to the login row on every call in
     * the logged-out branch.
     */
    public final ClickListener loginClickListener = new ClickListener(this, 0);

    /**
     * Uppercases only the first character of strings longer than two characters, e.g. "deutsch"
     * gives "Deutsch", while "ab" or "" come back unchanged.
     */
    public static String capitalizeFirst(String str) {
        if (str.length() > 2) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }
        return str;
    }

    @Override
    public final View getContainer() {
        return findViewById(R.id.settings_container);
    }

    /**
     * Builds one language radio button. Position 0 is the automatic entry, and any higher position
     * is a fixed language. The button is not added to any group here; the caller inserts it.
     */
    public final AppCompatRadioButton createLanguageButton(
            LayoutInflater layoutInflater, String lang, int pos) {
        String currentLanguage = viewModel.getLanguageManager().getContentLanguage();
        Locale locale = new Locale(lang);

        // Loads its own typeface instead of reading the field, so the result does not depend on
        // whether onCreate has set that field yet.
        Typeface typeface = FontLoader.load(this, "LibreFranklin-Thin");
        AppCompatRadioButton languageRadioButton = (AppCompatRadioButton) layoutInflater
                .inflate(R.layout.template_language_radio_button, null); // Inflate with no parent
        languageRadioButton.setTypeface(typeface);

        String displayLanguage = capitalizeFirst(locale.getDisplayLanguage(locale));

        // Declared as LinearLayout.LayoutParams but built as RadioGroup.LayoutParams, which is
        // what makes the cast in the next branch valid.
        LinearLayout.LayoutParams params =
                new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        // Fixed-language entries get a top margin of 5 pixels and are labelled in their own
        // language, e.g. "fr" gives "Français".
        if (pos > 0) {
            ((RadioGroup.LayoutParams) params).topMargin = 5;
            languageRadioButton.setText(displayLanguage);
        } else {

            // The automatic entry ignores the lang argument for its label. It maps the system
            // language through getDefaultLanguage and shows that language's own name inside the
            // auto_lang_setting_label string.
            String systemLang = ((SystemLocaleProvider) localeProvider).getLocale().getLanguage();
            String autoLang = viewModel.getDefaultLanguage(systemLang);

            Locale autoLocale = new Locale(autoLang);
            String localeDisplayName = capitalizeFirst(autoLocale.getDisplayLanguage(autoLocale));

            languageRadioButton.setText(getString(R.string.auto_lang_setting_label, localeDisplayName));
        }

        languageRadioButton.setLayoutParams(params);

        // Exactly one kind of entry can be checked. In automatic mode only position 0 qualifies.
        // Otherwise only a position above 0 whose code equals the content language qualifies, e.g.
        // content "ro" checks the "ro" button.
        languageRadioButton.setChecked(
                (viewModel.getLanguageManager().isAutomaticLanguage() && pos == 0)
                        || (!viewModel.getLanguageManager().isAutomaticLanguage() &&
                        currentLanguage.equals(lang) && pos > 0));

        languageRadioButton.setButtonTintList(
                ColorStateList.valueOf(
                        ContextCompat.getColor(this, R.color.audio_seekbar_progress)
                )
        );
        languageRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        return languageRadioButton;
    }

    /**
     * With the language unchanged, goes back to MainActivity. With a changed language, refreshes
     * shortcuts, updates the push tag, optionally runs generic setup, and restarts through
     * SplashActivity so content reloads.
     */
    @Override
    public final void onBackPressed() {
        Intent routeIntent;
        String contentLanguage = viewModel.getLanguageManager().getContentLanguage();
        // Objects.equals keeps a null entry language from throwing. Both null counts as unchanged.
        if (Objects.equals(contentLanguage, viewModel.getLangOnEntry())) {
            routeIntent = new Intent(this, MainActivity.class);
        } else {
            boolean goHome;
            // Chooses the shortcut mode: "en" always true, "ro" reads the preference under
            // getRadioLiveKey with a default of true, and any other language gives false.
            if (languageManager.getContentLanguage().equals("en")) {
                goHome = true;
            } else if (languageManager.getContentLanguage().equals("ro")) {
                SharedPreferences bibleVersionPreferences = App.getAppPrefs();
                goHome = bibleVersionPreferences.getBoolean(languageManager.getRadioLiveKey(), true);
            } else {
                goHome = false;
            }
            ShortcutsHelper.setupShortcuts(this, goHome);

            // Update the content-language tag
            String contentLanguageTag = languageManager.getContentLanguage();
            // Sends the new content language to OneSignal so tag-based targeting follows the
            // switch.
            OneSignal.sendTag("content-language", contentLanguageTag);

            routeIntent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP removes any SplashActivity-to-top stack entries above an existing splash
            // instance, so the restart does not stack on stale screens.
            routeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tells the splash screen to reload rather than reuse cached state.
            routeIntent.putExtra("forceRefresh", true);

            if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
                GenericSetup.run();
            }
            // Swaps this screen to the splash layout with its container hidden, so the settings
            // controls disappear while the new activity starts.
            setContentView(R.layout.activity_splash);
            findViewById(R.id.splash_container).setVisibility(View.INVISIBLE);


        }
        // Both branches end here: start the chosen activity, close settings, then fade.
        startActivity(routeIntent);
        finish();
        // Called after finish so the fade applies to this exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        // A saved state means recreation, for example rotation; the view model survives that, so
        // the original entry language is kept and a later comparison still sees the change.
        if (savedInstanceState == null) {
            viewModel.setLangOnEntry(languageManager.getContentLanguage());
        }
        setContentView(R.layout.activity_settings);

        new Handler(Looper.getMainLooper());

        loginButton = findViewById(R.id.loginBtn);
        ImageView titleIcon = findViewById(R.id.dialog_title);
        // Glide loads the header logo asynchronously into the title image.
        com.bumptech.glide.Glide.with(this).load(R.drawable.header_logo).into(titleIcon);

        typeface = FontLoader.load(this, "LibreFranklin-Thin");
        loginButton.setTypeface(typeface);

        TextView languageTitle = findViewById(R.id.languageTitle);
        languageTitle.setTypeface(typeface);

        TextView languageDescription = findViewById(R.id.languageDescription);
        languageDescription.setTypeface(typeface);

        // Audio playback settings
        AppCompatRadioButton radioYes = findViewById(R.id.radioYes);
        radioYes.setTypeface(typeface);
        radioYes.setOnClickListener(new AudioClickListener(this, 0));

        AppCompatRadioButton radioNo = findViewById(R.id.radioNo);
        radioNo.setTypeface(typeface);
        radioNo.setOnClickListener(new NoClickListener(this, 0));

        // Night time download settings
        AppCompatRadioButton radioWifi = findViewById(R.id.radioWifi);
        radioWifi.setTypeface(typeface);
        radioWifi.setOnClickListener(new WifiClickListener(this, 0));

        AppCompatRadioButton radioWifiAndCell = findViewById(R.id.radioWifiAndCell);
        radioWifiAndCell.setTypeface(typeface);
        radioWifiAndCell.setOnClickListener(new WifiAndCellClickListener(this, 0));

        AppCompatRadioButton radioNone = findViewById(R.id.radioNone);
        radioNone.setTypeface(typeface);
        radioNone.setOnClickListener(new ClickListener(this, 1));

        TextView audioAutoplayTitle = findViewById(R.id.autoPlayAudioTitle);
        audioAutoplayTitle.setTypeface(typeface);

        TextView audioAutoplayDescription = findViewById(R.id.autoPlayAudioDescription);
        audioAutoplayDescription.setTypeface(typeface);

        TextView nightTimdeDownloadsTitle = findViewById(R.id.nighttimeDownloadsTitle);
        nightTimdeDownloadsTitle.setTypeface(typeface);

        TextView nightTimdDownloadsDescription = findViewById(R.id.nighttimeDownloadsDescription);
        nightTimdDownloadsDescription.setTypeface(typeface);

        TextView feedbackBtn = findViewById(R.id.feedbackBtn);
        feedbackBtn.setTypeface(typeface);
        feedbackBtn.setOnClickListener(new FeedbackClickListener(this, 1));

        TextView about = findViewById(R.id.aboutUsBtn);
        about.setTypeface(typeface);

        TextView systemSettings = findViewById(R.id.systemSettings);
        systemSettings.setTypeface(typeface);
        systemSettings.setOnClickListener(new AudioClickListener(this, 1));

        about.setOnClickListener(new AboutClickListener(this, 1));

        // Non-generic devices get the visible organisation link; generic devices keep its default
        // visibility from the layout.
        if (!org.torvitia.generic.Device.isHeroGeneric() && !org.torvitia.generic.Device.isAgapaoGeneric()) {
            TextView torvitiaOrgLink = findViewById(R.id.torvitiaOrgLink);
            torvitiaOrgLink.setTypeface(typeface);
            torvitiaOrgLink.setVisibility(View.VISIBLE);
            torvitiaOrgLink.setOnClickListener(new NoClickListener(this, 1));
        }

        // Only generic devices show the notification setting. The Agapao variant swaps in its own
        // title and description strings.
        if (org.torvitia.generic.Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
            LinearLayout heroNotifsSettingContainer = findViewById(R.id.heroNotifsSettingContainer);
            heroNotifsSettingContainer.setVisibility(View.VISIBLE);
            TextView heroNotifsTitle = findViewById(R.id.heroNotifsTitle);
            heroNotifsTitle.setTypeface(typeface);
            TextView heroNotifsDescription = findViewById(R.id.heroNotifsDescription);
            heroNotifsDescription.setTypeface(typeface);
            if (Device.isAgapaoGeneric()) {
                heroNotifsTitle.setText(R.string.settings_agapao_notifs_title);
                heroNotifsDescription.setText(R.string.settings_agapao_notifs_description);
            }

            // Hero notifications settings
            AppCompatRadioButton radioYesHeroNotifs = findViewById(R.id.heroNotifsYes);
            radioYesHeroNotifs.setTypeface(typeface);
            radioYesHeroNotifs.setOnClickListener(new WifiClickListener(this, 1));

            AppCompatRadioButton radioNoHeroNotifs = findViewById(R.id.heroNotifsNo);
            radioNoHeroNotifs.setTypeface(typeface);
            radioNoHeroNotifs.setOnClickListener(new AboutClickListener(this, 0));
        }

        // System language
        ((SystemLocaleProvider) localeProvider).getLocale().getLanguage();
        // getAvailableLanguages returns a function, which is invoked here; the result is sorted so
        // the buttons appear in code order, e.g. de, en, ro.
        String[] languageCodes = ArraysKt.sortedArray(
                viewModel.getLanguageManager().getAvailableLanguages().invoke());
        String systemLangCode = viewModel.getDefaultLanguage(
                ((SystemLocaleProvider) localeProvider).getLocale().getLanguage());
        RadioGroup supportedLanguageButtonsGroup = findViewById(R.id.languageGroup);
        String currentLanguage = viewModel.getLanguageManager().getContentLanguage();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The automatic entry is built from the mapped system language and inserted at index 0 so
        // it always heads the list.
        View systemLanguageButton = createLanguageButton(layoutInflater, systemLangCode, 0);
        systemLanguageButton.setOnClickListener(new WifiAndCellClickListener(this, 1));
        supportedLanguageButtonsGroup.addView(systemLanguageButton, 0); // add at top of list

        if (viewModel.getLanguageManager().isAutomaticLanguage())
            supportedLanguageButtonsGroup.check(systemLanguageButton.getId());

        // Starts at 1 so each fixed language goes after the automatic entry, and
        // createLanguageButton treats it as a fixed language rather than automatic.
        int pos = 1;
        for (String lang : languageCodes) {
            View btn = createLanguageButton(layoutInflater, lang, pos);
            // Each button captures its own language code for its click action.
            btn.setOnClickListener(new ActionClickListener(7, this, lang));
            supportedLanguageButtonsGroup.addView(btn, pos); // add after the automatic entry
            if (!viewModel.getLanguageManager().isAutomaticLanguage()
                    && currentLanguage.equals(lang))
                supportedLanguageButtonsGroup.check(btn.getId());
            pos += 1;
        }
    }

    /**
     * Runs on every return to the screen, so changes made elsewhere, such as logging in, show up
     * without recreating the activity.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Update login/logout button
        if (viewModel.getIsLoggedIn()) {
            // Logged in: hides the status text, turns the button into logout, and shows the
            // username. A null username is shown as an empty string instead of "null".
            findViewById(R.id.onesignalStatusTv).setVisibility(View.GONE);
            loginButton.setText(getString(R.string.logout_label));
            LinearLayout loginBtnContainer = findViewById(R.id.loginBtnContainer);
            loginBtnContainer.setOnClickListener(new FeedbackClickListener(this, 0));
            loginButton.setVisibility(View.VISIBLE);
            findViewById(R.id.loginBtnSeparator).setVisibility(View.VISIBLE);
            String username = viewModel.getUsername();
            if (username == null) {
                username = "";
            }
            TextView loginDescription = findViewById(R.id.loginDescription);
            loginDescription.setText(getString(R.string.login_description, username));
            loginDescription.setTypeface(typeface);

        } else {
            // Login is offered for "en", or for "ro" when the preference "ro isJournalLive" is
            // true or absent. Any other language hides the login row.
            boolean canLogin = languageManager.getContentLanguage().equals("en")
                    || (languageManager.getContentLanguage().equals("ro")
                    && App.getAppPrefs().getBoolean(languageManager.getContentLanguage() + " isJournalLive", true));
            // Agapao devices never get the login entry, even when the language allows it.
            if (canLogin && !org.torvitia.generic.Device.isAgapaoGeneric()) {
                findViewById(R.id.onesignalStatusTv).setVisibility(View.GONE);
                LinearLayout loginContainer = findViewById(R.id.loginBtnContainer);
                loginContainer.setOnClickListener(loginClickListener);
                loginButton.setText(getString(R.string.login_label));
                loginButton.setVisibility(View.VISIBLE);
                findViewById(R.id.loginBtnSeparator).setVisibility(View.VISIBLE);
                TextView loginDescription = findViewById(R.id.loginDescription);
                loginDescription.setText(getString(R.string.torvitia_org_account_label));
                loginDescription.setTypeface(typeface);
            } else {
                LinearLayout loginContainer = findViewById(R.id.loginBtnContainer);
                findViewById(R.id.loginBtnSeparator).setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
            }
        }

        // Audio playback settings
        boolean autoPlayAudio = viewModel.getAutoPlayState();
        RadioGroup audioAutoplayGroup = findViewById(R.id.audioAutoplayGroup);
        if (autoPlayAudio) {
            audioAutoplayGroup.check(R.id.radioYes);
        } else {
            audioAutoplayGroup.check(R.id.radioNo);
        }

        // Defaults to true and is read from the view model only on the generic devices that show
        // this group.
        boolean isHeroNotificationsEnabled = true;
        if (org.torvitia.generic.Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
            isHeroNotificationsEnabled = viewModel.getOfflineNotificationManager().isEnabled();
            if (org.torvitia.generic.Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
                RadioGroup heroNotifsGroup = findViewById(R.id.heroNotifsGroup);
                if (isHeroNotificationsEnabled) {
                    heroNotifsGroup.check(R.id.heroNotifsYes);
                } else {
                    heroNotifsGroup.check(R.id.heroNotifsNo);
                }
            }
        }

        // Night time download settings
        NetworkPreference nightTimeDownloadsPref = NetworkPreference.Companion.fromValue(viewModel.getNightTimeDownloadsPref());
        // An unrecognised or missing stored value falls back to WIFI_ONLY.
        if (nightTimeDownloadsPref == null)
            nightTimeDownloadsPref = NetworkPreference.WIFI_ONLY;
        String nightTimeDownloadsPreference = nightTimeDownloadsPref.getValue();
        RadioGroup nightTimeDownloadsGroup = findViewById(R.id.nighttimeDownloadsGroup);
        // Maps the preference string to a radio button: "wifiAndCellOption" and "noneOption" match
        // exactly, and any other value checks the Wi-Fi option.
        if (nightTimeDownloadsPreference.equals("wifiAndCellOption")) {
            nightTimeDownloadsGroup.check(R.id.radioWifiAndCell);
        } else if (nightTimeDownloadsPreference.equals("noneOption")) {
            // set to None
            nightTimeDownloadsGroup.check(R.id.radioNone);
        } else {
            // set to wifi
            nightTimeDownloadsGroup.check(R.id.radioWifi);
        }

    }
}
