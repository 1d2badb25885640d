/*
 * Builds a fullscreen About dialog from an inflated layout. onCreate sets the fullscreen style,
 * then onCreateDialog finds each text view, gives them thin Libre Franklin typefaces, fills them
 * from string resources, underlines the third-party label and attaches click listeners for exit
 * and attribution. The app's version name comes from the package manager and goes into the version
 * row. Every view is fetched with !!, so the layout must contain each listed id or dialog creation
 * throws.
 */
package app.ui.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.font.FontLoader
import androidx.fragment.app.DialogFragment
import app.archive.ActionClickListener
import app.onthisday.ThirdPartyClickListener
import org.torvitia.lifeline.R

class AboutDialog2 : DialogFragment() {
    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        // Inflated with a null parent because the view is handed to the builder through setView,
        // not attached here.
        val view = inflater.inflate(R.layout.dialog_about_native, null)
        val builder = AlertDialog.Builder(activity, R.style.FullscreenDialogTheme)
        builder.setView(view)
        val dialog = builder.create()
        view.findViewById<View>(R.id.text_menu_exit)!!.setOnClickListener(ActionClickListener(this, 1))

        val menuTitle = view.findViewById<TextView>(R.id.text_menu_title)!!
        menuTitle.text = requireContext().getString(R.string.about_page_title)

        // If the package lookup throws, the version falls back to an empty string instead of
        // failing the whole dialog.
        var versionName = try {
            val packageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            ""
        }

        val descriptionIntro = view.findViewById<TextView>(R.id.about_intro_tv)!!
        val descriptionQuote = view.findViewById<TextView>(R.id.about_quote_tv)!!
        val descriptionQuoteReference = view.findViewById<TextView>(R.id.about_quote_reference_tv)!!
        val description = view.findViewById<TextView>(R.id.about_description_tv)!!
        val funding = view.findViewById<TextView>(R.id.about_funding_tv)!!
        val affiliation = view.findViewById<TextView>(R.id.about_affiliation_tv)!!
        val address = view.findViewById<TextView>(R.id.about_address_tv)!!
        val legal = view.findViewById<TextView>(R.id.about_legal_tv)!!
        val thirdParty = view.findViewById<TextView>(R.id.about_attribution_tv)!!
        val version = view.findViewById<TextView>(R.id.about_version_tv)!!

        // Only the quote gets the italic face; each other text view gets the regular thin face.
        val style = FontLoader.load(context, "LibreFranklin-Thin")
        val styleItalic = FontLoader.load(context, "LibreFranklin-ThinItalic")
        descriptionIntro.typeface = style
        descriptionQuote.typeface = styleItalic
        descriptionQuoteReference.typeface = style
        description.typeface = style
        funding.typeface = style
        affiliation.typeface = style
        address.typeface = style
        legal.typeface = style
        thirdParty.typeface = style
        version.typeface = style

        // trimIndent runs on the already-filled text, so a resource string with its own unindented
        // line breaks would stop the common indent from being removed; the blank template lines
        // put an empty line between the three paragraphs.
        descriptionIntro.text = """
            ${requireContext().getString(R.string.about_page_line_1)}
            
            ${requireContext().getString(R.string.about_page_line_2)}
            
            ${requireContext().getString(R.string.about_page_line_3)}
            """.trimIndent()
        descriptionQuote.text = requireContext().getString(R.string.about_page_bro_torvitia_quote)
        descriptionQuoteReference.text = requireContext().getString(R.string.about_page_bro_torvitia_name_reference)
        description.text = requireContext().getString(R.string.about_vgr_description)
        funding.text = requireContext().getString(R.string.about_page_funding_description)
        affiliation.text = requireContext().getString(R.string.about_page_headship_description)
        // Four resource strings, one per line, with no blank lines between them.
        address.text = """
            ${requireContext().getString(R.string.about_page_info_vgr)}
            ${requireContext().getString(R.string.about_page_info_torvitia_org)}
            ${requireContext().getString(R.string.about_page_info_address)}
            ${requireContext().getString(R.string.about_page_info_address_2)}
            """.trimIndent()
        legal.text = """
            ${requireContext().getString(R.string.app_name)}
            ${requireContext().getString(R.string.about_page_copyright)}
            ${requireContext().getString(R.string.about_page_all_rights_reserved)}
            """.trimIndent()
        thirdParty.setText(R.string.third_party_software_label)
        // OR-ing keeps the label's existing paint flags and adds underline.
        val span = Paint.UNDERLINE_TEXT_FLAG or thirdParty.paintFlags
        thirdParty.paintFlags = span

        // versionName fills the format argument of the version string resource.
        version.text = requireContext().getString(R.string.about_page_table_version, versionName)
        thirdParty.setOnClickListener(ThirdPartyClickListener(this, 1))
        return dialog
    }
}
