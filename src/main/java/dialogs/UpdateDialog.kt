package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.torvitia.lifeline.R

/**
 * Offers the Table app when it is not installed: its button hands the product id to the listener,
 * dismiss closes.
 */
class UpdateDialog : DialogFragment() {
    var listener: Listener? = null
    private var productId: String = ""

    fun show(fragmentManager: FragmentManager, tag: String, productId: String) {
        this.productId = productId
        show(fragmentManager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Dialog)
            .setMessage(R.string.table_not_installed)
            .setPositiveButton(R.string.get_table_app) { _, _ -> listener?.onGetApp(productId) }
            .setNegativeButton(R.string.dismiss) { _, _ -> listener?.onDismiss() }
            .create()

    interface Listener {
        fun onGetApp(str: String)
        fun onDismiss()
    }
}
