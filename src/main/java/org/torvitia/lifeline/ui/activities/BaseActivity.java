/*
 * Shared base for the app's screens, handling locale, connectivity, background work, back
 * navigation and notification alerts. onCreate pulls the rating and analytics dependencies, locks
 * tablets to portrait except on the video player, and reads the page id and referrer from the
 * intent; if the content language changed it sends the user to the splash screen with a forced
 * refresh. Between onStart and onStop it registers on the EventBus and polls connectivity every
 * second, posting network status events; after stopping it starts background sync and schedules
 * periodic workers. Back presses route to a launch target, a double-back exit or a rating dialog.
 * Sticky notification events become a modal alert that chains to the next pending notification.
 */
package org.torvitia.lifeline.ui.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.onesignal.OSNotification;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import app.lifeline.core.analytics.AnalyticsSession;
import app.lifeline.core.common.storage.DataStore;
import app.lifeline.core.data.NotificationType;
import app.lifeline.core.data.PublicationRepository;
import app.lifeline.core.data.PublicationRepositoryImpl;
import app.lifeline.core.data.RefererSource;
import app.lifeline.core.data.rating.RatingRepository;
import app.lifeline.core.di.AppComponent;
import app.lifeline.core.network.NetworkStatus;
import app.lifeline.core.network.NetworkStatusEvent;
import app.lifeline.core.notifications.NotificationEvent;
import app.lifeline.core.notifications.local.LocalNotifications;
import app.lifeline.core.sync.BackgroundSync;
import app.lifeline.core.work.WorkConfiguration;

import j.b.p.w0;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import locale.LocaleWrapper;
import k.i.d3;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.generic.dialogmanager.VgrDialogManager;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.MobileAnalyticRating;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.collection.CollectionActivity;
import org.torvitia.lifeline.ui.dialogs.rating.RatingDialog;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;
import org.torvitia.lifeline.ui.settings.SettingsActivity;
import org.torvitia.lifeline.ui.splash.SplashActivity;
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;
import org.torvitia.lifeline.workers.ApiUpdateWorker;
import org.torvitia.lifeline.workers.OfflineStatsWorker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is the base activity for Lifeline and most other derivatives.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements OSSubscriptionObserver {

    /**
     * Filled in onCreate; its session id keys the rating lookup in shouldShowRating.
     */
    public AnalyticsSession analyticsSession;

    public PublicationRepository publicationRepository;
    public DataStore dataStore;
    /**
     * Captured at the end of onCreate and used by localeChangeReceiver as the baseline to detect a
     * content-language change.
     */
    public String contentLanguage;
    /**
     * Created in onCreate, dismissed on pause, restored on resume, and rebuilt in
     * onConfigurationChanged when a rating dialog was open.
     */
    public VgrDialogManager dialogManager;
    public WorkConfiguration workConfiguration = new WorkConfiguration();

    /**
     * Bound to the main looper; runs the delayed banner fade and the one-second retries for
     * notification alerts.
     */
    public Handler mainHandler;
    
    // We are going to keep track of this for getting back to a main activity.
    public int pageId;
    
    public RatingRepository ratingRepository;
    public RatingDialog ratingDialog;

    /**
     * Stays null unless the launching intent carried "refererSourceId".
     */
    public RefererSource referrerSource;

    /**
     * Set by the first back press on MainActivity and cleared 3000 ms later; a second press inside
     * that window exits.
     */
    public boolean backPressedOnce = false;

    //    
    // NETWORK CONNECTIVITY CHECK FOR BANNER SUPPORT:
    //
    public Handler bannerHandler;
    /**
     * While true, showNoNetworkBanner leaves the banner untouched; showNetworkRestoredBanner does
     * not check it.
     */
    public boolean bannerSuppressed;

    public AlertDialog.Builder notificationDialogBuilder = null;
    /**
     * Kept so showNotificationDialog can avoid stacking a second alert, and so onPause can dismiss
     * it, since dialogManager does not track it.
     */
    public AlertDialog notificationDialog = null;

    /**
     * Requires this to be a PublicationBaseActivity, or the cast throws ClassCastException.
     * Returns true when no rating record exists for the master page and current session, otherwise
     * true only if that record has not been shown yet.
     */
    public boolean shouldShowRating() {
        MobileAnalyticRating targetRating = null;
        int masterPubId = ((PublicationBaseActivity)this).getMasterPageId();
        targetRating = ratingRepository.getRating(masterPubId, analyticsSession.getSessionId());
        return targetRating == null ? true : !targetRating.getHasBeenShown();
    }
    
    /**
     * Navigate to the Activity the user will land upon as a destination when they try to exit this activity.
     */
    public final void navigateToTarget() {
        String callingClassName = this.getClass().getName();
        // The target depends on the launching intent's extras, as resolved in
        // getLaunchTargetClass.
        Class<?> targetClass = getLaunchTargetClass();
        Intent intent = new Intent(BaseActivity.this, targetClass);
        if (targetClass == CollectionActivity.class) {
            // The collection screen needs the page id so that it reopens the same page.
            intent.putExtra("pageid", pageId);
        }
        startActivity(intent);
        // Finishing removes this screen so that back from the target does not return here.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void attachBaseContext(Context newBase) {
    	// Wraps the context before the framework attaches it, so resources resolve in the wrapped
    	// locale; this must happen here because it runs before onCreate.
    	super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    public BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Compares against the value captured in onCreate; the flag is acted on by the next
			// activity's onCreate, which restarts through the splash screen.
			App.languageChanged = !contentLanguage.equals(
                    ((AppComponent)(App.appComponent)).getLanguageSettings().getContentLanguage());
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent component = ((AppComponent)(App.appComponent));

        // Dependency injection
        ratingRepository = component.ratingRepositoryProvider.get();
        analyticsSession = component.analyticsSessionProvider.get();

        // Writes the current display size into the shared metrics object held by App.
        getWindowManager().getDefaultDisplay().getMetrics(App.getDisplayMetrics());

        // Set the the orientation depending on the Activity type and the device type.
        // Activities other than the video player are always Portrait if the device is a Tablet.
        if (App.isTablet() && !(this instanceof AdaptiveVideoPlayerActivity)) {
            // Forced only on tablets; phones keep whatever orientation the manifest or theme
            // gives.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Language
        if (App.languageChanged) {
            // Reset language tags to whatever language is set
            OneSignal.sendTag("content-language", ((AppComponent)(App.appComponent)).getLanguageSettings().getContentLanguage());
            // Go to Splash and force a refresh
            Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
            // Clears any screens above an existing splash instance so that it restarts the flow
            // cleanly.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("forceRefresh", true);

            if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
                // Those device variants reset their local notifications when the language changes.
                LocalNotifications.reset();
            }

            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // finish() only schedules teardown; the setup below still runs, so the receiver
            // registration and its unregistration in onDestroy stay paired.
            this.finish();
        }
        // Read after any redirect so the receiver's baseline is the current language.
        contentLanguage = ((AppComponent)(App.appComponent)).getLanguageSettings().getContentLanguage();
        w0.b = true;

        // Setup
        publicationRepository = new PublicationRepositoryImpl(App.getInstance());

        Intent intent = getIntent();
        if (intent.hasExtra("pageid")) {
            // pageId stays 0 when the extra is absent; -1 is only the fallback for a non-int
            // value.
            this.pageId = intent.getIntExtra("pageid", -1);
        }
        if (intent.hasExtra("refererSourceId")) {
            referrerSource = RefererSource.fromValue(
                    intent.getIntExtra("refererSourceId", -1));
        }
        // Only the main activity listens for push subscription changes.
        if (this instanceof MainActivity) {
            // Only MainActivity registers as the subscription observer, so onOSSubscriptionChanged
            // fires only there.
            OneSignal.addSubscriptionObserver(this);
        }

        // Manages the network connectivity detection
        bannerHandler = new Handler();
        mainHandler = new Handler(Looper.getMainLooper());
        // Keyed by class name so saved dialog state is restored to the same screen type.
        dialogManager = new VgrDialogManager(this, this.getClass().getName());

        // Registered on every create and unregistered in onDestroy.
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // Reacts only to the transition from unsubscribed to subscribed; other changes are just
        // logged.
        if (!stateChanges.getFrom().getSubscribed() && stateChanges.getTo().getSubscribed()) {
            new AlertDialog.Builder(this)
                    .setMessage("You've successfully subscribed to push notifications!")
                    .show();

            String playerId = stateChanges.getTo().getUserId();
        }
        // prints out all fields
        Log.i("Debug", "onOSPermissionChanged: " + stateChanges);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are dismissed on pause and rebuilt by recreatePriorState in onResume, which also
        // covers rotation.
        dialogManager.dismissAllDialogs();
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // recreate any dialogs that were shown when the app was paused or restart via orientation
        // change.
        dialogManager.recreatePriorState();
    }

    @Override
    public void onStart() {
        // Start checking for connectivity
        bannerHandler.post(networkCheckRunnable);

        // Sticky events, such as a pending NotificationEvent, are delivered as soon as this
        // registers; the registration is paired with unregister in onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop checking for connectivity.
        if (bannerHandler != null) {
            // Removes the pending rerun so that polling stops while the screen is not visible.
            bannerHandler.removeCallbacks(networkCheckRunnable);
        }

        EventBus.getDefault().unregister(this);

        // Start background sync and schedule the periodic workers shortly after stopping.
        new Handler().postDelayed(new Runnable() {
            // Runs 3000 ms after stopping, even if the user has already moved to another activity.
            @Override
            public void run() {
                // Sync starts only when background work is enabled and no sync is already running.
                if (!App.isBackgroundWorkDisabled() && !BackgroundSync.isRunning()) {
                    BackgroundSync.start();
                }
                if (!App.isBackgroundWorkDisabled()) {
                    // The API update worker runs only with a network connection.
                    Constraints apiConstraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();
                    // Requested hourly.
                    PeriodicWorkRequest periodicApiWorkRequest =
                            new PeriodicWorkRequest.Builder(ApiUpdateWorker.class, 1L, TimeUnit.HOURS)
                                    .setConstraints(apiConstraints)
                                    .build();
                    // KEEP leaves an already scheduled worker alone, so repeated stops do not
                    // reset its hourly timing.
                    WorkManager.getInstance(VgrApp.getVgrAppContext()).enqueueUniquePeriodicWork(
                            "apiUpdateWorker", ExistingPeriodicWorkPolicy.KEEP, periodicApiWorkRequest);

                    Constraints statsConstraints = new Constraints.Builder().build();
                    // WorkManager raises periodic intervals below its 15-minute minimum to that
                    // minimum, so this runs at most every 15 minutes.
                    PeriodicWorkRequest statsWorkRequest =
                            new PeriodicWorkRequest.Builder(OfflineStatsWorker.class, 1L, TimeUnit.MINUTES)
                                    .setConstraints(statsConstraints)
                                    .build();
                    // REPLACE cancels and re-enqueues the stats worker on every stop, restarting
                    // its period each time.
                    WorkManager.getInstance(VgrApp.getVgrAppContext()).enqueueUniquePeriodicWork(
                            "offlineStatsWorker", ExistingPeriodicWorkPolicy.REPLACE, statsWorkRequest);
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in every onCreate.
        unregisterReceiver(localeChangeReceiver);
    }

    @Override
    public void recreate() {
        super.recreate();
    }


    /**
     * Reschedules itself every 1000 ms on bannerHandler until onStop removes it. With no banner
     * view in the layout, it posts nothing but keeps polling.
     */
    public Runnable networkCheckRunnable = new Runnable() {
        @Override
        public void run() {
            ConstraintLayout banner = (ConstraintLayout) findViewById(R.id.noNetworkBanner);
            // InternetRestored is posted only when the connection is back and "isNetworkDown" was
            // set, so it fires once per outage; clearing the flag prevents repeats.
            if (AndroidUtils.isNetworkAvailable(VgrApp.getVgrAppContext()) && banner != null
                    && VgrApp.getSharedPreferences().getBoolean("isNetworkDown", false)) {
                // Connection restored banner
                EventBus.getDefault().post(new NetworkStatusEvent(NetworkStatus.InternetRestored));
                VgrApp.getSharedPreferences().edit().putBoolean("isNetworkDown", false).apply();
            } else if (!AndroidUtils.isNetworkAvailable(VgrApp.getVgrAppContext()) && banner != null) {
                // While offline, NoInternet is posted on every one-second tick; for example, 5 s
                // offline gives about five events.
                EventBus.getDefault().post(new NetworkStatusEvent(NetworkStatus.NoInternet));
                VgrApp.getSharedPreferences().edit().putBoolean("isNetworkDown", true).apply();
            }
            // Re-run the check.
            bannerHandler.postDelayed(networkCheckRunnable, 1000);
        }
    };

    public void cancelNotification(int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        // Removes the system notification with this id from the status bar.
        nMgr.cancel(notifyId);
    }

    @Override
    public void onBackPressed() {

        // Where to go from here?
        if (this instanceof TextNotificationActivity) {
            // This screen is not finished, so it stays in the back stack under MainActivity.
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (!((this instanceof MainActivity) || (this instanceof SettingsActivity) ||
                (this instanceof TextNotificationActivity) || (this instanceof ImageActivity) ||
                (this instanceof QotdActivity) || (this instanceof OTDImageActivity) ||
                (this instanceof MessagesOtdActivity) ||
                (this instanceof AudioPlayerActivity) || (this instanceof TapePlayerActivity) ||
                (this instanceof AdaptiveVideoPlayerActivity) || this instanceof CollectionActivity)) {

            // Screens outside the list above go back to their launch target, carrying the page id
            // when that target is the collection screen.
            Class<?> targetClass = getLaunchTargetClass();
            Intent intent = new Intent(this, targetClass);
            if (targetClass == CollectionActivity.class) {
                intent.putExtra("pageid", pageId);
            }
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // Double back gets you out.
            if (backPressedOnce && (this instanceof MainActivity)) {
                j.i.h.a.k(this);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            } else if (this instanceof MainActivity) {
                // The first press only warns and arms backPressedOnce for 3000 ms; the return
                // keeps the rating flow from running.
                Toast.makeText(this, getString(R.string.navigate_to_homescreen), Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a handler created on the main thread, so the flag is reset on
                        // that thread.
                        backPressedOnce = false;
                    }

                }, 3000);
                return;
            }
            // Listed screens other than MainActivity and TextNotificationActivity, such as
            // SettingsActivity, leave through the rating flow.
            exitWithRating();
        }
    }

    public void exitWithRating() {
        // A rating prompt appears only for publication screens that track stats; all others
        // navigate straight to the target.
        if (this instanceof PublicationBaseActivity) {
            if (((PublicationBaseActivity) this).shouldTrackStats()) {
                // Navigation is deferred to the dialog's close listener, so the user leaves only
                // after closing the rating dialog.
                ratingDialog = (RatingDialog) dialogManager.openDialog(RatingDialog.class, "RatingDialog",
                        "MainActivity", String.valueOf(((PublicationBaseActivity) this).getMasterPageId()), false);
                PublicationBaseActivity pba = (PublicationBaseActivity) this;
                // Adds the time since startTime; for example, a startTime of 10,000 and a current
                // time of 25,000 add 15,000 ms to elapsedTime.
                pba.elapsedTime += new Date().getTime() - pba.startTime;
                ratingDialog.setOnCloseListener(() -> navigateToTarget());
            } else {
                navigateToTarget();
            }
        } else { // Otherwise non-publications navigate to the target.
            navigateToTarget();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Simply close if one is open (rare circumstance)
        if (ratingDialog != null && ratingDialog.isShowing() ){
            // The rating dialog is dismissed and rebuilt with a fresh manager; exitWithRating then
            // reopens it and re-adds the time since startTime.
            ratingDialog.dismiss();
            dialogManager = new VgrDialogManager(this,this.getClass().getName());
            exitWithRating();
        }
    }

    /**
     * Switches the banner to its restored colour and text, then fades it out; it does not make the
     * banner visible itself.
     */
    public void showNetworkRestoredBanner() {
        final ConstraintLayout banner = (ConstraintLayout) this.findViewById(R.id.noNetworkBanner);
        if (banner != null) {
            banner.setBackgroundResource(R.color.audio_seekbar_progress);
            TextView text = (TextView) banner.findViewById(R.id.noNetworkConnText);
            text.setText(getString(R.string.network_reestablished));
            // The fade starts after fadeOutMillis + 500 = 3000 ms and lasts 2500 ms, so the banner
            // is gone about 5.5 s later.
            final int fadeOutMillis = 2500;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.fadeOutViewGone(banner, fadeOutMillis);
                }
            }, fadeOutMillis + 500);
        }
    }

    public void showNoNetworkBanner() {
        ViewGroup banner = (ConstraintLayout) this.findViewById(R.id.noNetworkBanner);
        // Does nothing when the layout has no banner or bannerSuppressed is set.
        if (banner != null && !bannerSuppressed) {
            banner.setBackgroundResource(R.color.no_network_connection_banner);
            TextView text = (TextView) banner.findViewById(R.id.noNetworkConnText);
            text.setText(getString(R.string.no_network_connection));
            banner.setVisibility(View.VISIBLE);
        }
    }

    //
    // Activities that are treated as special screens.
    //
    public boolean isSpecialScreen() {
        // True for the image, messages, audio, adaptive video and collection screens, including
        // their subclasses.
        return (
                (this instanceof ImageActivity) ||
                        (this instanceof MessagesOtdActivity) ||
                        (this instanceof AudioPlayerActivity) ||
                        (this instanceof AdaptiveVideoPlayerActivity) ||
                        (this instanceof CollectionActivity)
        );
    }

    /**
     * Checks only whether an extra is present, not its value; archives win over collection, and
     * MainActivity is the default.
     */
    public Class getLaunchTargetClass() {
        Class retVal;
        Intent intent = getIntent();
        // The null checks cover an activity with no launching intent, which then falls back to
        // MainActivity.
        if (intent != null && intent.hasExtra("launchedFromArchives")) {
            retVal = ArchiveActivity.class;
        } else if (intent != null && intent.hasExtra("launchedFromCollection")) {
            retVal = CollectionActivity.class;
        } else {
            retVal = MainActivity.class;
        }
        return retVal;
    }

    /**
     * Sticky, so an event posted before registration is still delivered once this screen
     * registers; it is always handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void displayNotification(final NotificationEvent openedNotificationEvent) {
        if (App.getInstance().getCurrentActivity() == null) {
            // With no current activity, the event is re-posted as sticky after 1000 ms, retrying
            // each second until an activity is current.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(openedNotificationEvent);
                }
            }, 1000);
        } else {
            showNotificationDialog(openedNotificationEvent);
        }
    }

    public Publication getPublication(int targetId) {
        return publicationRepository.getPublication(targetId);
    }

    public void showNotificationDialog(final NotificationEvent openedNotificationEvent) {
        final int viewButtonMode;
        boolean hasLinks;

        // The splash screen never shows alerts; the sticky event stays for the next screen.
        if (this instanceof SplashActivity) {
            return;
        }


        final Publication publication =
                publicationRepository.getPublication(openedNotificationEvent.publicationId);
        // A View button appears only when the publication exists and the type is not textOnly; for
        // example, a textOnly event or an unknown publication id gets only Close.
        viewButtonMode = (publication != null
                && openedNotificationEvent.type != (NotificationType.textOnly)) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL;
        String message = openedNotificationEvent.notification.getNotificationContent();
        // Decides whether the message view is linkified after the dialog is shown.
        hasLinks = (message.contains("http://")) || message.contains("https://");
        // An alert is built only when the queue has pending notifications and no alert is already
        // showing; otherwise the sticky event is kept for later.
        if (App.getNotificationQueue().hasPendingNotifications()) {
            // if alert already showing, then wait
            if ((notificationDialog == null) || (!notificationDialog.isShowing())) {
                // Clear this because we are going to react to it right now.
                EventBus.getDefault().removeStickyEvent(openedNotificationEvent);
                // Uses the Material alert theme on API 21 and above, and the default theme below
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    notificationDialogBuilder = new AlertDialog.Builder(this);
                }
                // Not cancelable, so it closes only through a button, and each button removes the
                // current entry from the queue.
                notificationDialogBuilder.setCancelable(false);
                notificationDialogBuilder.setTitle(d3.c1(openedNotificationEvent.notification.getNotificationTitle()))
                        .setMessage(d3.c1(openedNotificationEvent.notification.getNotificationContent()));

                if (viewButtonMode == AlertDialog.BUTTON_POSITIVE) {
                    notificationDialogBuilder.setPositiveButton(R.string.view,
                            (dialogInterface, id) -> {

                                // Removes the shown notification from the status bar and the queue
                                // before opening the publication.
                                final OSNotification shownNotification = App.getNotificationQueue().getCurrentNotification();
                                if (shownNotification != null) {
                                    final int androidNotificationId = App.getNotificationQueue().getCurrentNotification().androidNotificationId;
                                    cancelNotification(androidNotificationId);
                                    App.getNotificationQueue().removeNotification(shownNotification);
                                }

                                // Clears every sticky event so the alert is not shown again when
                                // the next screen registers.
                                EventBus.getDefault().removeAllStickyEvents();
                                d3.x(BaseActivity.this, publication, RefererSource.FROM_NOTIFICATION.getValue());
                            }

                    );
                }

                // Added in both modes; it is the only button when viewButtonMode is
                // BUTTON_NEUTRAL.
                notificationDialogBuilder.setNeutralButton(R.string.close, (dialog, id) -> {

                    final OSNotification shownNotification = App.getNotificationQueue().getCurrentNotification();
                    if (shownNotification != null) {
                        final int androidNotificationId = App.getNotificationQueue().getCurrentNotification().androidNotificationId;
                        cancelNotification(androidNotificationId);
                        App.getNotificationQueue().removeNotification(shownNotification);
                    }

                    // Auto popup another if more are pending
                    EventBus.getDefault().removeAllStickyEvents();
                    // If more notifications remain, the next one is shown 1000 ms later, looked up
                    // by its publication id; entries whose publication is not found are skipped
                    // without an alert.
                    if (App.getNotificationQueue().hasPendingNotifications()) {
                        // Show the next one if we have one
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Publication publication = publicationRepository.getPublication(App.getNotificationQueue().getNextPublicationId());
                                if (publication != null) {
                                    // If there was a publication id, then lookup the title and content for the alert
                                    NotificationEvent mNotificationReceivedEvent = d3.E0(publication);
                                    if (mNotificationReceivedEvent != null)
                                        showNotificationDialog(mNotificationReceivedEvent);
                                }
                            }
                        }, 1000);
                    }
                    dialog.cancel();

                });
            // Shows the alert and keeps it so that later events wait while it is showing.
            notificationDialog = notificationDialogBuilder.show();
            if ((notificationDialog != null) && hasLinks) {
                TextView txtView = notificationDialog.findViewById(android.R.id.message);
                if (txtView != null) {
                    // Linkify turns web URLs into clickable links in the message text, coloured
                    // with the set colour.
                    txtView.setLinkTextColor(Color.parseColor("#3366BB"));
                    Linkify.addLinks(txtView, Linkify.WEB_URLS);
                    if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
                        d3.W0(txtView.getText());
                    }
                }
            }
            }
        }
    }
}
