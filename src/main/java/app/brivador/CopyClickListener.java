/*
 * Copies the prepared quote-of-the-day text to the clipboard when tapped, confirms with a short
 * toast, records a qotd_copy analytics event and closes the popup menu. PopupMenuClickListener
 * creates it with the same text and popup that the share and table listeners receive.
 */
package app.brivador;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.qotd.QotdActivity;

public final class CopyClickListener implements View.OnClickListener {
    public final QotdActivity activity;
    public final String shareData;
    public final PopupWindow popup;

    public CopyClickListener(QotdActivity view, String shareData, PopupWindow popup) {
        this.activity = view;
        this.shareData = shareData;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        final int NUM_PAGES = QotdActivity.DEFAULT_INDEX;
        QotdActivity copyCommandContext = this.activity;
        String copyDataText = this.shareData;
        ClipboardManager quickCopy = (ClipboardManager) copyCommandContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text whose label comes from a localized resource string, while its
        // content is exactly the shareData string built by the popup menu.
        ClipData copyBundle = ClipData.newPlainText(copyCommandContext.getString(R.string.qotd_copy_data), copyDataText);
        quickCopy.setPrimaryClip(copyBundle);
        Toast.makeText(copyCommandContext, copyCommandContext.getString(R.string.qotd_copied_message), Toast.LENGTH_SHORT).show();
        FirebaseAnalytics.getInstance(copyCommandContext).logEvent("qotd_copy", new Bundle());
        this.popup.dismiss();
    }
}
