package app.journal

import com.google.gson.reflect.TypeToken
import org.torvitia.lifeline.data.generated.JournalEntry

/**
 * The Gson type of the journal API's entry lists.
 */
class JournalListType : TypeToken<List<JournalEntry>>()
