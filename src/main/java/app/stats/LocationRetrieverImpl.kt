/*
 * Supplies the device location through a CachedObject around StatsApi. Each non-null result is
 * copied into SharedPreferences as JSON, so a later null lookup can fall back to the last saved
 * value.
 */
package app.stats

import android.content.SharedPreferences
import app.download.CachedObject
import com.google.gson.Gson
import org.torvitia.lifeline.data.generated.Location

class LocationRetrieverImpl(
  private val statsApi: StatsApi,
  private val prefs: SharedPreferences
) : LocationRetriever {

  private val gson = Gson()
  private val locationHolder :CachedObject<Location?> = CachedObject<Location?>()

  override suspend fun getLocation(): Location? {
    val location = locationHolder.get {
      val result = statsApi.getLocation()

      result?.let {
        gson.toJson(it).let { json ->
          prefs.edit().putString("statsLastSavedLocation", json).apply()
        }
      }

      result
    }

    // A null from the holder falls back to the stored JSON, and with nothing stored the result is
    // null.
    return location ?: prefs.getString("statsLastSavedLocation", null)?.let {
      gson.fromJson(it, Location::class.java)
    }
  }
}
