// Stand-in written for this project: replaces Fetch2's fetch2core file helpers (not served by the registry).
package com.tonyodev.fetch2core;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class FetchCoreUtils {
    private FetchCoreUtils() {
    }

    /** The file at path, created (with its folders) when it is missing. */
    public static File getFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return file;
    }

    /** A content:// or file:// path as it is, else the uri of the local file. */
    public static Uri getFileUri(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if ("content".equals(scheme) || "file".equals(scheme)) return uri;
        return Uri.fromFile(new File(path));
    }
}
