package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.torvitia.lifeline.R;

/**
 * Tells that the Table app is not installed and offers to install it. show() hands it the tape id
 * or date the user wanted to open.
 */
public class DialogManager extends DialogFragment {
    /**
     * This is not kept in the fragment's arguments. After the fragment is recreated it is null,
     * which subclasses must allow for.
     */
    public String itemId;

    public void show(FragmentManager fragmentManager, String tag, String itemId) {
        // The button handlers read itemId when they are tapped, not when the dialog is built.
        this.itemId = itemId;
        show(fragmentManager, tag);
    }

    /** Install was tapped. */
    protected void onInstall(String itemId) {
    }

    /** Cancel was tapped. */
    protected void onCancelled() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog buttons dismiss the dialog after their handler runs, so subclasses do not
        // close it themselves.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.table_not_installed)
                .setPositiveButton(R.string.table_install, (d, which) -> onInstall(itemId))
                .setNegativeButton(android.R.string.cancel, (d, which) -> onCancelled())
                .create();
    }
}
