/*
 * Opens a focusable drop-down menu for the day's quote with share, copy, open-in-table and cancel
 * entries. On each tap it builds one plain-text summary from the activity's publication date and
 * the Content, and hands that summary to the share and copy listeners. The table listener gets the
 * Content itself. All four listeners receive the same PopupWindow, so any of them can close it.
 * The popup is then shown below the tapped view, shifted left, and its background is dimmed.
 */
package app.brivador;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.font.FontLoader;
import androidx.core.text.HtmlCompat;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Content;
import org.torvitia.lifeline.ui.qotd.QotdActivity;

import app.archive.ActionClickListener;
import app.download.DialogUtils;
import app.download.HtmlUtils;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final QotdActivity activity;
    public final LayoutInflater inflater;
    public final Content content;

    public PopupMenuClickListener(QotdActivity activity, LayoutInflater inflater, Content content ) {
        this.activity = activity;
        this.inflater = inflater;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        int NUM_PAGES = QotdActivity.DEFAULT_INDEX;
        QotdActivity popupMenuContext = activity;
        LayoutInflater inflater = this.inflater;
        Content todaysContent = this.content;
        // A new layout and PopupWindow are built on every tap, so nothing carries over between
        // openings.
        final View layout = inflater.inflate(R.layout.popup_menu, null);
        Typeface fontLight = FontLoader.load(popupMenuContext, "LibreFranklin-Light");
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, so the Back key closes it.
        popup.setFocusable(true);

        TextView btnShare = (TextView) layout.findViewById(R.id.share);
        TextView btnCopyToClipboard = (TextView) layout.findViewById(R.id.copy);
        TextView btnOpenInTable = (TextView) layout.findViewById(R.id.openInTable);
        TextView btnCancel = (TextView) layout.findViewById(R.id.cancel);

        String shareAndCopyData;
        // The pattern gives the full month name and a two-digit day, so the fifth day of a month
        // comes out as 05.
        String dateHeader = popupMenuContext.publication.getPublishDateTime().toString("MMMM dd, yyyy");
        String qotdHeader = popupMenuContext.getString(R.string.quote_of_the_day_label);

        // The summary is HTML with five lines ended by <br />: date, label, quote text, tape date
        // plus title, then the URL. Tape date and title first go through HtmlUtils.fromHtmlCompat
        // and are appended by their string form.
        shareAndCopyData =
                new StringBuilder(dateHeader + "<br />" + qotdHeader + "<br />")
                        .append(todaysContent.getQuoteText()).append("<br />")
                        .append((Object) HtmlUtils.fromHtmlCompat(todaysContent.getTapeDate())).append(" ")
                        .append((Object) HtmlUtils.fromHtmlCompat(todaysContent.getTitle())).append("<br />")
                        .append(popupMenuContext.getString(R.string.qotd_url))
                        .toString();

        // The whole string is parsed as HTML into plain text, so each <br /> becomes a line break
        // and markup is dropped. API level M and below use the older Html.fromHtml instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            shareAndCopyData = HtmlCompat.fromHtml(shareAndCopyData, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
        } else {
            //noinspection deprecation
            shareAndCopyData = Html.fromHtml(shareAndCopyData).toString();
        }

        final String finalShareAndCopyData = shareAndCopyData;
        btnShare.setTypeface(fontLight);
        btnShare.setOnClickListener(new ShareClickListener(popupMenuContext, finalShareAndCopyData, popup));

        btnCopyToClipboard.setTypeface(fontLight);
        btnCopyToClipboard.setOnClickListener(new CopyClickListener(popupMenuContext, finalShareAndCopyData, popup));

        btnOpenInTable.setTypeface(fontLight);
        btnOpenInTable.setOnClickListener(new TableClickListener(popupMenuContext, todaysContent, popup));

        btnCancel.setTypeface(fontLight);
        btnCancel.setOnClickListener(new ActionClickListener(popup, 6));

        // The x offset is the negated result of converting 200 for this activity, which moves the
        // popup left of the anchor. A y offset of 0 places it directly below the anchor.
        popup.showAsDropDown(v, (int) AndroidUtils.convertDpToPixel(200, activity) * -1, 0);
        DialogUtils.INSTANCE.dimPopupBackground(popup);
    }
}
