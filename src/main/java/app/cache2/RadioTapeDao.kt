/*
 * Room access to RadioTape rows: a Flow that emits again when the table changes, a one-shot list,
 * bulk deletion by start time, a replace-on-conflict upsert, and a transactional prune of tapes
 * that are absent from a caller's list.
 */
package app.cache2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import org.torvitia.lifeline.data.generated.RadioTape

@Dao
interface RadioTapeDao {

  @Query("select distinct * from RadioTape")
  fun observeAll(): Flow<List<RadioTape>>

  @get:Query("select distinct * from RadioTape")
  val all: ArrayList<RadioTape>

  @Query("delete from RadioTape where utc_start_time in(:utcStartTimes)")
  fun deleteByUtcStartTimes(utcStartTimes: List<String>): Int

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun upsertAll(entries: List<RadioTape>)

  /**
   * deletes, in chunks of 100, the stored tapes whose start time is not in the given list
   */
  @Transaction
  fun insertMissing(existingUtcTimes: ArrayList<String>) {
    // A set keeps each lookup cheap and makes duplicate inputs harmless, and an empty input list
    // marks every stored tape for deletion.
    val existingTimesSet = existingUtcTimes.toSet()
    val notExistingUtcStartTimes =
      all.asSequence()
        .map { it.utc_start_time }
        .filter { !existingTimesSet.contains(it) }

    // Partial windows are kept, so 250 stale times give deletes of 100, 100 and 50, which bounds
    // the size of each IN list.
    notExistingUtcStartTimes.windowed(100, 100, true).forEach { times ->
      deleteByUtcStartTimes(times)
    }
  }

}
