/*
 * Robolectric tests of the cache key rule and of DiskCache: a content entry written through a
 * DiskLruCache editor and found again, also by a second cache, and an archive entry kept as a
 * plain file.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.jakewharton.disklrucache.DiskLruCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvitia.generic.VgrApp;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import app.download.CacheKeyMapperProvider;
import app.language2.LanguageCache;
import locale.SystemLocaleProvider;

/**
 * VgrApp is the application, so VgrApp.getSharedPreferences works in setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VgrApp.class)
public class DiskCacheTest {
    private CacheKeyMapperProvider keys;

    @Before
    public void chooseGerman() {
        SharedPreferences prefs = VgrApp.getSharedPreferences();
        // German content with automatic language off, against an English device locale, is why
        // keys built from "en-" names come out with "de-".
        prefs.edit().putString("contentLanguage", "de").putBoolean("automaticLanguageKey", false).commit();
        // A fixed device locale keeps results independent of the machine running the tests.
        SystemLocaleProvider device = new SystemLocaleProvider() {
            @Override
            public Locale getLocale() {
                return Locale.ENGLISH;
            }
        };
        // Offered languages are en and de; the key mapper reads the content language through this
        // cache.
        keys = new CacheKeyMapperProvider(new LanguageCache(prefs, device, () -> new String[]{"en", "de"}));
    }

    @Test
    public void keyRule() {
        // only quote-of-the-day names are lowered; other capitals are dropped
        assertEquals("de-quoteoftheday_qotdmp3", keys.toKey("en-quoteoftheday_QOTD.mp3"));
        // "Video.MP4" loses V, M and P and its dot: "ideo.MP4", then "ideo.4", then "ideo4".
        assertEquals("de-ideo4", keys.toKey("en-Video.MP4"));
        // the last 120 characters are kept, then the language prefix is replaced
        StringBuilder longName = new StringBuilder("en-");
        // "en-" plus 150 digits cycling 0 to 9, so the name is 153 characters and ends in 9.
        for (int i = 0; i < 150; i++) longName.append(i % 10);
        String key = keys.toKey(longName.toString());
        assertEquals(120, key.length());
        assertTrue(key.startsWith("de-"));
        assertTrue(key.endsWith("56789"));
        // An empty name gives an empty key, with no prefix added.
        assertEquals("", keys.toKey(""));
    }

    @Test
    public void contentEntryWrittenAndReadBack() throws Exception {
        DiskCache cache = new DiskCache(keys);
        String url = "en-" + "https://media.example/lifeline/audio/2024/a-rather-long-file-name-for-a-sermon-clip.mp3";

        // Creating an entry writes nothing: it reports NOT_CACHED although CONTENT was asked for,
        // and getEntry still finds none.
        CacheEntry fresh = cache.createEntry(url, CacheEntry.CacheCategory.CONTENT);
        assertFalse(fresh.isCached());
        assertEquals(CacheEntry.CacheCategory.NOT_CACHED, fresh.type());
        assertEquals(null, cache.getEntry(url));

        // The editor's stream 0 is the value later read back through the entry's file.
        DiskLruCache.Editor editor = cache.lookupIndex(url);
        assertNotNull(editor);
        try (OutputStream out = editor.newOutputStream(0)) {
            out.write("clip".getBytes(StandardCharsets.UTF_8));
        }
        // Commit makes the value readable and flush writes the journal, which the second DiskCache
        // at the end depends on.
        editor.commit();
        cache.flush();

        CacheEntry entry = cache.getEntry(url);
        assertNotNull(entry);
        assertEquals(CacheEntry.CacheCategory.CONTENT, entry.type());
        assertTrue(entry.isCached());
        assertTrue(entry.exists2());
        // The file holds exactly the four bytes written.
        assertEquals("clip", new String(Files.readAllBytes(entry.getFile().toPath()), StandardCharsets.UTF_8));

        // a second cache over the same folder finds it through the journal
        assertTrue(new DiskCache(keys).getEntry(url).isCached());
    }

    @Test
    public void archiveEntryIsAPlainFile() throws Exception {
        DiskCache cache = new DiskCache(keys);
        String url = "en-archive-video.mp4";
        // An archive entry skips the editor: once bytes are written straight to its file, getEntry
        // reports ARCHIVE.
        CacheEntry entry = cache.createEntry(url, CacheEntry.CacheCategory.ARCHIVE);
        assertFalse(entry.exists());
        Files.write(entry.getFile().toPath(), new byte[]{1, 2, 3});
        CacheEntry found = cache.getEntry(url);
        assertEquals(CacheEntry.CacheCategory.ARCHIVE, found.type());
        assertTrue(found.exists2());
    }
}
