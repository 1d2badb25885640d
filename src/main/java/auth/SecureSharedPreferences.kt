/*
 * Stores a single string value, with removal and import from SharedPreferences.
 */
package auth

import android.content.SharedPreferences

interface SecureSharedPreferences {
    fun put(value: String)
    fun get(): String?
    fun remove()
    fun importFrom(prefs: SharedPreferences)
}
