/*
 * Room access to MobileAnalyticRating rows: inserts, lookup by hash id and position, and
 * upload-status updates.
 */
package app.cache2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import org.torvitia.lifeline.data.generated.MobileAnalyticRating

@Dao
interface RatingDao {
  @Insert
  fun insertAll(entries: List<MobileAnalyticRating>)

  @get:Query("select * from MobileAnalyticRating")
  val all: ArrayList<MobileAnalyticRating>

  @Query("select * from MobileAnalyticRating where _Hash_ID = :id And `PositionLong` = :pLong")
  fun findByKey(id: Int, pLong: String): MobileAnalyticRating?

  @Insert
  fun insert(rating: MobileAnalyticRating)

  /**
   * This matches on _Hash_ID alone, so every row with that hash gets the new status, whatever its
   * PositionLong.
   */
  @Query("update MobileAnalyticRating set ssLKPUploadStatusId = :status where _Hash_ID = :h")
  fun updateStatus(h: Int, status: String)
}
