/*
 * Implements SharedPreferences over two private preference files: one holds each value as Base64
 * text of its string form, and the other holds the SHA-1 hex of that same string under the same
 * key. The number and boolean puts all convert to text and go through putString. Their getters
 * read back through decryptValue, which returns the text only when its digest still matches and
 * otherwise asks the editor to remove the key. Getters fall back to the default on null or
 * unparseable text.
 */
package auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Formatter

class EncryptedPreferences(
    context: Context
) : SharedPreferences {

    // The Base64-encoded data store.
    private val prefs =
        context.getSharedPreferences("auth_prefs_v2", Context.MODE_PRIVATE)

    // The SHA-1 "verifier" hashes for each string.
    private val verifierPrefs = context.getSharedPreferences(
        "av", Context.MODE_PRIVATE
    )

    /**
     * Each put, remove and clear applies its change to the underlying preferences as it runs,
     * rather than waiting for apply or commit.
     */
    class EncryptedEditor(
        private val prefs: SharedPreferences,
        private val verifierPrefs: SharedPreferences,
        private val dataEditor: SharedPreferences.Editor
    ) : SharedPreferences.Editor {

        override fun apply() {

        }

        override fun clear(): SharedPreferences.Editor {
            dataEditor.clear().apply()

            verifierPrefs.edit().clear().apply()

            return this
        }

        override fun commit(): Boolean = true

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            putString(key, value.toString())

            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            putString(key, value.toString())
            return this
        }

        // A null value leaves the key unchanged. The digest covers the raw string while the data
        // file gets its Base64 text, so for "true" the data entry is "dHJ1ZQ==" followed by the
        // line break that Base64.DEFAULT adds, and the verifier is a 40-character hex string.
        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            if (value == null) {
                return this
            }

            val sha1 = DigestUtil.sha1Hex(value)

            verifierPrefs.edit()
                .putString(key, sha1)
                .apply()

            // Kotlin encodes with UTF-8 here, matching the String(bytes) decoding in decryptValue,
            // so non-ASCII text round-trips.
            val data = value.toByteArray()
            val base64Bytes = Base64.encode(data, Base64.DEFAULT)
            val base64String = String(base64Bytes)

            dataEditor
                .putString(key, base64String)
                .apply()

            return this
        }

        override fun putStringSet(
            key: String?,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            // Not supported.
            TODO()
        }

        // Both entries are removed only when the data file holds a string for the key; otherwise
        // neither file is touched.
        override fun remove(key: String?): SharedPreferences.Editor {
            if (prefs.getString(key, null) != null) {
                verifierPrefs.edit()
                    .remove(key)
                    .apply()

                dataEditor.remove(key)
                    .apply()
            }

            return this
        }
    }

    object DigestUtil {
        /**
         * Formats each of the 20 digest bytes as two lowercase hex digits, giving a 40-character
         * string, and returns null when the platform has no SHA1 algorithm.
         */
        fun sha1Hex(data: String): String? {
            try {
                val messageDigest = MessageDigest.getInstance("SHA1")
                messageDigest.update(data.toByteArray())

                Formatter().use { formatter ->
                    messageDigest.digest().forEach { bytes ->
                        formatter.format("%02x", bytes)
                    }

                    return formatter.toString()
                }
            } catch (e: NoSuchAlgorithmException) {
                e.toString()
                return null
            }
        }
    }

    /**
     * A missing value and a digest mismatch both end in the editor's remove, which only deletes
     * when a data entry exists, so a missing key causes no write.
     */
    private fun decryptValue(key: String?): String? {
        if (key == null) {
            return null
        }

        val value = prefs.getString(key, null)

        value?.run {
            // The check hashes the decoded text, because putString hashed the original string
            // rather than its Base64 form.
            if (DigestUtil.sha1Hex(String(Base64.decode(value, Base64.DEFAULT))) ==
                verifierPrefs.getString(key, null)
            ) {
                return String(Base64.decode(value, Base64.DEFAULT))
            }
        }

        // Missing or not matching its verifier. We clear the key.
        (edit() as EncryptedEditor).remove(key)

        return null
    }

    override fun contains(key: String?): Boolean = prefs.contains(key)

    override fun edit(): SharedPreferences.Editor {
        return EncryptedEditor(
            prefs = prefs,
            verifierPrefs = verifierPrefs,
            dataEditor = prefs.edit()
        )
    }

    /**
     * Values come back as decoded strings, not as their original types. Entries that fail the
     * digest check appear as null and are removed from storage.
     */
    override fun getAll(): MutableMap<String, *> {
        val decrypted: MutableMap<String, String?> = mutableMapOf()
        val encryptedMap = prefs.all

        for ((key, _) in encryptedMap) {
            key?.run {
                decrypted[key] = decryptValue(key)
            }
        }

        return decrypted
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        if (key == null) {
            return defValue
        }

        val res = decryptValue(key)
        // Matches "true" or "false" ignoring case; any other text, or a null result for a missing
        // key, returns defValue.
        return if (res.equals("true", ignoreCase = true)) {
            true
        } else if (res.equals("false", ignoreCase = true)) {
            false
        } else {
            defValue
        }
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        if (key == null) {
            return defValue
        }

        return decryptValue(key)?.toFloatOrNull() ?: defValue
    }

    override fun getInt(key: String?, defValue: Int): Int {
        if (key == null) {
            return defValue
        }

        // For example, a stored "42" gives 42, while "4.2" fails toIntOrNull and gives defValue.
        return decryptValue(key)?.toIntOrNull() ?: defValue
    }

    override fun getLong(key: String?, defValue: Long): Long {
        if (key == null) {
            return defValue
        }

        return decryptValue(key)?.toLongOrNull() ?: defValue
    }

    override fun getString(key: String?, defValue: String?): String? {
        if (key == null) {
            return defValue
        }

        return decryptValue(key) ?: defValue
    }

    override fun getStringSet(
        key: String?,
        defValues: MutableSet<String>?
    ): MutableSet<String>? {
        // Not supported.
        throw NotImplementedError()
    }

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // Not supported.
        throw NotImplementedError()
    }

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // Not supported.
        throw NotImplementedError()
    }
}
