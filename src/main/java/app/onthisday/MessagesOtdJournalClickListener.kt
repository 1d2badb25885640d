/*
 * Opens NoteEditorActivity for a tapped journal entry and passes the entry in the intent.
 */
package app.onthisday

import android.content.Intent
import android.view.View
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer
import org.torvitia.lifeline.ui.journal.NoteEditorActivity

class MessagesOtdJournalClickListener (
    private val activity: MessagesOtdActivity,
): JournalEntryListRenderer.OnEntryClickListener {
    override fun onEntryClick(v: View, entry: JournalEntry) {
        // The entry travels under the key "noteEditorEntryExtra", so any code reading it must use
        // the same key.
        activity.startActivity(Intent(activity, NoteEditorActivity::class.java)
            .apply { putExtra("noteEditorEntryExtra", entry) })
    }
}
