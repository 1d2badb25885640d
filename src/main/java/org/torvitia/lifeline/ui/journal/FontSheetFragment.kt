/*
 * Shows a bottom sheet of three radio buttons that set the journal editor's font through
 * JournalViewModel. showSheet stores the view model and shows the sheet. onCreateView wires each
 * button to setEditorFont and checks the button of the current font. onResume then sizes the
 * dialog window and pins it to the bottom of the screen each time the sheet comes back to the
 * front.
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

class FontSheetFragment: BottomSheetDialogFragment() {

    /**
     * Set through showSheet; a sheet that the system makes anew takes the editor's view model.
     */
    private var viewModel: JournalViewModel? = null

    companion object {
        const val defaultValue = 0
    }

    // Clicking on a font radio button.
    fun onFontButtonClick(v: View) {
        // Maps a clicked view's id to the same font that the listeners in onCreateView set; any
        // other id is ignored, and nothing happens while viewModel is null.
        when (v.id) {
            R.id.libreFranklinBtn -> viewModel?.setEditorFont(Font.LIBRE_FRANKLIN)
            R.id.font2Btn -> viewModel?.setEditorFont(Font.SANS_SERIF)
            R.id.font3Btn -> viewModel?.setEditorFont(Font.QUICKSAND)
        }
    }

    fun showSheet(fragmentManager: FragmentManager, viewModel: JournalViewModel) {
        // show only commits a fragment transaction, so onCreateView runs later and already sees
        // the view model assigned on the next line.
        this.show(fragmentManager, "font-sheet")
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Keeps a view model passed to showSheet; otherwise ViewModelProvider supplies the one
        // scoped to the hosting activity, and requireActivity throws if the fragment is not
        // attached.
        viewModel = viewModel ?: ViewModelProvider(requireActivity())[JournalViewModel::class.java]
        val typeface = FontLoader.load( context,"LibreFranklin-Regular")
        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.sheet_text_font, container, false)
        // Text views.
        val font1Tv = view.findViewById<TextView>(R.id.textFontTitle)!!
        // Radio buttons.
        val libreFranklinBtn = view.findViewById<RadioButton>(R.id.libreFranklinBtn)!!
        val font2Btn= view.findViewById<RadioButton>(R.id.font2Btn)!!
        val font3Btn= view.findViewById<RadioButton>(R.id.font3Btn)!!
        val exitBtn = view.findViewById<VectorImageButton>(R.id.exitBtn)!!
        // Radio group.
        val radioGroup = view.findViewById<RadioGroup>(R.id.textFontRadioGroup)!!
        // Set the typeface.
        font1Tv.typeface = typeface
        libreFranklinBtn.typeface = typeface
        font2Btn.typeface = typeface
        font3Btn.typeface = typeface
        // Register click listeners for radio buttons.
        libreFranklinBtn.setOnClickListener {
            viewModel?.setEditorFont(Font.LIBRE_FRANKLIN)
        }
        font2Btn.setOnClickListener {
            viewModel?.setEditorFont(Font.SANS_SERIF)
        }
        font3Btn.setOnClickListener {
            viewModel?.setEditorFont(Font.QUICKSAND)
        }
        exitBtn.setOnClickListener {
             dismiss()
        }

        // Set the initial selected radio button.
        when (viewModel?.getEditorFont()) {
            Font.LIBRE_FRANKLIN -> radioGroup.check(R.id.libreFranklinBtn)
            Font.SANS_SERIF -> radioGroup.check(R.id.font2Btn)
            Font.QUICKSAND -> radioGroup.check(R.id.font3Btn)
            else -> Unit
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        val window = dialog?.window
        // window!! throws if the dialog has no window. The width is set to the full screen width
        // and dimAmount 0.7 darkens what lies behind the sheet. The attributes are then assigned
        // back so the window applies them.
        val windowParams = window!!.attributes
        windowParams.width = ScreenUtils.getScreenWidth()
        windowParams.dimAmount = 0.7f
        windowParams.gravity = Gravity.BOTTOM
        window.attributes = windowParams
        window.setGravity(Gravity.BOTTOM)
        // Touches outside the sheet do not dismiss it, which leaves the exit button to close it.
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background lets the inflated layout's own background show instead
        // of the window's default one.
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    enum class Font(val fontName: String) {
        LIBRE_FRANKLIN("LibreFranklin-Regular"),
        SANS_SERIF("sans-serif"),
        QUICKSAND("Quicksand");

        companion object
    }
}
