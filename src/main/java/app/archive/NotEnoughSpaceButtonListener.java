/*
 * Two screens share this one click handler. The action code decides how the untyped target is cast
 * and what the click does.
 */
package app.archive;

import android.app.AlertDialog;
import android.view.View;

import app.ui.dialogs.ArchiveDialog;
import archive2.ArchiveItem;

import org.torvitia.lifeline.ui.archive.ArchiveActivity;

/**
 * Shared click handler: code 0 closes the archive's not-enough-space dialog, code 1 is the archive
 * dialog's stream choice.
 */
public final class NotEnoughSpaceButtonListener implements View.OnClickListener {
    /**
     * Must be an ArchiveActivity for code 0 and an ArchiveDialog for any other code, because
     * onClick casts it without checking.
     */
    public final Object target;
    public final int action;

    public NotEnoughSpaceButtonListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                AlertDialog dialog = ((ArchiveActivity) target).notEnoughSpaceDialog;
                // A null dialog field is skipped, so the click does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            // Every nonzero code lands here, not only 1.
            default: {
                ArchiveDialog dialog = (ArchiveDialog) target;
                ArchiveDialog.Listener listener = dialog.getListener();
                ArchiveItem item = dialog.getPublication();
                // Streaming needs both a listener and a publication. If either is null, the click
                // does nothing.
                if (listener != null && item != null) {
                    listener.onStream(item);
                }
                break;
            }
        }
    }
}
