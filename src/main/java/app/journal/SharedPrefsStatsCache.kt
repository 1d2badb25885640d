/*
 * Reads the offline stats backlog from the preferences as a mutable list and never returns null.
 */
package app.journal

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.torvitia.lifeline.data.generated.Hit

/**
 * The stats hits kept while offline, as JSON under "app_stats_cache_v2".
 */
class SharedPrefsStatsCache(val preferences: SharedPreferences) {
    val gson = Gson()

    fun loadStats(): ArrayList<Hit> {
        val json = preferences.getString("app_stats_cache_v2", null) ?: return ArrayList()
        // The anonymous TypeToken keeps the element type, so Gson builds Hit objects. A JSON null
        // yields an empty list.
        return gson.fromJson(json, object : TypeToken<ArrayList<Hit>>() {}.type) ?: ArrayList()
    }
}
