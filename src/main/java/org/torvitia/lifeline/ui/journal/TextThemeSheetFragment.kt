/*
 * Shows a bottom sheet with light, medium and dark radio buttons that set the journal editor's
 * text theme through JournalViewModel. showSheet hands over the view model and shows the sheet.
 * onCreateView styles the buttons, connects them to setEditorTheme and checks the one matching
 * getEditorTheme. onResume stretches the dialog window to screen width at the bottom each time the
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
 * Bottom sheet for choosing the text theme of the journal editor.
 */
class TextThemeSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set through showSheet; a sheet that the system makes anew takes the editor's view model.
     */
    private var viewModel: JournalViewModel? = null

    companion object {
        const val defaultValue = 0
    }

    // Triggered when clicking on a radio button.
    fun onThemeButtonClick(v: View) {
        // Uses the same id-to-theme mapping as the listeners in onCreateView, though it lists them
        // in a different order; other ids and a null view model do nothing.
        when (v.id) {
            R.id.textThemeDarkBtn -> viewModel?.setEditorTheme(TextTheme.DARK)
            R.id.textThemeLightBtn -> viewModel?.setEditorTheme(TextTheme.LIGHT)
            R.id.textThemeMediumBtn -> viewModel?.setEditorTheme(TextTheme.MEDIUM)
        }
    }

    fun showSheet(fragmentManager: FragmentManager, viewModel: JournalViewModel) {
        // show queues the fragment transaction, so the view model stored next is in place before
        // onCreateView runs.
        this.show(fragmentManager, "font-theme-sheet")
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A view model passed to showSheet is kept; otherwise the activity-scoped one is fetched,
        // and requireActivity throws when the fragment is detached.
        viewModel = viewModel ?: ViewModelProvider(requireActivity())[JournalViewModel::class.java]
        val typeface = FontLoader.load( context,"LibreFranklin-Regular")
        val view = inflater.inflate(R.layout.sheet_text_color, container, false)
        val textColorTitle = view.findViewById<TextView>(R.id.textColorTitle)!!
        val textThemeLightBtn = view.findViewById<RadioButton>(R.id.textThemeLightBtn)!!
        val textThemeMediumBtn= view.findViewById<RadioButton>(R.id.textThemeMediumBtn)!!
        val textThemeDarkBtn= view.findViewById<RadioButton>(R.id.textThemeDarkBtn)!!
        val exitBtn = view.findViewById<VectorImageButton>(R.id.exitBtn)!!
        val radioGroup = view.findViewById<RadioGroup>(R.id.textThemeRadioGroup)!!
        // Set the typeface.
        textColorTitle.typeface = typeface
        textThemeLightBtn.typeface = typeface
        textThemeMediumBtn.typeface = typeface
        textThemeDarkBtn.typeface = typeface
        // Register click listeners for radio buttons.
        textThemeLightBtn.setOnClickListener {
            viewModel?.setEditorTheme(TextTheme.LIGHT)
        }
        textThemeMediumBtn.setOnClickListener {
            viewModel?.setEditorTheme(TextTheme.MEDIUM)
        }
        textThemeDarkBtn.setOnClickListener {
            viewModel?.setEditorTheme(TextTheme.DARK)
        }
        exitBtn.setOnClickListener {
            dismiss()
        }

        // Set the initial selected radio button.
        when (viewModel?.getEditorTheme()) {
            TextTheme.LIGHT -> radioGroup.check(R.id.textThemeLightBtn)
            TextTheme.MEDIUM -> radioGroup.check(R.id.textThemeMediumBtn)
            TextTheme.DARK -> radioGroup.check(R.id.textThemeDarkBtn)
            else -> Unit
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        val window = dialog?.window
        // window!! throws if the dialog has no window. The full screen width, a 0.7 dim behind the
        // sheet and bottom gravity are written back to the window so they apply.
        val windowParams = window!!.attributes
        windowParams.width = ScreenUtils.getScreenWidth()
        windowParams.dimAmount = 0.7f
        windowParams.gravity = Gravity.BOTTOM
        window.attributes = windowParams
        window.setGravity(Gravity.BOTTOM)
        // Tapping outside does not close the sheet, and the transparent window background lets the
        // layout's own background show.
        dialog?.setCanceledOnTouchOutside(false)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Each constant holds an R.style resource id rather than colors, so the look of each theme is
     * defined in the style resources.
     */
    enum class TextTheme(val styleResId: Int) {
        LIGHT(R.style.JournalEditorLight),
        MEDIUM(R.style.JournalEditorMedium),
        DARK(R.style.JournalEditorDark);

        companion object
    }
}
