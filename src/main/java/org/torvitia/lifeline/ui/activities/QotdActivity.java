/*
 * Shows one quote-of-the-day publication: onCreate picks it from the "pageid" intent extra or,
 * without one, from the app's quote list, then fills the views from its single Content entry. An
 * overflow button opens a popup whose buttons call shareQuote, copyQuote and openQuoteInTable with
 * plain text built from that content. A row is added for each on-this-day message, and tapping a
 * row calls openOnThisDayTape. Both table-opening methods use dialogFragment, which onCreate
 * creates before any click can reach them. onMessageEvent runs on the main thread and reacts to
 * event-bus messages for posted tasks and network changes.
 */
package org.torvitia.lifeline.ui.activities;

import app.font.FontLoader;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.novoda.dropcap.DropCapView;

import core.app.lib.events.MessageEvent;
import core.app.lib.ui.dialogs.TableNotInstalledDialog;
import core.app.lib.util.PopupUtils;
import core.app.lib.util.TableAppHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import k.d.a.e;

import shared.ui.UiUtils;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Content;
import org.torvitia.lifeline.data.generated.MessagesOnthisday;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for displaying the Quote of the Day.
 */
public class QotdActivity extends AudioBaseActivity {

    /**
     * Page id of the shown publication; stays at the -1 default when there is no "pageid" extra
     * and the quote list yields no publication.
     */
    public int pageId2 = -1;

    /**
     * Maps each on-this-day row label, the product id plus a space plus the product title, back to
     * the product id; onCreate builds it fresh.
     */
    public HashMap<String, String> tapeIdsByTitle = null;
    /**
     * The only Content of the shown publication; it stays null unless onCreate finds exactly one,
     * and openQuoteInTable reads its tape date.
     */
    public Content content = null;

    /**
     * Created in onCreate before any button can be clicked; both table-opening methods show it
     * when the table app is missing on a device that fails both Device checks.
     */
    public TableNotInstalledDialog dialogFragment = null;

    /**
     * Opens the system chooser with an ACTION_SEND text intent, logs the share, and dismisses the
     * popup, so the chooser appears over the activity without the menu.
     */
    public void shareQuote(String quoteText, PopupWindow popupWindow, View popupMenu) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.quote_of_the_day_label));
        share.putExtra(Intent.EXTRA_TEXT, quoteText);

        startActivity(Intent.createChooser(share, getString(R.string.share_label)));
        FirebaseAnalytics.getInstance(QotdActivity.this).logEvent("qotd_share", new Bundle());
        popupWindow.dismiss();
    }

    /**
     * Puts the plain quote text on the clipboard under the qotd_copy_data label, confirms with a
     * short toast, logs the copy, then closes the popup.
     */
    public void copyQuote(String quoteText, PopupWindow popupWindow, View popupMenu) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.qotd_copy_data), quoteText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(QotdActivity.this, getString(R.string.qotd_copied_message), Toast.LENGTH_SHORT).show();
        FirebaseAnalytics.getInstance(QotdActivity.this).logEvent("qotd_copy", new Bundle());
        popupWindow.dismiss();
    }

    /**
     * Picks one of three paths: opens the quote's tape date in the installed table app; on devices
     * where either Device check is true, only shows a toast; otherwise shows the install dialog
     * with that tape date. The popup is dismissed on every path.
     */
    public void openQuoteInTable(PopupWindow popupWindow, View popupMenu) {
        if (TableAppHelper.isInstalled(QotdActivity.this)) {
            TableAppHelper.launcher.openTape(QotdActivity.this, content.getTapeDate());
        } else if (org.torvitia.generic.Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
            Toast.makeText(QotdActivity.this, getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
        } else {
            dialogFragment.show(getSupportFragmentManager(), "table-not-installed-dialog", content.getTapeDate());
        }
        popupWindow.dismiss();
    }

    /**
     * Same three-way choice as openQuoteInTable, keyed by the row's product id; it dismisses
     * nothing because rows are not inside a popup.
     */
    public void openOnThisDayTape(MessagesOnthisday messageOnThisDay, View messageItem) {
        if (TableAppHelper.isInstalled(QotdActivity.this)) {
            TableAppHelper.launcher.openTape(QotdActivity.this, messageOnThisDay.getProductID());
        } else if (Device.isHeroGeneric() || Device.isAgapaoGeneric()) {
            Toast.makeText(QotdActivity.this, getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
        } else {
            dialogFragment.show(getSupportFragmentManager(), "table-not-installed-dialog", messageOnThisDay.getProductID());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qotd);

        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent thisIntent = getIntent();
        if (thisIntent.hasExtra("pageid")) {
            pageId2 = thisIntent.getIntExtra("pageid", -1);
            // The publication field is inherited; getPublication may give null for an unknown id,
            // which leads to the error branch at the end of onCreate.
            publication = getPublication(pageId2);
        } else {
            // No page id given: take the last published quote, or the first one if none is published
            Publication wheatPublication = null;
            // The first entry is always taken, and each later published entry whose uselocaltime
            // is 0 or 1 replaces it. Example: A unpublished, B published, C unpublished gives B; a
            // list holding only an unpublished A gives A; an empty list leaves null.
            for (Publication p : App.getInstance().getData().getQotd()) {
                if (wheatPublication == null) {
                    wheatPublication = p;
                } else if (p.getUselocaltime() == 0 && p.isPublished() || p.getUselocaltime() == 1 && p.isPublished()) {
                    wheatPublication = p;
                }
            }
            publication = wheatPublication;
            if (publication != null) {
                pageId2 = publication.getPageid();
            }
        }

        ImageView dialogTitle = findViewById(R.id.dialog_title);
        // Only loads the header logo when the layout contains a dialog_title view.
        if (dialogTitle != null) {
            e.f(QotdActivity.this).o(R.drawable.header_logo).F(dialogTitle);
        }

        dialogFragment = new TableNotInstalledDialog();

        // Sends the user to the store listing of the Table app
        dialogFragment.setListener(new TableNotInstalledDialog.Listener() {
            @Override
            public void onInstall(String appId) {
                Activity activity = QotdActivity.this;
                try {
                    // Tries the store app's market scheme first; if no activity handles it,
                    // startActivity throws ActivityNotFoundException and the web listing URL is
                    // opened instead.
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=org.torvitia.table.app"));
                    // CLEAR_TASK only takes effect together with NEW_TASK, so the store opens in a
                    // fresh task of its own.
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(storeIntent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (ActivityNotFoundException notFound) {
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "org.torvitia.table.app"));
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(storeIntent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                // After either store intent, the dialog receives the same u0(false, false) call
                // that onCancel makes.
                dialogFragment.u0(false, false);
            }

            @Override
            public void onCancel() {
                dialogFragment.u0(false, false);
            }
        });

        if (publication != null) {
            // A publication whose contents list is null or does not have exactly one entry goes to
            // the error branch: it logs the error and shows a toast, and the screen stays open.
            if (publication.getContents() != null && publication.getContents().size() == 1) {
                if (publication.getMasterpageid() > 0) {
                    // Only positive master page ids are reported to the inherited statsTracker.
                    statsTracker.trackPage(publication.getMasterpageid());
                }
                content = publication.getContents().get(0);

                Typeface icons = FontLoader.load(this, "icons");
                Typeface franklinLight = FontLoader.load(this, "LibreFranklin-Light");

                TextView wheat = findViewById(R.id.wheatHeader);
                int resourceColor = Color.parseColor("#2e94ec");
                wheat.setTextColor(resourceColor);
                wheat.setTypeface(icons);

                TextView optionsMenuBtn = findViewById(R.id.optionsMenuBtn);
                optionsMenuBtn.setTypeface(icons);

                LayoutInflater inflater = LayoutInflater.from(this);

                // A new popup is built on every tap, so the share text reflects the current
                // publication and content each time.
                optionsMenuBtn.setOnClickListener(v -> {
                    View popupMenu = inflater.inflate(R.layout.popup_menu, null);
                    Typeface franklinLight1 = FontLoader.load(QotdActivity.this, "LibreFranklin-Light");
                    PopupWindow popupMenuWindow = new PopupWindow(popupMenu, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    popupMenuWindow.setFocusable(true);

                    TextView shareBtn = popupMenu.findViewById(R.id.share);
                    TextView copyBtn = popupMenu.findViewById(R.id.copy);
                    TextView openInTableBtn = popupMenu.findViewById(R.id.openInTable);
                    TextView cancelBtn = popupMenu.findViewById(R.id.cancel);

                    // The date uses a full month name, a two-digit day and a four-digit year; the
                    // parts are joined with HTML line breaks so that fromHtml can turn them into
                    // real newlines.
                    StringBuilder quoteBuilder = new StringBuilder(publication.getPublishDateTime().m("MMMM dd, yyyy") + "<br />" + getString(R.string.quote_of_the_day_label) + "<br />");
                    quoteBuilder.append(content.getQuoteText()).append("<br />")
                            .append(UiUtils.toDisplayText(content.getTapeDate()))
                            .append(" ")
                            .append(UiUtils.toDisplayText(content.getTitle()))
                            .append("<br />")
                            .append(getString(R.string.qotd_url));
                    String quoteText = quoteBuilder.toString();

                    // Above API 23 the flag overload of fromHtml is used; older versions use the
                    // single-argument form. Both strip the markup so that share and copy get plain
                    // text.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        quoteText = Html.fromHtml(quoteText, Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        quoteText = Html.fromHtml(quoteText).toString();
                    }
                    final String shareQuoteText = quoteText;

                    shareBtn.setTypeface(franklinLight1);
                    shareBtn.setOnClickListener(view -> {
                        shareQuote(shareQuoteText, popupMenuWindow, view);
                    });

                    copyBtn.setTypeface(franklinLight1);
                    copyBtn.setOnClickListener(view -> {
                        copyQuote(shareQuoteText, popupMenuWindow, view);
                    });

                    openInTableBtn.setTypeface(franklinLight1);
                    openInTableBtn.setOnClickListener(view -> {
                        openQuoteInTable(popupMenuWindow, view);
                    });

                    cancelBtn.setTypeface(franklinLight1);
                    cancelBtn.setOnClickListener(view -> popupMenuWindow.dismiss());
                    // Anchors the menu under the button, shifted left by 200 dp converted to
                    // pixels, so that it opens toward the inside of the screen.
                    popupMenuWindow.showAsDropDown(v, (int) (-1 * AndroidUtils.convertDpToPixel(200, QotdActivity.this)), 0);
                    PopupUtils.applyStyle(popupMenuWindow);
                });

                TextView qotdTapeTitle = findViewById(R.id.qotdTapeTitle);
                qotdTapeTitle.setText(UiUtils.trimText(UiUtils.toDisplayText(content.getTitle())));
                qotdTapeTitle.setTypeface(franklinLight);

                TextView qotdTapeDate = findViewById(R.id.qotdTapeDate);
                qotdTapeDate.setText(UiUtils.toDisplayText(content.getTapeDate()));
                qotdTapeDate.setTypeface(franklinLight);

                DropCapView qotdText = findViewById(R.id.qotdText);
                // The text is cleaned, then formatted; the drop-cap count below depends on the
                // result's first characters.
                String q = UiUtils.formatQuote(UiUtils.cleanText(content.getQuoteText()));
                qotdText.setText(q);

                // Leading punctuation takes more drop-cap slots: a quote starting with "..." gets
                // 4, and one starting with any other non-letter or non-digit, such as a quotation
                // mark, gets 2. Otherwise the view keeps its default.
                if (q.startsWith("...")) {
                    qotdText.setNumberOfDropCaps(4);
                } else if (!Character.isLetterOrDigit(q.charAt(0))) {
                    qotdText.setNumberOfDropCaps(2);
                }

                TextView dailyBreadScriptureText = findViewById(R.id.dailyBreadScriptureText);
                dailyBreadScriptureText.setText(UiUtils.trimText(UiUtils.toDisplayText(content.getScriptureText())));
                dailyBreadScriptureText.setTypeface(FontLoader.load(this, "LibreFranklin-Italic"));

                TextView dailyBreadScripture = findViewById(R.id.dailyBreadScripture);
                dailyBreadScripture.setText(UiUtils.toDisplayText(content.getScripture()));
                dailyBreadScripture.setTypeface(franklinLight);

                TextView dailyBreadTitle = findViewById(R.id.dailyBreadTitle);
                dailyBreadTitle.setTypeface(franklinLight);

                LinearLayout tapesOnThisDayList = findViewById(R.id.tapesOnThisDayList);
                List<MessagesOnthisday> tapesOntoday = content.getMessagesOnthisday();

                // Orders rows by product id using compareTo; the result is clamped to -1, 0 or 1,
                // which does not change the order.
                Collections.sort(tapesOntoday, (f1, f2) -> {
                    int result = f1.getProductID().compareTo(f2.getProductID());
                    return result > 0 ? 1 : result < 0 ? -1 : 0;
                });
                tapeIdsByTitle = new HashMap<>();
                for (int i = 0; i < tapesOntoday.size(); i++) {
                    final MessagesOnthisday messageOnThisDay = tapesOntoday.get(i);

                    LinearLayout tapeMessageItem = (LinearLayout) inflater.inflate(R.layout.template_tape_on_this_day, null);

                    TextView tapeMessageItemText = tapeMessageItem.findViewById(R.id.on_this_day_text);
                    // The label stored as the key is the same text shown in the row, so a row's
                    // text can be mapped back to its product id.
                    tapeIdsByTitle.put(messageOnThisDay.getProductID() + " " + messageOnThisDay.getProductTitle(), messageOnThisDay.getProductID());
                    tapeMessageItemText.setTypeface(franklinLight);
                    tapeMessageItemText.setText(messageOnThisDay.getProductID() + " " + messageOnThisDay.getProductTitle());
                    tapeMessageItemText.setTextColor(Color.BLACK);
                    // getDimension returns pixels, and dividing by scaledDensity turns that into
                    // sp. Example: a 16sp dimension on a screen with scaledDensity 2 reads as 32
                    // px, and 32 / 2 = 16 sp, so the row keeps its intended size.
                    tapeMessageItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (getResources().getDimension(R.dimen.on_this_day_text_size))
                            / getResources().getDisplayMetrics().scaledDensity);

                    TextView tapeMessageWheat = tapeMessageItem.findViewById(R.id.on_this_day_wheat);
                    tapeMessageWheat.setTypeface(icons);
                    tapeMessageWheat.setTextColor(resourceColor);
                    LinearLayout.LayoutParams buttonMessageItemParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Margins in LayoutParams are in raw pixels, so this 20 px gap does not scale
                    // with screen density.
                    buttonMessageItemParams.bottomMargin = 20;
                    tapeMessageItem.setLayoutParams(buttonMessageItemParams);

                    // The loop variable is final, so each listener captures its own row's message.
                    tapeMessageItem.setOnClickListener(view -> {
                        openOnThisDayTape(messageOnThisDay, view);
                    });

                    tapesOnThisDayList.addView(tapeMessageItem);
                }

                // The on-this-day container and its title only become visible when there is at
                // least one row.
                if (tapesOntoday.size() > 0) {
                    findViewById(R.id.onThisDayContainer).setVisibility(View.VISIBLE);
                    TextView tapeOnThisDayTitle = findViewById(R.id.tapesOnThisDayTitle);
                    tapeOnThisDayTitle.setTextColor(resourceColor);
                    tapeOnThisDayTitle.setTypeface(franklinLight);
                    tapeOnThisDayTitle.setVisibility(View.VISIBLE);
                }

                publication = publication;

                // Binds the playback service only if it is not already bound; if the service
                // already exists, it gets the publication at once.
                if (!serviceBound) {
                    startAndBindService();
                }

                if (mediaPlayerService != null) {
                    mediaPlayerService.setPublication(publication);
                }
                // Runs after the publication and the service have been set up, and before the open
                // event is logged.
                initViews();
                FirebaseAnalytics.getInstance(QotdActivity.this).logEvent("qotd", new Bundle());
            } else {
                FirebaseAnalytics.getInstance(QotdActivity.this).logEvent("qotd_error_opening", new Bundle());
                // Uses the application context for the toast, so it does not depend on this
                // activity's window.
                Toast.makeText(VgrApp.getVgrAppContext(), getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            FirebaseAnalytics.getInstance(QotdActivity.this).logEvent("qotd_error_opening", new Bundle());
            Toast.makeText(VgrApp.getVgrAppContext(), getString(R.string.unknown_error_message), Toast.LENGTH_LONG).show();
            // With no publication at all, the app returns to MainActivity with a fade instead of
            // showing an empty quote screen.
            Intent mainActivity = new Intent(QotdActivity.this, MainActivity.class);
            startActivity(mainActivity);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Switches on the ordinal of the event type. Ordinal 6 posts the event's runnable to the
        // inherited mainHandler only when both are non-null. Ordinals 15 and 16 show the
        // no-network and network-restored banners, and every other ordinal is ignored.
        switch (event.type.ordinal()) {
            case 6:
                if (event.runnable != null) {
                    if (mainHandler != null)
                        mainHandler.post(event.runnable);
                }
                break;
            case 15:
                showNoNetworkBanner();
                break;
            case 16:
                showNetworkRestoredBanner();
                break;
            default:
                break;
        }
    }
}
