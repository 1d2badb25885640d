/*
 * Holds one date header row of a tape schedule list. inflateFrom creates the header view inside
 * its parent without attaching it, init sets the title font once, and bind writes the header's day
 * into the title.
 */
package app.sermon.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.font.FontLoader
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageCache
import org.joda.time.format.DateTimeFormat
import org.torvitia.generic.R

class TapeViewHolder(
    val rootView: View,
    val listener: LanguageCache
) : RecyclerView.ViewHolder(rootView) {
    companion object {
        const val TYPE_NONE = 0

        /**
         * Prints the full weekday name, the full month name and the day number, with no year.
         */
        private val dateFormatter = DateTimeFormat.forPattern("EEEE, MMMM d")

        fun inflateFrom(parent: ViewGroup, listener: LanguageCache): TapeViewHolder =
            TapeViewHolder(LayoutInflater.from(parent.context).inflate(org.torvitia.lifeline.R.layout.template_tape_schedule_header, parent, false), listener)
    }

    init {
        // Done once per holder rather than on each bind, since a recycled holder keeps its font.
        rootView.findViewById<TextView>(R.id.title)!!.typeface = FontLoader.load(rootView.context, "LibreFranklin-Regular")
    }

    /** Shows the day that the following tapes start on. */
    fun bind(header: TapeHeader) {
        rootView.findViewById<TextView>(R.id.title)!!.text = dateFormatter.print(header.date)
    }


}
