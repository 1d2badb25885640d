package app.ui.dialogs;

import android.app.Activity;

/**
 * The activity whose task an exit button ends (ActionClickListener type 0).
 */
public final class ActivityHolder {
    /**
     * This is final, so the holder always points at the activity it was built with.
     */
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
