package org.torvitia.generic.cache

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

/**
 * This is a generic cache provider for some data that can be represented as a String
 * i.e.  JSON, HTML, etc.
 *
 * Some of the data is time dependent and some are not.
 */
class StringCacheProvider(
    private val prefs: SharedPreferences,
    private val keyPrefix:String
    )
: ICacheProvider {

    /**
     * Handler needs a Looper, so a thread without one gets a new Looper prepared here; the cleanup
     * only runs once that Looper loops.
     */
    init {
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }

        // Have a delay on the startup to cleanup old time data.
        Looper.myLooper()?.let { it->
            Handler(it).postDelayed(
                {
                    // Runs 300 ms after construction, on the constructing thread's Looper.
                    cleanUpOldTimedData()
                },
                300
            )
        }
    }

    fun cleanUpOldTimedData() {
        val editor = prefs.edit()
        // Only Long values are treated as timed entries; String entries under the prefix never
        // expire here.
        for ((key,value) in prefs.all) {
            if(key.startsWith("$keyPrefix-")) {
                // An entry expires once the current time passes its stored millis, e.g. stored
                // 1000 is removed at 1001.
                if((value is Long) && (System.currentTimeMillis() > value)) {
                    editor.remove(key)
                }
            }
        }
        editor.apply()
    }

    override fun clear() {
        val editor = prefs.edit()
        // Only keys with this prefix plus "-" are removed, so other caches sharing the preferences
        // survive.
        for ((key,value) in prefs.all) {
            if(key.startsWith("$keyPrefix-")) {
                editor.remove(key)
            }
        }
        editor.apply()
    }

    override fun get(key: String): String {
        // A missing key returns "" rather than null, so has() is the way to tell absence from an
        // empty value.
        return prefs.getString("$keyPrefix-$key", "") ?: ""
    }

    override fun has(key:String): Boolean {
        return prefs.contains("$keyPrefix-$key")
    }

    override fun put(key:String, value:String) {
        if (prefs.contains("$keyPrefix-$key")) {
            // Removing first lets a key that held a timed Long be overwritten by a String.
            prefs.edit().remove("$keyPrefix-$key").apply()
        }
        prefs.edit().putString("$keyPrefix-$key", value).apply()
    }

    override fun remove(key: String): Boolean {
        var ret = false
        // Returns true only when the key existed before removal.
        if (prefs.contains("$keyPrefix-$key")) {
            prefs.edit().remove("$keyPrefix-$key").apply()
            ret = true
        }
        return ret
    }

    override fun size(): Int {
        return prefs.all.filterKeys { it.startsWith("$keyPrefix-") }.size
    }

    /** Put the value in the cache with a timed expiration. */
    override fun timedPut(key:String, value:CachedDateTime) {
        // Removing first lets a key that held a String be overwritten by a Long.
        if (prefs.contains("$keyPrefix-$key")) {
            prefs.edit().remove("$keyPrefix-$key").apply()
        }
        prefs.edit().putLong("$keyPrefix-$key", value.currentMillis).apply()
    }
}
