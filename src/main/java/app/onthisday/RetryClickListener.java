/*
 * Dialog button handler whose behaviour depends on kind: kind 1 dismisses the dialog, while 0 and
 * any other value leave it as it is.
 */
package app.onthisday;

import android.content.DialogInterface;

import app.sermon.download.TapeBasePlayerActivity;
import org.torvitia.lifeline.ui.activities.GoodNewsActivity;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public RetryClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                int defaultIndex = GoodNewsActivity.DEFAULT_INDEX;
                return;
            case 1:
                int startCheckExoplaybackStallFlags = TapeBasePlayerActivity.FLAG_NONE;
                // Only kind 1 calls dismiss() explicitly; the button index i is ignored in every
                // branch.
                dialog.dismiss();
                return;
            default:
                int defaultFlags = TapeBasePlayerActivity.FLAG_NONE;
                return;
        }
    }
}
