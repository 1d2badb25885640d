/*
 * Builds a filter picker from an inflated header that shows the current filter's label and icon,
 * and a popup menu that opens when the header is tapped. Each of the four menu entries closes the
 * popup and calls setSelection. That call rewrites the header's text, font and icon, then notifies
 * the listener. The popup is pulled up by the header's height so it covers the header instead of
 * hanging below it. For example, a 120 px header gives a y offset of -120, or 0 if the header has
 * not been laid out yet.
 */
package org.torvitia.lifeline.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.collection.FilterItem
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.archive.ArchiveFilter

class CustomSpinner(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    /**
     * Shared by init and by the companion's showFilterMenu, which reaches it through the spinner
     * it is given.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Assigned once in init; nullable so every later access goes through ?. and skips work when
     * the inflate cast gives null.
     */
    @JvmField var header: ConstraintLayout? = null

    interface OnItemSelectedListener {
        fun onItemSelected(filter: ArchiveFilter)
    }

    /**
     * When null, selections still update the header but nobody is told.
     */
    @JvmField var onItemSelectedListener: OnItemSelectedListener? = null

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun showFilterMenu(spinner: CustomSpinner) {
            // Inflated without a parent, so the popup takes its size only from the WRAP_CONTENT
            // values below.
            val popupView = spinner.inflater.inflate(R.layout.popup_archive_filter_menu, null)
            // The font is loaded on every menu open and applied to the four entry labels.
            val typeface = FontLoader.load(spinner.context, "LibreFranklin-Light")

            val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // A focusable popup that accepts outside touches closes on a tap outside it or on
                // back.
                isFocusable = true
                isOutsideTouchable = true
            }

            // The !! makes the menu throw at once if the popup layout lacks any of these ids.
            popupView.findViewById<TextView>(R.id.filterAllTv)!!.typeface = typeface
            popupView.findViewById<TextView>(R.id.filterVideoTv)!!.typeface = typeface
            popupView.findViewById<TextView>(R.id.filterAudioTv)!!.typeface = typeface
            popupView.findViewById<TextView>(R.id.filterOtherTv)!!.typeface = typeface


            popupView.apply {
                // Dismissing before setSelection means the listener runs with the popup already
                // gone.
                findViewById<ConstraintLayout>(R.id.filter_all)!!.setOnClickListener {
                    popupWindow.dismiss()
                    spinner.setSelection(ArchiveFilter.EVERYTHING)
                }
                findViewById<ConstraintLayout>(R.id.filter_videos)!!.setOnClickListener {
                    popupWindow.dismiss()
                    spinner.setSelection(ArchiveFilter.VIDEO)
                }
                findViewById<ConstraintLayout>(R.id.filter_audio)!!.setOnClickListener {
                    popupWindow.dismiss()
                    spinner.setSelection(ArchiveFilter.AUDIO)
                }
                findViewById<ConstraintLayout>(R.id.filter_other)!!.setOnClickListener {
                    popupWindow.dismiss()
                    spinner.setSelection(ArchiveFilter.OTHER)
                }
            }

            // Open the menu over the header instead of below it
            popupWindow.showAsDropDown(spinner.header, 0, (spinner.getHeaderHeight() ?: 0) * -1)
        }
    }

    /**
     * The default label and icon are set directly rather than through setSelection, so no listener
     * call happens while the view is built.
     */
    init {
        // Inflate the header layout
        header = inflater.inflate(R.layout.spinner_header_template_archive, null) as ConstraintLayout?
        val headerText = header?.findViewById<TextView>(R.id.spinner_header_filter_tv)
        val headerImage = header?.findViewById<AppCompatImageView>(R.id.spinner_header_filter_image)
        headerText?.text = context.getString(R.string.archive_filter_everything)
        headerImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_archive_filter_all))

        // Passes this spinner so the companion method can reach its inflater, header and
        // selection.
        header?.setOnClickListener {
            showFilterMenu(this)
        }

        // Add the header to the FrameLayout
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The header fills the width and takes its own height, which is the value getHeaderHeight
        // later reads.
        addView(header, params)
    }

    /**
     * Returns null without a header, and 0 before the first layout pass.
     */
    private fun getHeaderHeight(): Int? {
        return header?.getHeight()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        onItemSelectedListener = listener
    }

    /**
     * The when is used as a value and so must be exhaustive; each ArchiveFilter constant has its
     * own label string and icon.
     */
    fun setSelection(filter: ArchiveFilter) {
        val filterItem = when (filter) {
            ArchiveFilter.EVERYTHING -> FilterItem(context.getString(R.string.archive_filter_everything), R.drawable.ic_archive_filter_all)
            ArchiveFilter.VIDEO -> FilterItem(context.getString(R.string.videos_list_label), R.drawable.ic_archive_filter_video)
            ArchiveFilter.AUDIO -> FilterItem(context.getString(R.string.audio_list_label), R.drawable.ic_archive_filter_audio)
            ArchiveFilter.OTHER -> FilterItem(context.getString(R.string.others_list_label), R.drawable.ic_archive_filter_other)
        }
        header?.findViewById<TextView>(R.id.spinner_header_filter_tv)?.apply {
            text = filterItem.text
            // The font is reapplied on each selection, because init never sets it on the header
            // text.
            val typeface = FontLoader.load(this@CustomSpinner.context, "LibreFranklin-Light")
            this.typeface = typeface
        }
        header?.findViewById<AppCompatImageView>(R.id.spinner_header_filter_image)?.setImageResource(filterItem.iconRes)
        // Runs after the header is updated, and also when the same filter is chosen again.
        onItemSelectedListener?.onItemSelected(filter)
    }
}
