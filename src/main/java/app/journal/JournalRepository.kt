package app.journal

import kotlinx.coroutines.flow.Flow
import org.torvitia.lifeline.data.generated.JournalEntry

/**
 * The journal's entries: kept on the device, and synced with the journal API for the signed-in
 * user.
 */
interface JournalRepository {
    /** Syncs the signed-in user's entries with the server. */
    suspend fun refresh()

    /** Saves an entry, and sends it to the server when signed in. */
    suspend fun insert(entry: JournalEntry)

    /** The entries of one day of the year, in every year. */
    suspend fun getJournalEntriesForMonthAndDay(month: Int, day: Int): Flow<List<JournalEntry>>

    /** The next observe pulls the server's changes. */
    fun markPullPending()

    /** Removes every entry on the device. */
    suspend fun reset()

    /**
     * Every entry kept on the device, as a flow of whole lists rather than single entries.
     */
    suspend fun observeAll(): Flow<List<JournalEntry>>

    /** Uploads the user's unsynced entries. */
    suspend fun deleteAll()

    /** The entry of that date, or null. */
    fun getEntry(day: Int, month: Int, year: Int): JournalEntry?

    /** The entries whose note holds [searchText]. */
    fun observeByQuery(searchText: String): Flow<List<JournalEntry>>
}
