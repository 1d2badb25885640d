/*
 * Base activity for the app's screens, handling locale wrapping, notification dialogs, the network
 * banner, back navigation, rating prompts and background scheduling. Between onStart and onStop it
 * is registered with EventBus. Sticky PublicationNotificationState events reach
 * displayNotification, which retries until content is loaded and then builds an AlertDialog
 * through showNotificationDialog. The Close button goes to NotificationDialogClickListener and the
 * View button to PublicationNavigator. networkChecker polls every second while the activity is
 * started, posts NoInternet or InternetRestored events and tracks state in the "isNetworkDown"
 * preference. onCreate must run first because it creates the handlers and dialog manager that the
 * later lifecycle methods use.
 */
package app.onthisday;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import javax.inject.Inject;

import app.cache2.RatingDao;
import app.event.AppEvent;
import app.event.EventHolder;
import app.language2.LanguageCache;
import locale.LocaleWrapper;
import notifications.NotificationChannels;
import publication.PublicationManager;
import rating.RatingDialog;
import rating.RatingPresenter;
import app.journal.ContentSource;
import app.journal.SyncCallbacks;
import app.download.HtmlUtils;
import app.download.ViewUtils;
import work.Scheduler;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.generic.dialogmanager.VgrDialogManager;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.MobileAnalyticRating;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.notif.OneSignalNotificationManager;
import org.torvitia.lifeline.notif.PublicationNotificationState;
import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.collection.CollectionActivity;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;
import org.torvitia.lifeline.ui.qotd.QotdActivity;
import org.torvitia.lifeline.ui.settings.SettingsActivity;
import org.torvitia.lifeline.ui.splash.SplashActivity;
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RequestingActivityHost extends HiltAppCompatActivity {

	@Override
	public final void attachBaseContext(Context base) {
		// Resources and strings of this activity resolve through the wrapped context, so the
		// locale applies from the very first lookup.
		super.attachBaseContext(LocaleWrapper.wrap(base));
	}

	@Inject public ContentSource playbackService;
	/**
	 * Resolves page ids to stored publications for the notification dialog and getPublication.
	 */
	@Inject public SyncCallbacks publicationRepository;
	/**
	 * Holds the received OneSignal notifications that decide whether a dialog is shown and which
	 * system notification gets cancelled.
	 */
	@Inject public OneSignalNotificationManager oneSignalManager;
	@Inject public PublicationManager publicationManager;
	@Inject public RatingPresenter ratingPresenter;
	@Inject public RatingDao ratingDao;
	@Inject public LanguageCache languageProvider;

	public static final int DEFAULT_INDEX = 0;

	/**
	 * Stays 0 when the intent has no "pageid" extra. It is passed on only when navigating to
	 * CollectionActivity.
	 */
	public int pageId;
	public String language;
	/**
	 * Null when the intent carries no "refererSourceId" extra.
	 */
	public EntryPoint refererSource;


	/**
	 * Only a TimedBaseActivity whose shouldTrackTime() is true gets the rating dialog. It first
	 * updates its accumulated time, then shows a session keyed by its layout resource id with a
	 * RatingCloseListener for this host. Every other case calls launchDefaultActivity, which
	 * finishes this activity.
	 */
	public final void showRatingOrExit() {
		boolean isTimedActivity = this instanceof TimedBaseActivity;

		if (isTimedActivity) {
			TimedBaseActivity t = (TimedBaseActivity) this;

			if (t.shouldTrackTime()) {
				ratingDialog = new RatingDialog();
				ratingDialog.setPresenter(ratingPresenter);
				t.updateAccumulatedTime();

				RatingDialog.RatingSession session = new RatingDialog.RatingSession(
						t.getLayoutResId(),
						new RatingCloseListener(this)
				);

				ratingDialog.show(session, getSupportFragmentManager(), "rating-dialog");
			} else {
				launchDefaultActivity();
			}
		} else {
			launchDefaultActivity();
		}
	}


	/**
	 * Does nothing on SplashActivity, when the OneSignal manager holds no notifications, or while
	 * activeDialog is still showing. So this host shows at most one notification dialog at a time.
	 */
	public final void showNotificationDialog(@NonNull final PublicationNotificationState publicationNotificationState) {

		if (!(this instanceof SplashActivity)) {
			final Publication publication = this.publicationRepository.getPublication(
					publicationNotificationState.pageId
			);

			// The View button is left out when no publication is stored for the page id or the
			// content is text only. Then there is nothing to open.
			boolean btnViewDisabled = (publication == null
					|| publicationNotificationState.pageData == ContentCategory.textOnly);

			boolean hyperlinkDetected;
			hyperlinkDetected =
               publicationNotificationState
					.publication
					.getNotificationContent()
					.contains("http://") ;
			hyperlinkDetected =
               hyperlinkDetected ||  publicationNotificationState
					.publication
					.getNotificationContent()
					.contains("https://");

			if (this.oneSignalManager.hasNotifications()) {
				if (activeDialog == null || !activeDialog.isShowing()) {

					// Removing the sticky event keeps EventBus from delivering the same state
					// again when another activity registers.
					EventBus.getDefault().removeStickyEvent(publicationNotificationState);
					alertBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
					// Back presses and outside taps do not close the dialog, so it normally closes
					// through one of its buttons and their cleanup.
					alertBuilder.setCancelable(false);


					alertBuilder
							.setTitle(HtmlUtils.fromHtmlCompat(publicationNotificationState.publication.getNotificationTitle()))
							.setMessage(HtmlUtils.fromHtmlCompat(publicationNotificationState.publication.getNotificationContent()));

					if (!btnViewDisabled) {
						// Does the same cleanup as NotificationDialogClickListener: it cancels the
						// system notification, removes it from the manager and clears sticky
						// events. It then opens the publication as FROM_NOTIFICATION instead of
						// scheduling the next notification. The captured publication is non-null,
						// because the button is added only in that case.
						alertBuilder.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								OSNotification latestNotification = oneSignalManager.getLatestNotification();
								if (latestNotification != null) {
									int notification_id = oneSignalManager.getLatestNotification().getAndroidNotificationId();
									NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

									notificationManager.cancel(notification_id);

									oneSignalManager.removeNotification(latestNotification);
								}

								EventBus.getDefault().removeAllStickyEvents();

								PublicationNavigator.openPublication(RequestingActivityHost.this, publication, EntryPoint.FROM_NOTIFICATION.getValue());

							}
						});
					}

					alertBuilder.setNeutralButton(R.string.close, new NotificationDialogClickListener(this));

					// Kept for the isShowing guard above and for the dismissal in onPause.
					activeDialog = alertBuilder.show();
					// Make the textview clickable. Must be called after show()

					if (this.activeDialog != null && hyperlinkDetected) {
						// The standard AlertDialog message view exists only once show() has built
						// the dialog's views.
						TextView textView = this.activeDialog.findViewById(android.R.id.message);
						if (textView != null) {
							textView.setLinkTextColor(Color.parseColor("#3366BB"));
							Linkify.addLinks(textView, Linkify.WEB_URLS);

							if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
								HtmlUtils.replaceUrlSpans(textView.getText());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the presence of the extras counts, not their values. "launchedFromArchives" wins over
	 * "launchedFromCollection", and with neither extra, or no intent, the target is MainActivity.
	 */
	public final Class getLaunchTargetClass() {
		Intent i = this.getIntent();
		if (i != null && i.hasExtra("launchedFromArchives")) {
			return ArchiveActivity.class;
		} else if (i != null && i.hasExtra("launchedFromCollection")) {
			return CollectionActivity.class;
		} else {
			return MainActivity.class;
		}
	}

	/**
	 * Sticky subscriber on the main thread, so it also receives states posted before this activity
	 * registered. While playbackService has no content, the same state is posted again a second
	 * later, and that repeats every second until content exists.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void displayNotification(PublicationNotificationState publicationNotificationState) {
		if (this.playbackService.getContent() == null) {
			mainHandler.postDelayed(new NotificationRedisplayRunnable(publicationNotificationState), 1000);
		} else {
			showNotificationDialog(publicationNotificationState);
		}
	}

	public Publication getPublication(int pageId) {
		return this.publicationRepository.getPublication(pageId);
	}

	public abstract View getContainerView();

	/**
	 * Reuses the no-network banner with the restored colour and text. After 3000 ms
	 * BannerFadeRunnable fades it out and sets it gone.
	 */
	public void showNetworkRestoredBanner() {
		ConstraintLayout layout = findViewById(R.id.noNetworkBanner);

		if (layout != null) {
			layout.setBackgroundResource(R.color.audio_seekbar_progress);
			TextView textView = layout.findViewById(R.id.noNetworkConnText);
			textView.setText(this.getString(R.string.network_reestablished));

			mainHandler.postDelayed(new BannerFadeRunnable(layout), 3000);
		}
	}

	/**
	 * Does nothing when hasNetwork is true or the current layout has no banner view.
	 */
	public void showNoNetworkBanner() {
		ConstraintLayout layout = findViewById(R.id.noNetworkBanner);

		if (layout != null) {

			if (!this.hasNetwork) {
				layout.setBackgroundResource(R.color.no_network_connection_banner);
				TextView textView = layout.findViewById(R.id.noNetworkConnText);
				textView.setText(this.getString(R.string.no_network_connection));
				layout.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Runs on `handler` from onStart until onStop removes it. InternetRestored is posted only when
	 * the network is up and the preference still says it is down, so it fires once per outage.
	 * NoInternet is posted on every offline tick. For example: an offline tick posts NoInternet
	 * and sets the flag to true; the next online tick posts InternetRestored and sets it to false;
	 * later online ticks post nothing. Both branches need the banner view to exist.
	 */
	public final Runnable networkChecker = new Runnable() {
		@Override
		public void run() {
			ConstraintLayout layout = findViewById(R.id.noNetworkBanner);

			if (AndroidUtils.isNetworkAvailable(VgrApp.getVgrAppContext())
					&& layout != null && VgrApp.getSharedPreferences().getBoolean("isNetworkDown", false)) {
				EventHolder eventHolder = new EventHolder(AppEvent.InternetRestored);
				EventBus.getDefault().post(eventHolder);
				VgrApp.getSharedPreferences().edit().putBoolean("isNetworkDown", false).apply();

			} else if (!AndroidUtils.isNetworkAvailable(VgrApp.getVgrAppContext()) && layout != null) {
				EventHolder eventHolder = new EventHolder(AppEvent.NoInternet);
				EventBus.getDefault().post(eventHolder);
				VgrApp.getSharedPreferences().edit().putBoolean("isNetworkDown", true).apply();
			}
			// Reschedules itself on every run, including when the layout has no banner.
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Used by onStop to schedule background workers once the app has left the foreground.
	 */
	public final Scheduler scheduler = new Scheduler();

	/**
	 * Double-back-to-exit flag for MainActivity. It is cleared 3 seconds after the first press.
	 */
	public boolean backPressedOnce = false;

	public boolean hasNetwork;

	/**
	 * Both handlers are null until onCreate. mainHandler is bound explicitly to the main looper,
	 * and handler to the looper of the thread running onCreate.
	 */
	public Handler mainHandler;
	public Handler handler;
	public VgrDialogManager dialogManager;
	public AlertDialog.Builder alertBuilder = null;
	/**
	 * Holds the notification dialog currently or last shown by this host.
	 */
	public AlertDialog activeDialog = null;

	/**
	 * True for five activity types. This set is separate from the list onBackPressed checks.
	 */
	public final boolean isMediaActivity() {
		return (this instanceof ImageActivity) ||
				(this instanceof MessagesOtdActivity) ||
				(this instanceof AudioPlayerActivity) ||
				(this instanceof AdaptiveVideoPlayerActivity) ||
				(this instanceof CollectionActivity);
	}

	/**
	 * Passes pageId only to CollectionActivity. finish() removes this activity from the back
	 * stack, and the fade applies to that transition.
	 */
	public final void launchDefaultActivity() {
		Class launchTarget = this.getLaunchTargetClass();
		Intent intent = new Intent(this, launchTarget);

		if (launchTarget == CollectionActivity.class) {
			intent.putExtra("pageid", pageId);
		}

		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Casts without checking, so it may only be called on a TimedBaseActivity. It returns true
	 * unless the stored rating for this layout id and content language has already been shown. A
	 * missing record also gives true.
	 */
	public final boolean shouldShowRating() {
		boolean shouldShow = true;
		int screen = ((TimedBaseActivity) this).getLayoutResId();
		MobileAnalyticRating rating = ratingDao.findByKey(screen, languageProvider.getContentLanguage());

		if (rating != null && rating.getHasBeenShown()) {
			shouldShow = false;
		}

		return shouldShow;
	}

	public RatingDialog ratingDialog;

	/**
	 * Runs from onAttachedToWindow, once the views are attached. A null container view skips the
	 * padding.
	 */
	public void applyWindowInsets() {
		View host = getContainerView();
		if (host != null) {
			ViewUtils.INSTANCE.applyInitialPadding(host, new InsetsPaddingListener());
		}
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		applyWindowInsets();
	}

	/**
	 * There are three paths. TextNotificationActivity starts MainActivity without finishing
	 * itself. Listed activities other than MainActivity show the rating or exit. MainActivity
	 * needs two presses within 3 seconds: the first shows a toast and sets backPressedOnce, and
	 * the second finishes every activity in this task's affinity. Any other activity starts its
	 * getLaunchTargetClass target without finishing.
	 */
	@Override
	public void onBackPressed() {
		boolean isTargetActivity = (this instanceof TextNotificationActivity);

		if (isTargetActivity) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			boolean isMediaActivity = (this instanceof MainActivity) ||
					(this instanceof SettingsActivity) ||
					(this instanceof TextNotificationActivity) ||
					(this instanceof ImageActivity) ||
					(this instanceof QotdActivity) ||
					(this instanceof OTDImageActivity) ||
					(this instanceof MessagesOtdActivity) ||
					(this instanceof AudioPlayerActivity) ||
					(this instanceof TapePlayerActivity) ||
					(this instanceof AdaptiveVideoPlayerActivity) ||
					(this instanceof CollectionActivity);

			if (isMediaActivity) {
				if (backPressedOnce && this instanceof MainActivity) {
					ActivityCompat.finishAffinity(this);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					if (this instanceof MainActivity) {
						Toast.makeText(this, getString(R.string.navigate_to_homescreen), Toast.LENGTH_SHORT).show();
						backPressedOnce = true;

						// A Handler on the current main-thread looper clears the flag 3000 ms
						// later, closing the window for the second press.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								backPressedOnce = false;
							}
						}, 3000);
					} else {
						showRatingOrExit();
					}
				}
			} else {
				Class launchTarget = this.getLaunchTargetClass();
				Intent intent = new Intent(this, launchTarget);

				if (launchTarget == CollectionActivity.class) {
					intent.putExtra("pageid", pageId);
				}

				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

	}

	@Override
	public final void recreate() {
		super.recreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint("SourceLockedOrientationActivity")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		// getMetrics fills the DisplayMetrics object held by App, so later readers of that object
		// see this display's size.
		display.getMetrics(App.Companion.getDisplayMetrics());

		// On phone-sized screens every screen except the video player is locked to portrait. From
		// API 28 the layout may also extend into the display cutout.
		if ("phone".equals(VgrApp.getVgrAppContext().getString(R.string.screen_type)) &&
			!(this instanceof AdaptiveVideoPlayerActivity)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				DisplayCompatHelper.enableDisplayCutoutLayout(attrs);
			}
		}

		// App.initialized is set by networkReceiver after the content language changes. The
		// language is handed to OneSignal.sendTag and SplashActivity restarts with forceRefresh,
		// clearing the activities above it.
		if (App.initialized) {
			OneSignal.sendTag("content-language", languageProvider.getContentLanguage());
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("forceRefresh", true);

			if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
				NotificationChannels.createChannels();
			}
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

		// Draws edge to edge; banner padding then comes from insets in applyWindowInsets.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		// This is the baseline that networkReceiver compares against. A later change of content
		// language sets App.initialized.
		this.language = languageProvider.getContentLanguage();

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		Intent i = getIntent();

		// The hasExtra guards keep the defaults, 0 and null, when the extras are absent.
		if (i.hasExtra("pageid")) {
			this.pageId = i.getIntExtra("pageid", -1);
		}
		if (i.hasExtra("refererSourceId")) {
			this.refererSource = EntryPoint.fromValue(i.getIntExtra("refererSourceId", -1));
		}
		// The handlers and dialog manager are created here. onStart, onPause, onResume and the
		// banner and notification paths depend on them.
		handler = new Handler();
		mainHandler = new Handler(Looper.getMainLooper());
		dialogManager = new VgrDialogManager(this, getClass().getName());
		// The receiver fires on system locale changes. It is registered here and unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(networkReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Dismisses every managed dialog and the notification dialog. onResume asks the dialog
		// manager to restore its prior state, but activeDialog is not reopened there.
		dialogManager.dismissAllDialogs();

		if (activeDialog != null && activeDialog.isShowing()) {
			this.activeDialog.dismiss();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		dialogManager.recreatePriorState();
	}

	@Override
	public void onStart() {
		// Polling starts and EventBus registration happens before super.onStart. Registering
		// delivers any pending sticky PublicationNotificationState to displayNotification.
		handler.post(networkChecker);

		EventBus eventBus = EventBus.getDefault();
		eventBus.register(this);

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (this.handler != null) {
			handler.removeCallbacks(networkChecker);
		}

		// Once unregistered, states posted while stopped stay sticky until the next registration.
		EventBus.getDefault().unregister(this);

		// After 3 seconds the process importance is checked. If it is neither foreground nor
		// visible, three background workers are scheduled using the "nightTimeDownloads" strategy,
		// defaulting to "wifiOption". For example, pressing Home leads to a background importance
		// and the workers are scheduled. Moving to another of the app's own activities keeps the
		// app visible, so nothing is scheduled.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
				ActivityManager.getMyMemoryState(appProcessInfo);
				boolean isForeground = appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				boolean isBackground = !isForeground;

				if (isBackground) {
					scheduler.scheduleApiUpdateWorker();
					scheduler.scheduleOfflineStatsWorker();
					String download_strategy = VgrApp.getSharedPreferences().getString("nightTimeDownloads", "wifiOption");
					scheduler.scheduleBackgroundCacheWorker(download_strategy);
				}
			}
		}, 3000);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered in onCreate, so it goes with the activity.
		unregisterReceiver(networkReceiver);
	}

	/**
	 * Sets App.initialized to true when the content language differs from the one captured in
	 * onCreate, and to false when it is equal. The next activity's onCreate reads the flag.
	 */
	public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			App.initialized = !language.equals(languageProvider.getContentLanguage());
		}
	};

}
