package journal;

/**
 * When invoked, it triggers the activity's injection; the activity's flag limits that injection to
 * one run.
 */
public final class JournalCallback implements c.b_2 {
    public final BaseJournalActivity activity;

    public JournalCallback(BaseJournalActivity baseJournalActivity) {
        this.activity = baseJournalActivity;
    }

    @Override
    public final void a() {
        activity.inject();
    }
}
