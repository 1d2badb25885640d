/*
 * Shows a spinner-style date picker dialog for journal entries. The dialog starts on a given
 * entry's date, or on today if no entry is stored. It passes the picked date to a listener that
 * must be registered before the dialog is built. Future dates are blocked, and the dialog buttons
 * are recoloured after it is shown.
 */
package journal

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.JournalEntry

class JournalDatePickerFragment: DialogFragment() {

    private var selectedEntry: JournalEntry? = null
    private var dateSetListener: DatePickerDialog.OnDateSetListener? = null

    /**
     * This is read only in onCreateDialog, so a listener set after the dialog exists does not
     * reach it.
     */
    fun setDateSetListener(listener: DatePickerDialog.OnDateSetListener) {
        this.dateSetListener = listener
    }

    /**
     * The entry is stored after show() commits the fragment. onCreateDialog reads it when the
     * dialog is actually created.
     */
    fun showForEntry(fragmentManager: FragmentManager, entry: JournalEntry) {
        super.show(fragmentManager, "journal-date-picker")
        this.selectedEntry = entry
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val year: Int
        val month: Int
        val day: Int
        // selectedEntry is not kept in the saved state, so a recreated fragment falls back to
        // today's date here.
        if (selectedEntry !== null) {
            year = selectedEntry!!.year
            month = selectedEntry!!.month
            day = selectedEntry!!.day
        } else {
            val calendar = Calendar.getInstance()
            year = calendar[Calendar.YEAR]
            // Calendar.MONTH is zero-based; entry months start at 1
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
        }
        // Entry months run from 1 and the picker's months run from 0, so March (3) is passed as 2.
        val dialog = DatePickerDialog(
            requireActivity(), R.style.SpinnerDatePickerDialogTheme, dateSetListener, year, month - 1, day
        )
        // Capping at the current time disables every day after today.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        // The dialog is shown before its buttons are looked up because AlertDialog buttons do not
        // exist until it has been created. The safe calls skip any button the dialog lacks.
        dialog.show()
        val positiveButton: TextView? = dialog.getButton(BUTTON_NEUTRAL)
        positiveButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_seekbar_progress))
        val negativeButton = dialog.getButton(BUTTON_POSITIVE)
        negativeButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_seekbar_progress))
        val cancelButton = dialog.getButton(BUTTON_NEGATIVE)
        cancelButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.charcoal_text))
        return dialog
    }
}
