/*
 * Recursively collects files whose names match a target name exactly ignoring case, by a trailing
 * version-token rule, or, when enabled, by edit-distance similarity above 95%. The instance
 * doubles as the FileFilter given to listFiles, so each directory yields only subdirectories and
 * matching files for further descent. Matches accumulate in one list kept across calls and come
 * back sorted by absolute path, descending.
 */
package org.torvitia.generic;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileFinderWithCloseMatch implements FileFilter {

    private final static double MIN_PRECENT_MATCH = .95;
    private final String fileName;
    private final ArrayList<File> foundFiles;
    private boolean includeCloseMatches = false;

    public FileFinderWithCloseMatch(String fileName) {
        this(fileName, true);
    }

    public FileFinderWithCloseMatch(String fileName, boolean includeCloseMatches) {
        this.fileName = fileName;
        foundFiles = new ArrayList<File>();
        this.includeCloseMatches = includeCloseMatches;
    }

    // Case-insensitive Levenshtein edit distance.
    public static int distance(String a, String b) {
        a = a.toLowerCase();
        b = b.toLowerCase();
        // Single-row dynamic programming: costs[j] holds the distance between the first i chars of
        // a and the first j of b, and nw carries the diagonal value from the previous row; "abc"
        // against "abd" ends at 1.
        int[] costs = new int[b.length() + 1];
        for (int i = 0; i < costs.length; i++)
            costs[i] = i;
        for (int i = 1; i <= a.length(); i++) {
            costs[0] = i;
            int nw = i - 1;
            for (int j = 1; j <= b.length(); j++) {
                int cj = Math.min(1 + Math.min(costs[j], costs[j - 1]),
                        a.charAt(i - 1) == b.charAt(j - 1) ? nw : nw + 1);
                nw = costs[j];
                costs[j] = cj;
            }
        }
        return costs[b.length()];
    }

    private boolean isCloseMatch(File pathname) {
        // Similarity is 1 minus edits over the longer name length and must exceed 0.95, so one
        // edit passes for a 25-character name (0.96) but not for a 10-character one (0.9).
        return 1.0 - (double) distance(fileName, pathname.getName())
                / Math.max(fileName.length(), pathname.getName().length()) > MIN_PRECENT_MATCH;
    }

    @Override
    public boolean accept(File pathname) {
        return (pathname.isDirectory() || isMatch(pathname));
    }

    public ArrayList<File> findFiles(File... startPathArray) {
        for (File pathname : startPathArray) {
            if (pathname.isDirectory()) {
                // listFiles returns null for unreadable directories, and the loop over a null
                // array would throw NullPointerException, so such directories are skipped.
                File[] children = pathname.listFiles(this);
                if (children != null) {
                    findFiles(children);
                }
            }

            if (!pathname.isDirectory() && isMatch(pathname)) {
                foundFiles.add(pathname);
            }
        }

        // An ascending path sort then a reverse gives descending order, e.g. "Book v2" ahead of
        // "Book v1"; recursive calls also sort the shared list, and the outermost call sets the
        // final order.
        if (foundFiles.size() > 1) {
            Collections.sort(foundFiles, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
                }
            });
            Collections.reverse(foundFiles);
        }

        return foundFiles;
    }

    public boolean isCloseMatchWithVersion(File pathname) {
        boolean ret = false;
        // The last space-separated token counts as a version: "Song Book 3.0" becomes the prefix
        // "Song Book v", and "Song Book v 2.pdf" minus its last token is "Song Book v ", which
        // starts with it; replace removes every occurrence of the token, and this test is
        // case-sensitive.
        String pathnameArray[] = pathname.getName().split(" ");
        String filenameArray[] = fileName.split(" ");
        if (pathnameArray.length > 1 && filenameArray.length > 1) {
            String filenameVersion = filenameArray[filenameArray.length - 1];
            String pathnameVersion = pathnameArray[pathnameArray.length - 1];
            String pathnameNoVersion = pathname.getName().replace(pathnameVersion, "");
            ret = pathnameNoVersion.startsWith(fileName.replace(filenameVersion, "v"));
        }
        return ret;
    }

    public boolean isMatch(File pathname) {
        return (fileName.equalsIgnoreCase(pathname.getName()) || isCloseMatchWithVersion(pathname) || (includeCloseMatches && isCloseMatch(pathname)));
    }
}
