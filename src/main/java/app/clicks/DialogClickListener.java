/*
 * Dispatches clicks by a stored mode number to one of five actions, casting the two stored objects
 * to the types that mode needs. Mode 0 sets the archive spinner to the "other" filter, mode 1
 * opens an image screen for a URL, mode 2 enables the tape content check and dismisses a dialog,
 * mode 3 runs a callback and dismisses its dialog, and any other mode dismisses a retry dialog
 * once the network is back.
 */
package app.clicks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.font.FontLoader;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashSet;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.CustomSpinner;
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity;
import org.torvitia.lifeline.ui.archive.ArchiveFilter;
import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;

import kotlin.jvm.functions.Function0;
import app.sermon.download.TapeBasePlayerActivity;

import web.ActivityWebViewClient;

// Shared click listener; mode selects which action runs.
public final class DialogClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick the numbered cases; any other value takes the web-client retry branch.
     */
    public final int mode;
    /**
     * Cast in onClick according to the mode, so an object whose type does not match its mode fails
     * only when the view is clicked.
     */
    public final Object target;
    public final Object arg;

    public DialogClickListener(int mode, Object obj, Object obj2) {
        this.mode = mode;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Same flow as the other filter options: header label, font, icon, listener, then
                // popup dismissal; only the string, the icon and ArchiveFilter.OTHER differ.
                CustomSpinner spinner = (org.torvitia.lifeline.ui.CustomSpinner)this.target;
                PopupWindow popup = (PopupWindow)this.arg;
                int spinnerIndex = org.torvitia.lifeline.ui.CustomSpinner.DEFAULT_INDEX;
                String string = spinner.getContext().getString(R.string.others_list_label);
                View view1 = spinner.header;
                TextView textView = view1 != null ? (TextView)view1.findViewById(R.id.spinner_header_filter_tv) : null;
                View view2 = spinner.header;
                AppCompatImageView imageView = view2 != null ? (AppCompatImageView)view2.findViewById(R.id.spinner_header_filter_image) : null;
                if (textView != null) {
                    textView.setText(string);
                }
                if (textView != null) {
                    textView.setTypeface(FontLoader.load(spinner.getContext(), "LibreFranklin-Light"));
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.ic_archive_filter_other);
                }
                CustomSpinner.OnItemSelectedListener handler = spinner.onItemSelectedListener;
                if (handler != null) {
                    handler.onItemSelected(ArchiveFilter.OTHER);
                }
                popup.dismiss();
                break;
            case 1:
                MessagesOtdActivity otdActivity = (org.torvitia.lifeline.ui.activities.MessagesOtdActivity)this.target;
                String url = (String)this.arg;
                int otdIndex = org.torvitia.lifeline.ui.activities.MessagesOtdActivity.DEFAULT_INDEX;
                // Animates the tapped view, starts OTDImageActivity with the URL under the "url"
                // extra, and then sets the transition animations.
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                Intent intent = new Intent(otdActivity, OTDImageActivity.class);
                intent.putExtra("url", url);
                otdActivity.startActivity(intent);
                otdActivity.overridePendingTransition(17432576, 17432577);
                break;
            case 2:
                TapeBasePlayerActivity tapeActivity = (TapeBasePlayerActivity)this.target;
                Dialog dialog = (AlertDialog)this.arg;
                int flag = TapeBasePlayerActivity.FLAG_NONE;
                // Enables the repository's content check before onPlayerReady is called, then
                // closes the dialog last.
                tapeActivity.getViewModel().getRadioTapeRepo().setContentCheckEnabled(true);
                tapeActivity.onPlayerReady();
                dialog.dismiss();
                break;
            case 3:
                Function0 callback = (Function0)this.target;
                Dialog dialog2 = (AlertDialog)this.arg;
                int flag2 = TapeBasePlayerActivity.FLAG_NONE;
                // Invokes the stored Kotlin Function0 and ignores its result, then dismisses the
                // dialog.
                callback.invoke();
                dialog2.dismiss();
                break;
            default:
                ActivityWebViewClient webClient = (ActivityWebViewClient)this.target;
                Dialog retryDialog = (AlertDialog)this.arg;
                HashSet<String> hashSet = ActivityWebViewClient.hosts;
                // The retry dialog stays open while the network is unavailable, so each tap checks
                // again and only a tap with connectivity closes it.
                if (AndroidUtils.isNetworkAvailable(webClient.activity)) {
                    retryDialog.dismiss();
                }
        }
    }
}
