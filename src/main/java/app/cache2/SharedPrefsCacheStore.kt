/*
 * Stores longs in SharedPreferences, and apply() writes them to disk asynchronously.
 */
package app.cache2

import android.content.SharedPreferences

class SharedPrefsCacheStore(
  val prefs: SharedPreferences
) : CacheStore {
    override fun saveLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
}
