package app.download;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public final class FileDeleter {
    private FileDeleter() {
    }

    public static boolean delete(File file) {
        // Children are deleted first because a folder can only be deleted when it is empty;
        // listFiles gives null for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
