package app.cache;

import java.io.File;

/**
 * A media file in the cache: a DiskLruCache entry (content) or a plain file under "archive".
 */
public abstract class CacheEntry {

    /**
     * With NOT_CACHED, isCached is false even when the file is on disk.
     */
    public enum CacheCategory {
        CONTENT,
        ARCHIVE,
        NOT_CACHED
    }

    private final String key;
    private final File file;
    private CacheCategory type;
    /** Whether the entry was in the cache when it was made. */
    public final boolean exists;

    protected CacheEntry(String key, File file, CacheCategory type, boolean exists) {
        this.key = key;
        this.file = file;
        this.type = type;
        this.exists = exists;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public File localFile() {
        return file;
    }

    public CacheCategory getType() {
        return type;
    }

    public CacheCategory type() {
        return type;
    }

    public void setType(CacheCategory type) {
        this.type = type;
    }

    public void assignCategory(CacheCategory type) {
        this.type = type;
    }

    /**
     * Unlike the exists field, this checks the disk on every call, and a folder or an empty file
     * also counts.
     */
    public boolean exists() {
        return file.exists();
    }

    /** The file is there and holds data. */
    public boolean exists2() {
        return file.isFile() && file.length() > 0;
    }

    public boolean isAvailable() {
        return exists2();
    }

    /**
     * Needs both a cached category and a file present now.
     */
    public boolean isCached() {
        return type != CacheCategory.NOT_CACHED && exists();
    }
}
