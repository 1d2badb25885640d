package org.torvitia.generic.cache

/**
 * Key-value cache of strings; timed entries share the same key space as string entries.
 */
interface ICacheProvider {

    fun clear()

    fun get(key:String):String?

    fun has(key:String):Boolean

    fun put(key:String, value:String)

    fun remove(key:String):Boolean

    /**
     * Counts every entry under this cache, timed and untimed alike.
     */
    fun size():Int

    /**
     * Put an object with a timed expiration date
     * @param key The key so the put object can be retrieved
     * @param value The expiration date in milliseconds. Use [System].currentTimeMillis() if you need one.
     */
    fun timedPut(key:String, value: CachedDateTime)
}
