/*
 * Shows one quote-of-the-day publication, chosen by the "pageid" intent extra or else the latest
 * one in the content repository. onCreate does the work in order: it loads the publication into
 * the inherited publication field and prepares an install dialog that opens the store. Then, only
 * when the publication has exactly one content item, it fills the title, date, drop-cap quote,
 * scripture and a sorted list of "on this day" messages, and hands the publication to the settings
 * presenter, the media service and bindContent. Any other outcome logs an error event and shows a
 * toast. Network changes arrive later through the EventBus subscriber.
 */
package org.torvitia.lifeline.ui.qotd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.font.FontLoader;
import androidx.lifecycle.ViewModelProvider;

import app.content.PublicationRepoImplV2;
import app.stats.StatsInteractorImpl;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.novoda.dropcap.DropCapView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ui.dialogs.ActionClickListener;
import common.InstallAppDialog;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Content;
import org.torvitia.lifeline.data.generated.MessagesOnthisday;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.services.MediaPlayerService;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.greenrobot.eventbus.ThreadMode;

import audio.AudioActivity;
import app.brivador.PaddingApplier;
import app.brivador.PopupMenuClickListener;

import org.greenrobot.eventbus.Subscribe;

import app.event.EventHolder;

import app.onthisday.ComparatorAdapter;
import app.onthisday.ProductIdComparator;

import app.download.HtmlUtils;
import app.download.ViewUtils;

public class QotdActivity extends AudioActivity {

	// =================================================================================
	// == Constants                                                                   ==
	// =================================================================================

	public static final int DEFAULT_INDEX = 0;
	public static final int DEFAULT_VALUE = 0;

	// =================================================================================
	// == Member Instance Fields                                                      ==
	// =================================================================================

	public QotdViewModel viewModel;

	/**
	 * Created in onCreate; its listener dismisses it on cancel and after confirm.
	 */
	public InstallAppDialog dialog = null;

	// =================================================================================
	// == AudioActivity                                                               ==
	// =================================================================================

	@Override
	public final View getContainerView() {
		return (RelativeLayout) findViewById(R.id.qotd_container);
	}

	@Override
	public final void onLayoutReady() {
		// Superclass handling runs first; the padding is applied only when the layout has the
		// container.
		super.onLayoutReady();

		RelativeLayout container = findViewById(R.id.qotd_container);
		if (container != null)
			ViewUtils.INSTANCE.applyInitialPadding(container, new PaddingApplier());
	}

	// =================================================================================
	// == Activity LifeCycle                                                          ==
	// =================================================================================

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qotd);
		// Keeps the display from timing out while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The provider scopes the view model to this activity, so it outlives configuration
		// changes such as rotation.
		viewModel = new ViewModelProvider(this).get(QotdViewModel.class);

		Intent data = getIntent();

		// An explicit page id wins; -1 is only returned if the extra exists but is not an int.
		// Without the extra the newest publication is used, and it may be null.
		if (data.hasExtra("pageid")) {
			final int pageid = data.getIntExtra("pageid", -1);
			publication = ((PublicationRepoImplV2) viewModel.getContentManager()).getPublication(pageid);
		} else {
			publication = ((PublicationRepoImplV2) viewModel.getContentManager()).findLatestPublication();

			if (publication != null) {
				int pageid = publication.getPageid();
			}
		}

		ImageView headerImage = (ImageView) findViewById(R.id.dialog_title);
		if (headerImage != null)
			Glide.with(this).load(R.drawable.header_logo).into(headerImage);

		dialog = new InstallAppDialog();
		dialog.listener = new InstallAppDialog.Listener() {
			@Override
			public final void onCancel() {
				dialog.dismiss();
			}

			@Override
			public final void onConfirm(String version) {
				QotdActivity activity = QotdActivity.this;
				// Open the store app, falling back to the store web page
				try {
					// The market scheme is handled by an installed store app; if none can handle
					// it, the catch retries with the store's web page.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.reader"));
					// CLEAR_TASK only takes effect together with NEW_TASK, so the store opens in a
					// fresh task of its own.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.reader"));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				// Runs after either path, so the dialog closes whether the store app or the web
				// page opened.
				dialog.dismiss();
			}
		};

		// Both failure branches log the same event and show the same toast; only a missing
		// publication also opens the main screen.
		if (publication != null) {
			// Exactly one content item is required; zero or several items go to the error branch.
			if (publication.getContents() != null && publication
					.getContents().size() == 1) {
				SharedPreferences settings = App.appPrefs;

				// Only positive master page ids are recorded with the stats repository.
				if (publication.getMasterpageid() > 0)
					((StatsInteractorImpl) viewModel.getJournalRepo()).trackArticleEntry(publication.getMasterpageid());

				final Content dailyBread = publication.getContents().get(DEFAULT_INDEX);

				// The icon font draws glyphs in the header and the options button; the light font
				// is reused for most text on the screen.
				final Typeface iconFont = FontLoader.load(this, "icons");
				final Typeface librefont = FontLoader.load(this, "LibreFranklin-Light");
				TextView wheatHeader = (TextView) findViewById(R.id.wheatHeader);
				// One blue is shared by the header, every row icon and the list title.
				final int wheatColor = Color.parseColor("#2e94ec");
				wheatHeader.setTextColor(wheatColor);
				wheatHeader.setTypeface(iconFont);
				TextView optionMenuButton = (TextView) findViewById(R.id.optionsMenuBtn);
				optionMenuButton.setTypeface(iconFont);
				final LayoutInflater inflater = LayoutInflater.from(this);
				// The popup menu listener receives the content item so its actions apply to this
				// quote.
				optionMenuButton.setOnClickListener(new PopupMenuClickListener(this, inflater, dailyBread));

				TextView textViewDailyBreadTitle = (TextView) findViewById(R.id.qotdTapeTitle);
				// The title is converted from HTML and then trimmed so stray leading or trailing
				// whitespace does not show.
				textViewDailyBreadTitle.setText(HtmlUtils.trimWhitespace(HtmlUtils.fromHtmlCompat(dailyBread.getTitle())));
				textViewDailyBreadTitle.setTypeface(librefont);

				TextView textViewDailyBreadTapeDate = (TextView) findViewById(R.id.qotdTapeDate);
				textViewDailyBreadTapeDate
						.setText(HtmlUtils.fromHtmlCompat(dailyBread.getTapeDate()));
				textViewDailyBreadTapeDate.setTypeface(librefont);

				DropCapView dailyBreadText = (DropCapView) findViewById(R.id.qotdText);
				// Tags are removed before htmlFromText runs; the drop-cap checks below look at
				// that result, not the raw quote.
				String text = HtmlUtils.stripTags(dailyBread.getQuoteText());

				String cleanText = HtmlUtils.htmlFromText(text);
				dailyBreadText.setText(cleanText);
				// A leading ellipsis takes four drop-cap characters and any other leading
				// non-alphanumeric takes two, so the drop cap covers a real letter. An empty
				// cleanText keeps the default drop cap.
				if (cleanText.startsWith("...")) {
					dailyBreadText.setNumberOfDropCaps(4);
				} else if (!cleanText.isEmpty() && !Character.isLetterOrDigit(cleanText.charAt(0))) {
					dailyBreadText.setNumberOfDropCaps(2);
				}

				TextView dailyBreadScriptureText = (TextView) findViewById(
						R.id.dailyBreadScriptureText);
				dailyBreadScriptureText.setText(
						HtmlUtils.trimWhitespace(HtmlUtils.fromHtmlCompat(dailyBread.getScriptureText())));
				dailyBreadScriptureText.setTypeface(FontLoader.load(this, "LibreFranklin-Italic"));

				TextView textViewDailyBreadScripture = (TextView) findViewById(
						R.id.dailyBreadScripture);
				textViewDailyBreadScripture
						.setText(HtmlUtils.fromHtmlCompat(dailyBread.getScripture()));
				textViewDailyBreadScripture.setTypeface(librefont);

				((TextView) findViewById(R.id.dailyBreadTitle)).setTypeface(librefont);

				// Sorting reorders the content's own message list in place, so rows appear in the
				// order given by the product-id comparator.
				LinearLayout parent = (LinearLayout) findViewById(R.id.tapesOnThisDayList);
				List<MessagesOnthisday> messages = dailyBread.getMessagesOnthisday();
				Collections.sort(messages, new ComparatorAdapter(ProductIdComparator.INSTANCE));
				// Keyed by the same label shown in each row; a repeated label keeps only the last
				// id.
				final HashMap nameToId = new HashMap<>();
				for (int i = 0; i < messages.size(); i++) {
					final MessagesOnthisday mess = messages.get(i);
					// Inflated without a parent, so the template root's layout params are dropped
					// and the params set below apply instead.
					LinearLayout entryLayout = (LinearLayout) inflater
							.inflate(R.layout.template_tape_on_this_day, null);
					TextView tape = (TextView) entryLayout
							.findViewById(R.id.on_this_day_text);
					nameToId.put(mess.getProductID() + " " + mess.getProductTitle(),
							mess
									.getProductID());
					tape.setTypeface(librefont);
					tape.setText(mess.getProductID() + " " + mess.getProductTitle());
					tape.setTextColor(Color.BLACK);
					// The dimension in pixels divided by scaledDensity gives sp, e.g. 42 px at
					// scaledDensity 3 becomes 14 sp, so the user's font scale is applied once.
					tape.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
							.getDimension(R.dimen.on_this_day_text_size) / getResources()
							.getDisplayMetrics().scaledDensity);

					TextView wheat = (TextView) entryLayout
							.findViewById(R.id.on_this_day_wheat);
					wheat.setTypeface(iconFont);
					wheat.setTextColor(wheatColor);

					// -1 is MATCH_PARENT in both directions, and the 20-pixel bottom margin
					// separates consecutive rows.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
							-1);
					params.bottomMargin = 20;
					entryLayout.setLayoutParams(params);
					// Each row gets its own listener holding that row's message.
					entryLayout.setOnClickListener(new ActionClickListener(6, this, mess));

					parent.addView(entryLayout);
				}
				// The section and its title are only made visible when at least one row was added.
				if (messages.size() > 0) {
					findViewById(R.id.onThisDayContainer).setVisibility(View.VISIBLE);
					TextView onThisDayHeader = (TextView) findViewById(
							R.id.tapesOnThisDayTitle);
					onThisDayHeader.setTextColor(wheatColor);
					onThisDayHeader.setTypeface(librefont);
					onThisDayHeader.setVisibility(View.VISIBLE);
				}

				publication = publication;
				// The settings presenter is shown only while the inherited flag reports it as not
				// yet initialized.
				if (!presenterInitialized)
					showSettingsPresenter();

				// The media service may not be connected yet, so it learns about the publication
				// only when present.
				MediaPlayerService mediaPlayerService =
						QotdActivity.this.getMediaService();
				if (mediaPlayerService != null)
					mediaPlayerService.currentPublication = publication;

				// Runs last, after the views, the presenter and the media service have the
				// publication.
				bindContent();
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
				analytics.logEvent("qotd", new Bundle());
			} else {
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
				analytics.logEvent("qotd_error_opening", new Bundle());
				Toast.makeText(VgrApp.getVgrAppContext(),
						getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
			}
		} else {
			FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
			analytics.logEvent("qotd_error_opening", new Bundle());
			Toast.makeText(VgrApp.getVgrAppContext(),
					getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
			// With no publication at all the main screen is opened with a fade.
			Intent goHome = new Intent(this, MainActivity.class);
			startActivity(goHome);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * EventBus calls this on the main thread, so the handlers can touch views; event values other
	 * than these two are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventHolder stateEvent) {
		switch (stateEvent.event) {
			case NoInternet:
				showNoNetwork();
				break;
			case InternetRestored:
				showNetworkRestored();
				break;
		}
	}

}
