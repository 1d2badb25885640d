/*
 * Dialog button handler that closes the GoodNewsActivity it holds and replaces the default closing
 * transition with a fade.
 */
package app.onthisday;

import android.content.DialogInterface;

import org.torvitia.lifeline.ui.activities.GoodNewsActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final GoodNewsActivity activity;

    public ExitClickListener(GoodNewsActivity goodNewsActivity) {
        activity = goodNewsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        GoodNewsActivity goodNewsActivity = this.activity;
        int defaultIndex = GoodNewsActivity.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(goodNewsActivity, "this$0");
        goodNewsActivity.finish();
        // overridePendingTransition must come right after finish() for the fade to apply to this
        // closing transition.
        goodNewsActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
