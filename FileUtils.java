package org.torvitia.generic;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
// SCRATCH ONLY
public class FileUtils {
    public static void getAllMatchingFiles(File dir, ArrayList<File> out, FilenameFilter filter) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) getAllMatchingFiles(f, out, filter);
            else if (filter.accept(dir, f.getName())) out.add(f);
        }
    }
}
