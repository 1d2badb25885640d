/*
 * Stores the list's first visible position in the activity's audioScrollPosition whenever the
 * scroll state changes.
 */
package app.main

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.torvitia.lifeline.ui.main.MainActivity

class ScrollTrackerPrimary(private val activity: MainActivity) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // A layout manager other than LinearLayoutManager stores 0. An empty list yields
        // NO_POSITION, which is -1.
        val pos = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        activity.audioScrollPosition = pos
    }
}
