/*
 * Component callback that receives the journal activity when injection runs.
 */
package journal;

import org.torvitia.lifeline.ui.journal.JournalActivity;

public interface JournalComponent {
    void onJournalReady(JournalActivity journalActivity);
}
