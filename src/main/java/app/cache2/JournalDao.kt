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
   * Only reads: returns the row matching all four columns together.
   */
  @Query("select * from JournalEntry where _Id = :id and `_Hash_Id` = :hash_id and JournalKey = :key and ssJournalRowTypeId = :rowId")
  fun createEntry(id : Int, hash_id:Int , key: String, rowId : Int) : JournalEntry

  /**
   * Emits entries matching either key, and emits again whenever the table changes.
   */
  @Query("select * from JournalEntry where JournalKey in(:firstKey,:secondKey)")
  fun observeByKeys(firstKey: String, secondKey: String) : LiveData<List<JournalEntry>>

  /**
   * BETWEEN includes both ends, so fromId 5 and toId 7 match hash ids 5, 6 and 7.
   */
  @Query("select * from JournalEntry where _Hash_ID between :fromId and :toId and JournalKey = :key")
  fun observeByIds(fromId: Int, toId: Int, key: String): LiveData<List<JournalEntry>>

  @Query("select * from JournalEntry where JournalKey = :key")
  fun observeByKey(key : String): LiveData<List<JournalEntry>>


  /**
   * Removes every row in the table, whatever its key.
   */
  @Query("delete from JournalEntry")
  fun deleteAll()

  @Insert
  fun insertAll(ratings: List<JournalEntry>)

  @get:Query("select * from JournalEntry")
  val all: ArrayList<JournalEntry>

  /**
   * A row with the same primary key is replaced rather than causing a conflict.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(item: JournalEntry)
}
