/*
 * Handles a dialog button by first notifying the no-network listener through onDismiss and then
 * dismissing the clicked dialog; the button index is ignored.
 */
package app.download;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final DialogUtils.NoNetworkListener clickListener;

    public DismissClickListener(DialogUtils.NoNetworkListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.NoNetworkListener clickListener = this.clickListener;
        clickListener.onDismiss();
        dialogInterface.dismiss();
    }
}
