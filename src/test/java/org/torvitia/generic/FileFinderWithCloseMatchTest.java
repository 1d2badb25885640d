/*
 * Builds a temporary tree with one file two folders deep, one in a sibling folder and one
 * unrelated file at the root, then searches it with FileFinderWithCloseMatch. The exact search
 * differs from the stored name only in letter case, and the close search only in extension, so the
 * second constructor argument decides whether that second file is returned.
 */
package org.torvitia.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Tapes already on the device are found by name, in nested folders, exactly or by a close match. */
public class FileFinderWithCloseMatchTest {
    /**
     * Creates the parent folders first and fails the test if the file already existed or could not
     * be made.
     */
    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void findsExactAndCloseNamesOnlyWhenAsked() throws Exception {
        File root = Files.createTempDirectory("tapes").toFile();
        File exact = touch(new File(root, "a/b"), "65-0725M WHAT IS THE ATTRACTION.M4A");
        File close = touch(new File(root, "c"), "63-0728 Christ Is The Mystery Revealed.m4a");
        touch(root, "other.m4a");

        List<File> found = new FileFinderWithCloseMatch("65-0725m What Is The Attraction.m4a", false).findFiles(root);
        assertEquals(List.of(exact), found);

        String soughtClose = "63-0728 Christ Is The Mystery Revealed.mp4";
        assertEquals(List.of(close), new FileFinderWithCloseMatch(soughtClose, true).findFiles(root));
        assertTrue(new FileFinderWithCloseMatch(soughtClose, false).findFiles(root).isEmpty());
    }
}
