/*
 * Keeps one auth-state string in EncryptedPreferences under a fixed key. On construction, if that
 * store is empty, entries of the older "auth_prefs" store are copied into it and the old store is
 * cleared, and any failure is caught and ignored. The other methods act only on that key.
 */
package auth

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

private const val KEY_AUTH_STATE = "AuthStateKey"

/**
 * The API 23 calls sit behind the SDK_INT check below, so the lint warning is suppressed.
 */
@SuppressLint("NewApi")
class SharedPrefsAuthStateStore(context: Context): SecureSharedPreferences {
  private val prefs: EncryptedPreferences

  init {
    prefs = EncryptedPreferences(context)
    // Migration runs only while prefs is empty, so once prefs holds anything the old store is not
    // read again.
    if (prefs.all.isEmpty()) {
      // Moves every entry of the older preference store into prefs, then clears that store.
      try {
        // Below API 23 the old store is opened as plain SharedPreferences.
        val sharedPreferences = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
        } else {
          try {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

            EncryptedSharedPreferences.create(
              "auth_prefs",
              masterKeyAlias,
              context.applicationContext,
              EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
              EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
          } catch (e: Exception) {
            e.toString()
            // If opening fails, sharedPreferences is null, and both the copy and the clear are
            // skipped.
            null
          }
        }
        sharedPreferences?.let {
          for (item in it.all.entries) {
            when (item.value) {
              // Null values go through putString; values of types no branch matches, such as
              // string sets, are not copied.
              null, is String -> {
                prefs.edit().putString(item.key, item.value as String?)
              }
              is Boolean -> {
                prefs.edit().putBoolean(item.key, item.value as Boolean)
              }
              is Float -> {
                prefs.edit().putFloat(item.key, item.value as Float)
              }
              is Long -> {
                prefs.edit().putLong(item.key, item.value as Long)
              }
              is Int -> {
                prefs.edit().putInt(item.key, item.value as Int)
              }
            }
          }
        }
        sharedPreferences?.edit()?.clear()?.apply()
      } catch (e: Exception) {
        e.toString()
      }
    }
  }
  
  /**
   * Does nothing if the source lacks the key.
   */
  override fun importFrom(preferences: SharedPreferences) {
    if (preferences.contains(KEY_AUTH_STATE)) {
      prefs.edit().putString(KEY_AUTH_STATE, preferences.getString(KEY_AUTH_STATE, null))
      preferences.edit().remove(KEY_AUTH_STATE).apply()
    }
  }

  override fun put(value: String) {
    prefs.edit().putString(KEY_AUTH_STATE, value)
  }

  override fun get(): String? {
    return prefs.getString(KEY_AUTH_STATE, null)
  }

  override fun remove() {
    prefs.edit().remove(KEY_AUTH_STATE)
  }
}
