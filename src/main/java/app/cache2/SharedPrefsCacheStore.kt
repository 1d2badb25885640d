package app.cache2

import android.content.SharedPreferences

/**
 * Wraps the given SharedPreferences as the CacheStore.
 */
class SharedPrefsCacheStore(
  val prefs: SharedPreferences
) : CacheStore
