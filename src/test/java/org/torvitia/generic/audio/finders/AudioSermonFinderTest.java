/*
 * Builds throwaway folder trees of tape files, adds the tree's root to AudioSermonFinder, and
 * checks which installed file it returns for a language and a date code.
 */
package org.torvitia.generic.audio.finders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Installed tapes are indexed from nested folders; partial downloads are skipped, opus beats m4a. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioSermonFinderTest {
    /**
     * mkdirs makes any missing parents; createNewFile returns false for a name that already
     * exists, which fails the test.
     */
    private static void touch(File dir, String name) throws Exception {
        dir.mkdirs();
        assertTrue(new File(dir, name).createNewFile());
    }

    @Test
    public void indexesInstalledTapes() throws Exception {
        File root = Files.createTempDirectory("MessageM4A").toFile();
        touch(new File(root, "a"), "SPN47-0412 v2 Faith Is The Substance VGR.m4a");
        touch(new File(root, "b/c"), "SPN47-0412 v2 Faith Is The Substance VGR.opus");
        touch(new File(root, "b"), "65-0725M v1 What Is The Attraction VGR.m4a");
        touch(root, "[part] 65-0801 v1 Events Made Clear VGR.m4a");

        AudioSermonFinder finder = AudioSermonFinder.getInstance();
        finder.addRoot(root);

        // Both files are SPN47-0412 v2; at equal versions the opus in b/c is returned over the m4a
        // in a.
        assertTrue(finder.getInstalledAudioSermon("SPN", "47-0412").getPath().endsWith(".opus"));
        // A name with no letter prefix before the date code is found under eng.
        assertTrue(finder.getInstalledAudioSermon("eng", "65-0725M").getPath().endsWith(".m4a"));
        // The only 65-0801 file starts with [part], so the lookup gives null.
        assertNull(finder.getInstalledAudioSermon("eng", "65-0801"));
    }

    @Test
    public void anOlderOpusKeepsTheNewerTapeAndAVersionAfterTheTitleIsNoVersion() throws Exception {
        File root = Files.createTempDirectory("MessageM4A").toFile();
        touch(new File(root, "a"), "SPN48-0301 v3 The Word VGR.m4a");
        touch(new File(root, "b"), "SPN48-0301 v2 The Word VGR.opus");
        touch(root, "47-0412 Faith Is The Substance v1 VGR.m4a");

        AudioSermonFinder finder = AudioSermonFinder.getInstance();
        finder.addRoot(root);

        // This pits a v3 m4a against a v2 opus: the higher version wins before the format is
        // weighed.
        assertTrue(finder.getInstalledAudioSermon("SPN", "48-0301").getPath().endsWith(".m4a"));
        // The v1 comes after the title, so it is not read as the version; the tape still reports
        // version 1.
        assertEquals(1, finder.getInstalledAudioSermon("eng", "47-0412").getVersion());
    }
}
