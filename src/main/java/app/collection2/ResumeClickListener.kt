package app.collection2

import android.view.View
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.ui.collection.CollectionActivity

/**
 * The resume action of the collection screen: hides the resume pane and scrolls the list to the
 * card the user stopped at.
 */
class ResumeClickListener(
    private val activity: CollectionActivity,
    private val pane: View,
    private val index: Int?,
    private val publication: Publication?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        pane.visibility = View.GONE
        // A null index only hides the pane. The scroll animates to the card instead of jumping.
        index?.let { activity.mRecyclerView.smoothScrollToPosition(it) }
    }
}
