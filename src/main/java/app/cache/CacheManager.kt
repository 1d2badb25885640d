/*
 * Declares the media cache: entries are found or made by URL or by publication, lookupIndex gives
 * a raw DiskLruCache editor for writing one directly, and flush and remove act on stored entries.
 */
package app.cache

import com.jakewharton.disklrucache.DiskLruCache
import org.torvitia.lifeline.data.generated.Publication
import java.io.File

/**
 * The media cache as the app sees it; DiskCache is its implementation.
 */
interface CacheManager {
    /** True when an old cache folder on device storage was found and cleared. */
    val isAvailable: Boolean

    /** True while at least 1000 MB are free where the cache lives. */
    fun hasEnoughSpace(): Boolean

    /** An editor for the cache entry of [str], or null. */
    fun lookupIndex(str: String): DiskLruCache.Editor?

    fun getEntry(url: String): CacheEntry?

    fun createEntry(url: String, type: CacheEntry.CacheCategory): CacheEntry

    /**
     * AudioPlayerActivityTest expects an entry committed through lookupIndex of the publication's
     * cachableMediaUrl to be found here.
     */
    fun getPublicationEntry(publication: Publication): CacheEntry?

    fun createPublicationEntry(publication: Publication, category: CacheEntry.CacheCategory): CacheEntry?

    fun getCacheDir(): File

    fun flush()

    fun remove(url: String): Boolean
}
