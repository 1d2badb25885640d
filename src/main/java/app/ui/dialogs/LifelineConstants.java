/*
 * Forwards this dialog's Install and Cancel taps from DialogManager to an optional listener. When
 * no listener is set, a tap has no effect beyond the button's own handling.
 */
package app.ui.dialogs;

import dialogs.DialogManager;

/**
 * The Table-not-installed dialog, reporting the user's choice to its listener.
 */
public class LifelineConstants extends DialogManager {
    public Listener listener;

    public interface Listener {
        void onDismiss();

        void onAction(String actionUrl);
    }

    @Override
    protected void onInstall(String itemId) {
        // itemId is the value given to show(), and it reaches the listener as actionUrl.
        if (listener != null) listener.onAction(itemId);
    }

    @Override
    protected void onCancelled() {
        if (listener != null) listener.onDismiss();
    }
}
