/*
 * Keeps content for URLs under one base directory in two stores: an LRU disk cache in
 * "lifelineCache" and plain files in "archive" named by key. The constructor picks the directory
 * and opens the cache once. Lookups then turn a URL or Publication into a key with keyMapper,
 * check the LRU cache before the archive file, and wrap a hit in a LifelineCacheEntry or
 * ArchiveCacheEntry. When the cache fails to open, the methods that use it return null or false or
 * do nothing. isAvailable deletes a leftover device-storage files directory when the base
 * directory lies elsewhere.
 */
package app.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.generated.Publication;

import app.disklru.DiskLruCache;
import app.download.CacheKeyMapper;
import app.download.CacheKeyMapperProvider;
import app.download.FileDeleter;

public final class DiskCache implements CacheManager {
    /**
     * Null when opening failed in the constructor; every method here that uses it checks for that
     * first.
     */
    public final DiskLruCache cache;
    /**
     * Base directory holding the "archive" folder and the "lifelineCache" cache folder.
     */
    public final File directory;
    /**
     * Turns URLs into the keys used both as LRU entry keys and as archive file names.
     */
    public final CacheKeyMapper keyMapper;
    public DiskCache(CacheKeyMapperProvider keyMapper) {
        this.keyMapper = keyMapper;
        // prepare directory
        Context ctx = VgrApp.getVgrAppContext();
        java.io.File[] dirs = ContextCompat.getExternalFilesDirs(ctx, "");
        // On Vantron tablets the base directory is the first app files directory found on
        // removable storage; the array fetched just above is used only by the other two branches.
        if (Device.isVantronTablet()) {
            java.io.File[] allDirs = ContextCompat.getExternalFilesDirs(VgrApp.getVgrAppContext(), null);
            java.io.File dir = null;

            // pick the first files dir that lies on a removable storage volume
            for (File file : allDirs) {
                // Each candidate, e.g. /storage/sdcard1/Android/data/pkg/files, is walked four
                // parents up to its storage root (/storage/sdcard1); the checks require all four
                // parents to exist before the root is read.
                File storage = null;
                if (file != null && file.getParentFile() != null) {
                    File parentFile = file.getParentFile();
                    if ((parentFile != null ? parentFile.getParentFile() : null) != null) {
                        File parentFile2 = file.getParentFile();
                        File parentFile3 = parentFile2 != null ? parentFile2.getParentFile() : null;
                        if ((parentFile3 != null ? parentFile3.getParentFile() : null) != null) {
                            File parentFile4 = file.getParentFile();
                            File parentFile5 = parentFile4 != null ? parentFile4.getParentFile() : null;
                            File dirToCheck = null;
                            if (parentFile5 != null) {
                                File parentFile6 = parentFile5.getParentFile();
                                dirToCheck = parentFile6 != null ? parentFile6.getParentFile() : null;
                            }
                            if (dirToCheck != null) {
                                File parentFile7 = file.getParentFile();
                                File parentFile8 = parentFile7 != null ? parentFile7.getParentFile() : null;
                                if (parentFile8 != null) {
                                    File parentFile9 = parentFile8.getParentFile();
                                    storage = parentFile9 != null ? parentFile9.getParentFile() : null;
                                }
                                // For primary storage such as
                                // /storage/emulated/0/Android/data/pkg/files the root found is
                                // "0", so step up once more to "emulated" before the name test.
                                if (Intrinsics.areEqual(storage != null ? storage.getName() : null, "0")) {
                                    storage = storage.getParentFile();
                                }
                                // Roots starting with "emulated" or "meta", or named "self", count
                                // as device storage and are skipped; the first other root wins and
                                // ends the loop.
                                if (storage != null && !StringsKt.startsWith(storage.getName(), "emulated", false) && !Intrinsics.areEqual(storage.getName(), "self") && !StringsKt.startsWith(storage.getName(), "meta", false)) {
                                    dir = file;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // With no removable match, fall back to the primary external files directory.
            this.directory = dir != null ? dir : VgrApp.getVgrAppContext().getExternalFilesDir(null);
        } else if (dirs == null || dirs.length <= 0) {
            Context context = VgrApp.getVgrAppContext();
            this.directory = context.getExternalFilesDir(null);
        } else {
            File f = dirs[0];
            this.directory = f != null ? f : VgrApp.getVgrAppContext().getExternalFilesDir(null);
        }
        (new File(directory, "archive")).mkdirs();
        DiskLruCache diskLruCache = null;
        // If open throws, cache stays null; if only flush throws, the already opened cache is
        // still kept.
        try {
            diskLruCache = DiskLruCache.open(new File(directory, "lifelineCache"));
            diskLruCache.flush();
        } catch (IOException ex) {
            ex.toString();
        }
        this.cache = diskLruCache;

    }

    /**
     * Searches for the files directory on device storage, the reverse of the constructor's
     * removable test, and deletes it when its path differs from the base directory. Returns true
     * only if that directory was deleted and held at least one entry; false otherwise, including
     * when none is found.
     */
    @Override
    public final boolean isAvailable() {
        Context context = VgrApp.getVgrAppContext();
        File[] externalFilesDir = ContextCompat.getExternalFilesDirs(context, null);

        File deviceStorageDir = null;
        // Same four-parent walk as the constructor; here a root starting with "emulated" (after
        // the "0" step) or named "self" selects the directory.
        for (File file : externalFilesDir) {
            File storage = null;
            if (file != null && file.getParentFile() != null) {
                File parentFile = file.getParentFile();
                if ((parentFile != null ? parentFile.getParentFile() : null) != null) {
                    File parentFile2 = file.getParentFile();
                    File parentFile3 = parentFile2 != null ? parentFile2.getParentFile() : null;
                    if ((parentFile3 != null ? parentFile3.getParentFile() : null) != null) {
                        File parentFile4 = file.getParentFile();
                        File parentFile5 = parentFile4 != null ? parentFile4.getParentFile() : null;
                        File dirToCheck = null;
                        if (parentFile5 != null) {
                            File parentFile6 = parentFile5.getParentFile();
                            dirToCheck = parentFile6 != null ? parentFile6.getParentFile() : null;
                        }
                        if (dirToCheck != null) {
                            File parentFile7 = file.getParentFile();
                            File parentFile8 = parentFile7 != null ? parentFile7.getParentFile() : null;
                            if (parentFile8 != null) {
                                File parentFile9 = parentFile8.getParentFile();
                                storage = parentFile9 != null ? parentFile9.getParentFile() : null;
                            }
                            if (Intrinsics.areEqual(storage != null ? storage.getName() : null, "0")) {
                                storage = storage.getParentFile();
                            }
                            if ((storage != null && StringsKt.startsWith(storage.getName(), "emulated", false)) || Intrinsics.areEqual(storage != null ? storage.getName() : null, "self")) {
                                deviceStorageDir = file;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (deviceStorageDir != null && !deviceStorageDir.getAbsolutePath().equals(directory.getAbsolutePath())) {
            // Clean up the device storage dir when the cache lives elsewhere
            File[] files = deviceStorageDir.listFiles();
            FileDeleter.delete(deviceStorageDir);
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The threshold is 1024 * 1024 * 1000 = 1,048,576,000 bytes; getUsableSpace returns 0 for a
     * path that names no partition, so a missing directory gives false.
     */
    @Override
    public final boolean hasEnoughSpace() {
        // at least 1000 MB usable
        return directory.getUsableSpace() >= 1024 * 1024 * 1000L;
    }

    /**
     * Opens an editor for writing the entry of the mapped key. Empty input returns null before any
     * mapping; a missing cache or an IOException also gives null.
     */
    @Override
    public final com.jakewharton.disklrucache.DiskLruCache.Editor lookupIndex(String str) {
        com.jakewharton.disklrucache.DiskLruCache.Editor snapshot = null;
        if (str.isEmpty()) {
            return snapshot;
        }
        String key = keyMapper.toKey(str);
        try {
            DiskLruCache diskLruCache = cache;
            snapshot = diskLruCache != null ? diskLruCache.edit(key) : null;
        } catch (IOException e2) {
            e2.toString();
        }
        return snapshot;
    }

    /**
     * Content in the LRU cache wins over an archive file with the same key; null when neither
     * exists. The true flag passes on what hasContent just confirmed.
     */
    @Override
    public final CacheEntry getEntry(String url) {
        String key = keyMapper.toKey(url);

        if (hasContent(key)) {
            return new LifelineCacheEntry(key,directory,true);
        }
        if (hasArchive(key)) {
            return new ArchiveCacheEntry(directory,key);
        }
        return null;
    }

    /**
     * Builds an entry for writing without requiring that it exist: ARCHIVE always yields an
     * ArchiveCacheEntry, any other category a LifelineCacheEntry flagged with whether content is
     * already cached.
     */
    @Override
    public final CacheEntry createEntry(String url, CacheEntry.CacheCategory type) {
        String key = keyMapper.toKey(url);
        if (type== CacheEntry.CacheCategory.ARCHIVE) {
            return new ArchiveCacheEntry(directory,key);
        }
        return new LifelineCacheEntry(key,directory,hasContent(key));
    }

    /**
     * Same lookup order as getEntry, with the key taken from keyFor.
     */
    @Override
    public CacheEntry getPublicationEntry(Publication pub) {
        String key = keyFor(pub);
        if (hasContent(key)) {
            return new LifelineCacheEntry(key,directory,true);
        }
        if (hasArchive(key)) {
            return new ArchiveCacheEntry(directory,key);
        }
        return null;
    }
    /**
     * Unlike createEntry, returns only entries that already exist: ARCHIVE and CONTENT each need
     * their own store to hold the key, and any other category gives null.
     */
    @Override
    public CacheEntry createPublicationEntry(Publication pub, CacheEntry.CacheCategory type) {
        String key = keyFor(pub);
        if (type== CacheEntry.CacheCategory.ARCHIVE) {
            if (hasArchive(key)) {
                return new ArchiveCacheEntry(directory,key);
            }
            return null; // if archive was asked for and we don't have it, don't return one.
        }
        if (type== CacheEntry.CacheCategory.CONTENT) {
            if (hasContent(key)) {
                return new LifelineCacheEntry(key,directory,true);
            }
            return null;
        }
        return null;
    }

    /**
     * Chooses the URL that identifies a publication: for ContentCategory.qotd with contents, the
     * first content's quote file; for otherWallpaper with assets, the detail image URL; otherwise
     * the media URL. A null media URL yields "", which hasContent and hasArchive report as absent.
     */
    public String keyFor(Publication pub) {
        if (pub.getCategoryid()==ContentCategory.qotd.getId() && pub.getContents()!=null && !pub.getContents().isEmpty()) {
            return keyMapper.toKey(pub.getContents().get(0).getQuoteFile());
        }
        if (pub.getCategoryid()==ContentCategory.otherWallpaper.getId() && pub.getAssets()!=null && !pub.getAssets().isEmpty()) {
            return keyMapper.toKey(pub.getDetailImageUrl());
        }
        String url = pub.getMediaUrlViaCategory();
        return url != null ? keyMapper.toKey(url) : "";
    }

    /**
     * Example: key "k1" checks <directory>/archive/k1; null or empty keys are reported absent
     * without touching the disk.
     */
    public boolean hasArchive(String key) {
        if (key!=null && !key.isEmpty()) {
            String path = "archive" + File.separator + key;
            File archiveFile = new File(directory,path);
            return archiveFile.exists();
        }
        return false;
    }

    /**
     * Existence check only: the snapshot from get is closed at once to release it, and an
     * IOException counts as absent.
     */
    public boolean hasContent(String key) {
        if (key!=null && !key.isEmpty()) {
            com.jakewharton.disklrucache.DiskLruCache.Snapshot entry = null;
            if (!key.isEmpty()) {
                try {
                    DiskLruCache diskLruCache = cache;
                    entry = diskLruCache != null ? diskLruCache.get(key) : null;
                } catch (IOException e2) {
                    e2.toString();
                }
            }
            if (entry != null) {
                entry.close();
            }

            return entry!=null;
        }
        return false;
    }
    /**
     * Returns the directory reported by the LRU cache rather than the base directory, or null when
     * no cache opened.
     */
    @Override
    public final File getCacheDir() {
        DiskLruCache diskLruCache = cache;

        if (diskLruCache != null) {
            return diskLruCache.getDirectory();
        } else {
            return null;
        }
    }
    /**
     * Errors are printed, not thrown; nothing happens without a cache.
     */
    @Override
    public final void flush() {
        DiskLruCache diskLruCache = cache;
        if (diskLruCache != null) {
            try {
                diskLruCache.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the cache's own result; false for null or empty input, no cache, or an IOException.
     */
    @Override
    public boolean remove(String url) {
        if (url!=null && !url.isEmpty()) {
            try {
                return cache != null && cache.remove(url);
            } catch (IOException e) {
                e.toString();
            }
        }
        return false;
    }
}
