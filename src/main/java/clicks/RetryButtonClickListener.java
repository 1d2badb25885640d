package clicks;

import android.app.AlertDialog;
import android.view.View;

import app.sermon.download.TapeBasePlayerActivity;
import org.torvitia.generic.AndroidUtils;

/**
 * Retry button of the tape player's "internet needed" dialog: once the network is back the dialog
 * closes and the player prepares the schedule again; without it the dialog stays.
 */
public final class RetryButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final TapeBasePlayerActivity activity;
    public final AlertDialog dialog;

    public RetryButtonClickListener(int kind, TapeBasePlayerActivity activity, AlertDialog dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Without a network the tap does nothing and the dialog stays open, so the user can tap
        // again. With one, the dialog closes before the schedule is prepared again.
        if (AndroidUtils.isNetworkAvailable(activity)) {
            dialog.dismiss();
            activity.onPlayerReady();
        }
    }
}
