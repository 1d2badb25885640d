/*
 * Feeds a RecyclerView from one list that mixes ArchiveItem2 tapes with header rows, choosing a
 * row type for each item by its class. getItemViewType tags each position, onCreateViewHolder
 * inflates the matching holder from that tag, and onBindViewHolder casts the holder back and binds
 * the item. The two listener fields are read at bind time and passed on to tape rows.
 */
package app.sermon.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageCache
import org.joda.time.DateTime
import archive2.ArchiveItem2
import org.joda.time.format.DateTimeFormat

class ScheduleAdapter(
    context: FragmentActivity,
    private val items: ArrayList<ListItem>,
    private val languageManager: LanguageCache): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val hourFormatter = DateTimeFormat.forPattern("EEEE")
    }

    interface OnTapeActionListener {
        fun onReminderClick(tape: ArchiveItem2, day: Int)
        fun onTapeInfo(tape: ArchiveItem2)
    }

    /**
     * Ordinals serve as the view type ints, so getItemViewType and onCreateViewHolder agree only
     * while both compare through ordinal.
     */
    private enum class ItemType { TAPE, HEADER }

    private val inflaterTapeList = LayoutInflater.from(context)

    var onTapeClickListener: OnTapeClickListener? = null
    /**
     * Both listeners are read in onBindViewHolder, so setting one later reaches only rows bound
     * afterwards.
     */
    var onTapeActionListener: OnTapeActionListener? = null

    private var sdf = DateTime()

    override fun getItemViewType(position: Int): Int {
        // Every item that is not an ArchiveItem2 is reported as HEADER, whatever its class.
        return if (items[position] is ArchiveItem2) ItemType.TAPE.ordinal else ItemType.HEADER.ordinal
    }

    override fun getItemCount(): Int = items.size

    /**
     * day receives the adapter position, and tape rows get that position as their day value.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, day: Int) {
        val tape = items[day]
        // An item that is neither an ArchiveItem2 nor a TapeHeader is left unbound.
        when (tape) {
            is ArchiveItem2 -> (holder as TapeScheduleViewHolder).bind(tape, day, onTapeClickListener, onTapeActionListener)
            is TapeHeader -> (holder as TapeViewHolder).bind(tape)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.TAPE.ordinal) {
            TapeScheduleViewHolder.inflateFrom(parent)
        } else {
            TapeViewHolder.inflateFrom(parent, languageManager)
        }
    }

    interface OnTapeClickListener {
        fun onTapeClick(tape: ArchiveItem2, day: Int)
    }
}
