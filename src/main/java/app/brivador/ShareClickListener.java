/*
 * Shares the prepared quote text through the system chooser, logs a qotd_share analytics event and
 * closes the popup menu that created it.
 */
package app.brivador;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.qotd.QotdActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final QotdActivity activity;
    public final String shareData;
    public final PopupWindow popup;

    public ShareClickListener(QotdActivity activity, String shareData, PopupWindow popup) {
        this.activity = activity;
        this.shareData = shareData;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        final int NUM_PAGES = QotdActivity.DEFAULT_INDEX;
        QotdActivity shareCommandContext = this.activity;
        String shareDataText = this.shareData;
        // A plain-text ACTION_SEND carries the quote-of-the-day label as its subject and the full
        // summary as its body, so targets that read a subject get the label.
        Intent defaultShareIntent = new Intent(Intent.ACTION_SEND);
        defaultShareIntent.setType("text/plain");
        defaultShareIntent.putExtra(Intent.EXTRA_SUBJECT, shareCommandContext.getString(R.string.quote_of_the_day_label));
        defaultShareIntent.putExtra(Intent.EXTRA_TEXT, shareDataText);

        // Wrapping the intent in a chooser shows the app picker, titled by the share label, on
        // every share instead of going to a saved default.
        shareCommandContext.startActivity(Intent.createChooser(defaultShareIntent, shareCommandContext.getString(R.string.share_label)));
        FirebaseAnalytics.getInstance(shareCommandContext).logEvent("qotd_share", new Bundle());

        this.popup.dismiss();
    }
}
