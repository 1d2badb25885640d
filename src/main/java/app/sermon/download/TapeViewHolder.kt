package app.sermon.download

import android.view.View
import android.widget.TextView
import app.font.FontLoader
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageCache
import org.torvitia.generic.R

class TapeViewHolder(
    val rootView: View,
    val listener: LanguageCache
) : RecyclerView.ViewHolder(rootView) {
    companion object {
        const val TYPE_NONE = 0
    }

    init {
        // The title font is set once when the holder is made, not on each bind.
        rootView.findViewById<TextView>(R.id.title).typeface = FontLoader.load(rootView.context, "LibreFranklin-Regular")
    }


}
