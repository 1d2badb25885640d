package app.cache;

import java.io.File;

/**
 * An archive download, kept as the plain file "archive/key".
 */
final class ArchiveCacheEntry extends CacheEntry {
    /**
     * The exists field is fixed here; exists() rechecks the disk.
     */
    ArchiveCacheEntry(File directory, String key) {
        super(key, new File(new File(directory, "archive"), key), CacheCategory.ARCHIVE,
                new File(new File(directory, "archive"), key).exists());
    }
}
