/*
 * Redraws the full journal section each time the observed entry list changes, handing all layout
 * to the renderer's renderEntries. It then stops the loading animation, hides the indicator and
 * shows the list.
 */
package journal

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.ui.journal.JournalActivity
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer

class JournalSectionObserver(
    private val listContainer: LinearLayout,
    private val viewBuilder: JournalEntryListRenderer,
    private val activity: JournalActivity,
    private val loadingIndicator: AppCompatImageView
) : Observer<List<JournalEntry>> {
    override fun onChanged(journalEntries: List<JournalEntry>) {
        // Clearing first means renderEntries always draws into an empty container.
        listContainer.removeAllViews()
        this.viewBuilder.renderEntries(activity, listContainer, journalEntries)
        // stop the loading animation and show the list
        if(loadingIndicator.drawable is AnimatedVectorDrawableCompat ) {
            val avdc = loadingIndicator.drawable as AnimatedVectorDrawableCompat
            avdc.stop()
        } else {
            val avdc = loadingIndicator.drawable as AnimatedVectorDrawable
            avdc.stop()
        }
        loadingIndicator.visibility = View.GONE
        listContainer.visibility = View.VISIBLE
    }

}
