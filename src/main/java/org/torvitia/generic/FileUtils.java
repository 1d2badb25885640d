package org.torvitia.generic;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/** File helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Adds to out every file under dir, at any depth, whose name the filter accepts. */
    public static void getAllMatchingFiles(File dir, ArrayList<File> out, FilenameFilter filter) {
        File[] children = dir.listFiles();
        // listFiles gives null for a non-directory or an I/O error; nothing is added then.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                getAllMatchingFiles(child, out, filter);
            } else if (filter.accept(dir, child.getName())) {
                out.add(child);
            }
        }
    }

    /** Deletes the file at path; false when there was none or it could not be deleted. */
    public static boolean deleteFile(String path) {
        // A null path gives false.
        return path != null && new File(path).delete();
    }
}
