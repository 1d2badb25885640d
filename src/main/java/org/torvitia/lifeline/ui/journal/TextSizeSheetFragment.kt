/*
 * Shows a bottom sheet with three radio buttons that set the journal editor's text size through
 * JournalViewModel. showSheet stores the view model before the sheet is created. onCreateView
 * styles the title and buttons, wires them to setEditorFontSize and checks the button matching
 * getEditorFontSize. onResume lays the dialog window across the bottom of the screen whenever the
 * sheet resumes.
 */
package org.torvitia.lifeline.ui.journal

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.font.FontLoader
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.torvitia.generic.buttons.VectorImageButton
import org.torvitia.lifeline.R
import app.language.ScreenUtils

/**
 * Fragment for controlling the size of the journal editor text.
 */
class TextSizeSheetFragment: BottomSheetDialogFragment() {

    /**
     * Set through showSheet; a sheet that the system makes anew takes the editor's view model.
     */
    private var viewModel: JournalViewModel? = null

    companion object {
        const val defaultValue = 0
    }

    // Clicking on a radio button.
    fun onSizeButtonClick(v: View) {
        // Uses the same id-to-size mapping as the listeners in onCreateView; unknown ids are
        // ignored, as are clicks while no view model is set.
        when (v.id) {
            R.id.textSizeSmallBtn -> viewModel?.setEditorFontSize(TextSize.SMALL)
            R.id.textSizeMediumBtn -> viewModel?.setEditorFontSize(TextSize.MEDIUM)
            R.id.textSizeLargeBtn -> viewModel?.setEditorFontSize(TextSize.LARGE)
        }
    }

    fun showSheet(fragmentManager: FragmentManager, viewModel: JournalViewModel) {
        // The transaction started by show runs after this method returns, so viewModel is assigned
        // before onCreateView needs it.
        this.show(fragmentManager, "font-size-sheet")
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a view model from showSheet, the activity-scoped JournalViewModel is fetched;
        // requireActivity throws if the fragment has no activity.
        viewModel = viewModel ?: ViewModelProvider(requireActivity())[JournalViewModel::class.java]
        val typeface = FontLoader.load( context,"LibreFranklin-Regular")
        val view = inflater.inflate(R.layout.sheet_text_size, container, false)
        // Text views.
        val textSizeTitle = view.findViewById<TextView>(R.id.textSizeTitle)!!
        // Radio buttons.
        val textSizeSmallBtn = view.findViewById<RadioButton>(R.id.textSizeSmallBtn)!!
        val textSizeMediumBtn= view.findViewById<RadioButton>(R.id.textSizeMediumBtn)!!
        val textSizeLargeBtn= view.findViewById<RadioButton>(R.id.textSizeLargeBtn)!!
        val exitBtn = view.findViewById<VectorImageButton>(R.id.exitBtn)!!
        // Radio group.
        val radioGroup = view.findViewById<RadioGroup>(R.id.textSizeRadioGroup)!!
        // Set the typeface.
        textSizeTitle.typeface = typeface
        textSizeSmallBtn.typeface = typeface
        textSizeMediumBtn.typeface = typeface
        textSizeLargeBtn.typeface = typeface
        // Register click listeners for radio buttons.
        textSizeSmallBtn.setOnClickListener {
            viewModel?.setEditorFontSize(TextSize.SMALL)
        }
        textSizeMediumBtn.setOnClickListener {
            viewModel?.setEditorFontSize(TextSize.MEDIUM)
        }
        textSizeLargeBtn.setOnClickListener {
            viewModel?.setEditorFontSize(TextSize.LARGE)
        }
        exitBtn.setOnClickListener {
            dismiss()
        }

        // Set the initial selected radio button.
        when (viewModel?.getEditorFontSize()) {
            TextSize.SMALL -> radioGroup.check(R.id.textSizeSmallBtn)
            TextSize.MEDIUM -> radioGroup.check(R.id.textSizeMediumBtn)
            TextSize.LARGE -> radioGroup.check(R.id.textSizeLargeBtn)
            else -> Unit
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        val window = dialog?.window
        // Throws if the dialog has no window. The width is set to the full screen width, dimAmount
        // 0.7 dims the content behind, and writing the attributes back makes them take effect.
        val windowParams = window!!.attributes
        windowParams.width = ScreenUtils.getScreenWidth()
        windowParams.dimAmount = 0.7f
        windowParams.gravity = Gravity.BOTTOM
        window.attributes = windowParams
        window.setGravity(Gravity.BOTTOM)
        // Outside touches are ignored, so the sheet closes only through the exit button or other
        // dialog cancel paths.
        dialog?.setCanceledOnTouchOutside(false)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * The constants are what setEditorFontSize receives and what getEditorFontSize is matched
     * against; dpSize is a plain number and is not converted to pixels here.
     */
    enum class TextSize(val dpSize: Int) {
        /** 15 dp  */
        SMALL(15),
        /** 20 dp  */
        MEDIUM(20),
        /** 25 dp  */
        LARGE(25);

        companion object
    }
}
