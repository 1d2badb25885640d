package app.disklru;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * The app's media cache: the served DiskLruCache 2.0.2 with one file per entry and no size limit.
 * That library takes keys of up to 64 characters, while the app's keys have up to 120: a longer
 * key is stored under its SHA-1 in hex.
 */
public final class DiskLruCache {
    /**
     * Keys the library takes as they are: 1 to 64 lower-case letters, digits, underscores or
     * hyphens.
     */
    private static final Pattern LIBRARY_KEY = Pattern.compile("[a-z0-9_-]{1,64}");

    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory) throws IOException {
        // One value per entry, app version 1. Long.MAX_VALUE as the size means no entry is evicted
        // for size.
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, 1, 1, Long.MAX_VALUE));
    }

    /** The name the entry of this key has in the cache folder; its data is the file "name.0". */
    public static String fileKey(String key) {
        if (LIBRARY_KEY.matcher(key).matches()) {
            return key;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            // Always 40 hex digits, zero-padded, so a 120-character URL becomes a 40-character
            // name that fits the key pattern.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public com.jakewharton.disklrucache.DiskLruCache.Snapshot get(String key) throws IOException {
        return cache.get(fileKey(key));
    }

    public com.jakewharton.disklrucache.DiskLruCache.Editor edit(String key) throws IOException {
        return cache.edit(fileKey(key));
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(fileKey(key));
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public File getDirectory() {
        return cache.getDirectory();
    }
}
