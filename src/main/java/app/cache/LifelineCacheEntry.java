package app.cache;

import java.io.File;

import app.disklru.DiskLruCache;

/**
 * A content entry of the DiskLruCache under "lifelineCache"; its data is the entry's file "key.0".
 */
final class LifelineCacheEntry extends CacheEntry {
    /**
     * The name goes through fileKey, so a long key points at the file the cache writes; the
     * category and exists both follow cached.
     */
    LifelineCacheEntry(String key, File directory, boolean cached) {
        super(key, new File(new File(directory, "lifelineCache"), DiskLruCache.fileKey(key) + ".0"),
                cached ? CacheCategory.CONTENT : CacheCategory.NOT_CACHED, cached);
    }
}
