/*
 * Calls the journal activity's inject when its context becomes available; inject itself ignores
 * every call after the first.
 */
package journal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class JournalCallback implements OnContextAvailableListener {
    public final BaseJournalActivity activity;

    public JournalCallback(BaseJournalActivity baseJournalActivity) {
        this.activity = baseJournalActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        activity.inject();
    }
}
