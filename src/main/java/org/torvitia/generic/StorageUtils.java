/*
 * Builds and caches a list of storage volumes from Android's primary external storage plus entries
 * parsed from /proc/mounts, and separately guesses a data directory from the output of the mount
 * command. getStorageList fills a static list once under a lock and returns that same list object
 * on later calls. refreshList empties and drops the list so that the next call rescans. Each
 * StorageInfo carries a volume's path and flags and a running label that drives its display name.
 */
package org.torvitia.generic;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Must verify write access separately.
 */
public class StorageUtils {

    private static final String TAG = "StorageUtils";

    /**
     * Storage info about one of installed storages
     */
    public static class StorageInfo {
        public final String path;
        public final boolean readonly;
        public final boolean removable;
        /**
         * Label from the running counter in getStorageList: 1, 2 and so on for removable volumes
         * in the order they are found, or -1 for a non-removable primary storage.
         */
        public final int number;

        public StorageInfo(String path, boolean readonly, boolean removable, int number) {
            this.path = path;
            this.readonly = readonly;
            this.removable = removable;
            this.number = number;
        }

        /**
         * A non-removable volume is always called Internal SD card, whatever its number. A
         * removable volume numbered 1 is plain SD card, and higher numbers are appended, so a
         * read-only removable volume numbered 3 reads SD card 3 (Read only).
         */
        public String getDisplayName() {
            StringBuilder res = new StringBuilder();
            if (!removable) {
                res.append("Internal SD card");
            } else if (number > 1) {
                res.append("SD card " + number);
            } else {
                res.append("SD card");
            }
            if (readonly) {
                res.append(" (Read only)");
            }
            return res.toString();
        }
    }

    private static final Object LOCK = new Object();
    /**
     * Cached scan result; null means no scan yet, or the list was reset by refreshList.
     */
    private static List<StorageInfo> list = null;

    public static List<StorageInfo> getStorageList() {
        synchronized (LOCK) {
            // Only the first call, or the first after refreshList, scans; every caller shares the
            // same list instance.
            if (list == null) {
                list = new ArrayList<StorageUtils.StorageInfo>();
                String def_path = Environment.getExternalStorageDirectory().getPath();
                boolean def_path_removable = Environment.isExternalStorageRemovable();
                String def_path_state = Environment.getExternalStorageState();
                // Primary storage counts when it is mounted read-write or read-only; in any other
                // state it is left out.
                boolean def_path_available = def_path_state.equals(Environment.MEDIA_MOUNTED)
                    || def_path_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
                boolean def_path_readonly = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED_READ_ONLY);
                BufferedReader buf_reader = null;
                HashSet<String> paths = new HashSet<String>();
                HashSet<String> devices = new HashSet<String>();
                // The primary storage takes label 1 only when it is removable, so a non-removable
                // primary leaves 1 for the first card found in /proc/mounts.
                int cur_label = 1;
                if (def_path_available) {
                    // Recording the primary path makes the mount-table loop skip that mount point.
                    paths.add(def_path);
                    list.add(0, new StorageInfo(def_path, def_path_readonly, def_path_removable,
                            def_path_removable ? cur_label++ : -1));
                }
                try {
                    buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
                    String line;
                    while ((line = buf_reader.readLine()) != null) {
                        // Each /proc/mounts line holds the device, mount point, filesystem type
                        // and comma-separated options, separated by spaces.
                        if (line.contains("vfat") || line.contains("/mnt") || line.contains("/storage") || line.toLowerCase().contains("sdcard")) {

                            StringTokenizer tokens = new StringTokenizer(line, " ");
                            String device = tokens.nextToken();
                            String mount_point = tokens.nextToken();
                            // The first entry for a mount point wins; later duplicates are skipped
                            // before their flags are parsed.
                            if (paths.contains(mount_point)) {
                                continue;
                            }
                            tokens.nextToken(); // Skip filesystem type
                            String flags = tokens.nextToken(); // Read flags
                            List<String> flag_list = Arrays.asList(flags.split(","));
                            // Read-only only when an option is exactly ro; rw or no such option
                            // leaves the volume writable.
                            boolean readonly = flag_list.contains("ro");

                            // Vold block devices are kept unless the line names /mnt/secure,
                            // /mnt/asec, /mnt/obb, /dev/mapper or tmpfs, the directory is missing,
                            // or the device was already added.
                            if (line.contains("/dev/block/vold")) {
                                if (!line.contains("/mnt/secure")
                                        && !line.contains("/mnt/asec")
                                        && !line.contains("/mnt/obb")
                                        && !line.contains("/dev/mapper")
                                        && !line.contains("tmpfs")
                                        && new File(mount_point).exists()
                                        && !devices.contains(device)) {
                                    devices.add(device);
                                    paths.add(mount_point);
                                    list.add(new StorageInfo(mount_point, readonly, true, cur_label++));
                                }
                            } else {
                                // Other entries are kept outright when the mount point exists and
                                // contains storage. Otherwise an entry is kept only when the mount
                                // point contains sdcard in any case, its device is new, and the
                                // line is not tmpfs. So an existing /storage/extSd is added, while
                                // a /mnt/sdcard entry on an already seen device is skipped.
                                if (!new File(mount_point).exists() || !mount_point.contains("storage")) {
                                    if (mount_point.toLowerCase().contains("sdcard")) {
                                        if (devices.contains(device)) {
                                            continue;
                                        } else {
                                            if (line.contains("tmpfs"))
                                                continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                                devices.add(device);
                                paths.add(mount_point);
                                list.add(new StorageInfo(mount_point, readonly, true, cur_label++));
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // On a read failure the cache keeps the primary storage and any lines already
                    // read, and it stays that way until refreshList.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (buf_reader != null) {
                        try {
                            buf_reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Among mount output lines that mention fat but not secure or asec, takes the second
     * space-separated field as a mount point and appends /requiredfiles. Returns the first such
     * path that exists as a directory, otherwise the path built from the first candidate. Returns
     * null when no line matched or when any exception occurs.
     */
    public static String getStoragePath() {

        String path = null;
        String toret = null;
        try
        {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;

            String[] path_array = new String[10];//for now up to 10 possible values;
            int arrayindex = 0;
            boolean found = false;

            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null ) {
                if (line.contains("secure")) continue;
                if (line.contains("asec")) continue;

                if (line.contains("fat"))
                {
                    String[] pieces = line.split(" ");

                    if (pieces == null) continue;
                    else
                    if (pieces.length <= 1) continue;

                    StringBuilder sb = null;
                    sb = new StringBuilder();
                    path = sb.append(pieces[1]).append("/").append("requiredfiles").toString();
                    path_array[arrayindex] = path;
                    arrayindex++;
                    File requiredfile = new File(path);
                    //Does it exists
                    if (requiredfile.exists() && requiredfile.isDirectory())
                    {
                        //we found our path
                        toret = path;
                        found = true;
                        break;
                    }
                }
            }
            // No existing directory was found, so fall back to the first candidate; this stays
            // null if nothing matched.
            if (found == false)
                toret = path_array[0];
        }//end of try
        catch (Exception ex)
        {
        }
        return toret;
    }

    /**
     * The old list is cleared in place before the rescan, so a caller still holding it sees it
     * empty.
     */
    public static void refreshList() {
        if (list != null)
            synchronized (LOCK) {
                list.clear();
                list = null;
            }
        getStorageList();
    }
}
