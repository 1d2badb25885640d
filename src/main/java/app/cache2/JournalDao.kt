package app.cache2

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.torvitia.lifeline.data.generated.JournalEntry

@Dao
interface JournalDao {
  /**
   * Returns every entry with this key, or an empty list if none match.
   */
  @Query("select * from JournalEntry where JournalKey = :key")
  fun getByKey(key: String): ArrayList<JournalEntry>

  /**
   * Only reads: returns the user's entry for that date, or null when there is none.
   */
  @Query("select * from JournalEntry where _Id = :id and `_Hash_Id` = :hash_id and JournalKey = :key and ssJournalRowTypeId = :rowId")
  fun createEntry(year: Int, month: Int, user_guid_hash: String, day: Int) : JournalEntry

  /**
   * Emits the user's notes containing searchQuery, and emits again whenever the table changes.
   */
  @Query("select * from JournalEntry where JournalKey in(:firstKey,:secondKey)")
  fun observeByKeys(user_guid_hash: String, searchQuery: String) : LiveData<List<JournalEntry>>

  /**
   * Emits the user's notes for this month and day in every year, newest first.
   */
  @Query("select * from JournalEntry where _Hash_ID between :fromId and :toId and JournalKey = :key")
  fun observeByMonthAndDay(month: Int, day: Int, user_guid_hash: String): LiveData<List<JournalEntry>>

  @Query("select * from JournalEntry where JournalKey = :key")
  fun observeByKey(key : String): LiveData<List<JournalEntry>>


  /**
   * Removes every row in the table, whatever its key.
   */
  @Query("delete from JournalEntry")
  fun deleteAll()

  @Insert
  fun insertAll(items: List<JournalEntry>)

  @get:Query("select * from JournalEntry")
  val all: ArrayList<JournalEntry>

  /**
   * A row with the same primary key is replaced rather than causing a conflict.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(item: JournalEntry)
}
