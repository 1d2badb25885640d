/*
 * The constructor registers a context-available callback that calls inject, and the injected flag
 * lets only the first call pass this journal activity to the component's onJournalReady.
 */
package journal;

import app.onthisday.RequestingActivityHost;

import org.torvitia.lifeline.ui.journal.JournalActivity;

public abstract class BaseJournalActivity extends RequestingActivityHost {
    public boolean injected = false;

    public BaseJournalActivity() {
        super();

        addOnContextAvailableListener(new JournalCallback(this));
    }

    @Override
    public final void inject() {
        if (!injected) {
            injected = true;
            ((JournalComponent) generatedComponent()).onJournalReady((JournalActivity) this);
        }
    }
}
