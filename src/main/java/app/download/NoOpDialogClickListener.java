/*
 * Gives a dialog button a click handler that does nothing when pressed.
 */
package app.download;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
