/*
 * Keeps a process-wide index of installed sermon audio files found under MessageM4A folders. The
 * folders to scan, called roots, are picked once from device checks and storage mounts and shared
 * statically; the index belongs to the single instance. loadAudioSermons rescans every root
 * through getInstalledAudioSermons, which lists .m4a and .opus files, parses each name with
 * getAudioSermonFile and keeps one file per language and date code. The index is rebuilt when
 * empty, when forced, when new roots are added, or at lookup time once it is older than
 * AUDIO_FIND_INTERVAL.
 */
package org.torvitia.generic.audio.finders;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.torvitia.generic.Device;
import org.torvitia.generic.FileUtils;
import org.torvitia.generic.audio.AudioSermonFileExtensionsKt;
import org.torvitia.generic.data.audio.AudioSermonFile;

import kotlin.io.FilesKt;

public class AudioSermonFinder {
    /**
     * Key for primary external storage and the first SECONDARY_STORAGE entry in
     * getAllStorageLocations; later entries get a numeric suffix.
     */
    public static final String EXTERNAL_SD_CARD = "externalSdCard";
    public static final String SD_CARD = "sdCard";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * 3 * 60 * 1000 = 180000 ms; a lookup later than this after the last scan triggers a rescan.
     */
    public static final int AUDIO_FIND_INTERVAL = 3 * 60 * 1000; // three minutes

    private static AudioSermonFinder _instance = new AudioSermonFinder();

    /**
     * Keyed by absolute path so a folder is stored once; filled by initRoots during class
     * initialization and changed by addRoot, addRoots and removeRoot.
     */
    private static Map<String, File> roots = initRoots();
    /**
     * Serializes directory listing and empty-root removal across concurrent scans.
     */
    private static Object lock = new Object();

    /**
     * Keyed by language code followed by date code, such as frn65-1127; each rescan replaces the
     * whole map.
     */
    private ConcurrentHashMap<String, AudioSermonFile> installedAudioSermons = new ConcurrentHashMap<>();

    /**
     * Primary external storage is always listed. SECONDARY_STORAGE, when set, is split on colons,
     * so /a:/b gives externalSdCard for /a and externalSdCard_1 for /b.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<>(10);

        map.put(SD_CARD, Environment.getExternalStorageDirectory());

        String strSDCardPath = System.getenv(ENV_SECONDARY_STORAGE);
        if (TextUtils.isEmpty(strSDCardPath)) {
            // no secondary storage is set
        } else if (strSDCardPath != null) {
            //can have multiple sdcards, possible seperated by :
            String[] externalLocations = strSDCardPath.split(":");
            for (int i = 0; i < externalLocations.length; i++) {
                String path = externalLocations[i];
                String name = EXTERNAL_SD_CARD + (i == 0 ? "" : String.format("_%d", i));
                map.put(name, new File(path));
            }
        }

        return map;
    }

    public static Map<String, File> getAudioRoots(){
        return roots;
    }

    /**
     * Returns null for names with fewer than three space-separated tokens or containing ']'. The
     * leading one or two tokens carry date code, language and version depending on which pattern
     * matches, and startTokenEntries records how many were used. Names matching no pattern get no
     * date code, language or version here, and their title starts at the first token.
     */
    private AudioSermonFile getAudioSermonFile(File audioFile) {

        AudioSermonFile f = new AudioSermonFile();
        f.setPath(audioFile.getAbsolutePath());
        f.setExtension(FilesKt.getExtension(audioFile));


        String fName = audioFile.getName();

        String tokens[] = fName.split(" ");
        if (tokens.length < 3 || fName.contains("]")) {
            return null;
        }

        int startTokenEntries = 0;
        if (fName.startsWith("CAB")) {
            // With CAB- the first token is the date code; otherwise the first two are joined, so
            // CAB 5 Title x.m4a gives cab-5.
            if (fName.startsWith("CAB-")) {
                f.setDateCode(tokens[0].toLowerCase());
            } else {
                f.setDateCode(tokens[0].toLowerCase() + "-" + tokens[1].toLowerCase());
            }
            f.setLanguage("eng");
            f.setVersion(1);
            startTokenEntries = 1;
        } else if (fName.matches("[A-Z]{3}\\d{2}-\\d{4}\\S* v\\d+ .*")) {
            f.setDateCode(tokens[0].substring(3, tokens[0].length()).toLowerCase());
            f.setLanguage(fName.substring(0, 3).toLowerCase());
            // Keeps only the digits of the second token, so v12 gives version 12.
            f.setVersion(Integer.parseInt(tokens[1].replaceAll("\\D+", "")));
            startTokenEntries = 2;
        } else if (fName.matches("[A-Z]{3}\\d{2}-\\d{4}.*")) {
            f.setDateCode(tokens[0].substring(3, tokens[0].length()).toLowerCase());
            f.setLanguage(fName.substring(0, 3).toLowerCase());
            f.setVersion(1);
            startTokenEntries = 1;
        } else if (fName.matches("\\d{2}-\\d{4}\\S* v\\d+ .*")) {
            f.setDateCode(tokens[0].toLowerCase());
            f.setLanguage("eng");
            f.setVersion(Integer.parseInt(tokens[1].replaceAll("\\D+", "")));
            startTokenEntries = 2;
        } else if (fName.matches("\\d{2}-\\d{4}.*")) {
            f.setDateCode(tokens[0].toLowerCase());
            f.setLanguage("eng");
            f.setVersion(1);
            startTokenEntries = 1;
        }

        // The title joins tokens from startTokenEntries up to but not including the last token, so
        // FRN65-1127 v2 Some Title VGR.m4a gives the title Some Title.
        String fTitle = tokens[startTokenEntries];
        for (int i = 1+startTokenEntries; i < tokens.length-1; i++) {
            fTitle += " " + tokens[i];
        }
        f.setTitle(fTitle);

        return f;
    }

    /**
     * Builds a fresh map across all roots; roots found empty during the scan are removed from the
     * shared set.
     */
    private ConcurrentHashMap<String, AudioSermonFile> getInstalledAudioSermons() {

        ConcurrentHashMap<String, AudioSermonFile> audioSermons = new ConcurrentHashMap<>();

        for (Map.Entry<String, File> entry : getAudioRoots().entrySet()) {
            getInstalledAudioSermons(entry.getValue(), audioSermons);
        }
        return audioSermons;
    }

    public static AudioSermonFinder getInstance() {
        return _instance;
    }

    /**
     * Device checks pick a single fixed MessageM4A folder on two device types; otherwise mounted
     * volumes and storage locations are searched.
     */
    private static Map<String, File> initRoots() {
        ConcurrentHashMap<String, File> fls = new ConcurrentHashMap<>();
        if (Device.isAgapaoOneTablet()) {
            File f = new File(Environment.getExternalStorageDirectory(), "MessageM4A");
            fls.put(f.getAbsolutePath(), f);
        } else if (Device.isAgapaoTwoTablet()) {
            File f = new File("/storage/data/MessageM4A");
            fls.put(f.getAbsolutePath(), f);
        } else {
            File f = new File("/storage");
            File[] boxen = f.listFiles();
            // listFiles returns null when /storage is missing or cannot be read, so an empty array
            // keeps the loop valid.
            if (f.exists() == false || boxen == null) {
                boxen = new File[0];
            }
            for (File box : boxen) {
                // Only volume folders named as four hex digits, a hyphen and four hex digits
                // count, and only when they hold a MessageM4A folder.
                if (box.isDirectory() && box.getName().matches("[0-9a-fA-F]{4}-[0-9a-fA-F]{4}") && new File(box, "MessageM4A").exists()) {
                    File fAudioRoot = new File(box, "MessageM4A");
                    fls.put(fAudioRoot.getAbsolutePath(), fAudioRoot);
                }
            }
            // Except on the device types these two checks match, MessageM4A folders on primary
            // storage and SECONDARY_STORAGE locations are added as well.
            if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                for (File locs : getAllStorageLocations().values()) {
                    File fAudioRoot = new File(locs, "MessageM4A");
                    if (fAudioRoot.exists() && fAudioRoot.isDirectory()) {
                        fls.put(fAudioRoot.getAbsolutePath(), fAudioRoot);
                        fAudioRoot.getAbsolutePath();
                    }
                }
            }
        }
        return fls;
    }

    private void loadAudioSermons(boolean forceRefresh) {
        // determine if we can re-load the audio sermons.
        boolean initialLoad = (installedAudioSermons.size() == 0);
        boolean doReload = ((forceRefresh == true) || (initialLoad == true));
        // Example: a lookup 200000 ms after the last scan rescans, one at 100000 ms does not. If a
        // scan finds nothing the index stays empty, so every later call rescans.
        if (doReload == true || System.currentTimeMillis() - lastInstalledAudioSermonsUpdate > AUDIO_FIND_INTERVAL) {
            installedAudioSermons = getInstalledAudioSermons();
            lastInstalledAudioSermonsUpdate = System.currentTimeMillis();
        }
    }

    /**
     * Starts at 0, so the first time comparison passes as well.
     */
    private long lastInstalledAudioSermonsUpdate = 0;

    /**
     * Only folders that still exist are dropped, matched by absolute path.
     */
    private void removeRoot(File rootToRemove) {
        if (rootToRemove == null) {
            return;
        }
        if (rootToRemove.exists()) {
            roots.remove(rootToRemove.getAbsolutePath());
        }
    }

    /**
     * Currently public for testing, but shouldn't be called directly by client code.
     * Instead, invoke AudioSermonPathUtils.addPossibleRoot(...)
     */
    public void addRoot(File rootToAdd) {
        // Null, missing or already known folders are ignored; a new existing folder is added and
        // forces a full rescan.
        if (rootToAdd == null) {
            return;
        }
        if (rootToAdd.exists()) {

            String sRootPath = rootToAdd.getAbsolutePath();
            if (roots.containsKey(sRootPath) == false) {
                roots.put(sRootPath, rootToAdd);
                loadAudioSermons(true);
            }
        }
    }

    /**
     * Like addRoot for many folders but rescans at most once; the parameter hides the static
     * field, so the field is named through the class. Elements must not be null.
     */
    public void addRoots(List<File> roots){
        if (roots == null) {
            return;
        }
        boolean added = false;
        for (File f : roots) {
            if (f.exists()) {
                String sRootPath = f.getAbsolutePath();
                if (! AudioSermonFinder.roots.containsKey(sRootPath)) {
                    AudioSermonFinder.roots.put(sRootPath, f);
                    added = true;
                }
            }
        }
        if(added) loadAudioSermons(true);
    }

    public void forceRefresh() {
        loadAudioSermons(true);
    }

    /**
     * Builds a lookup key from the lowercased language and date code; both arguments must be
     * non-null.
     */
    public AudioSermonFile getInstalledAudioSermon(String language, String servicestr) {
        AudioSermonFile asf = new AudioSermonFile();
        asf.setLanguage(language.toLowerCase());
        asf.setDateCode(servicestr.toLowerCase());
        return getInstalledAudioSermon(asf);
    }

    /**
     * True only when the sermon is installed and its language is not eng.
     */
    public boolean hasGapTape(String language, String date) {
        return (getInstance().getInstalledAudioSermon(language, date) != null && !language.equalsIgnoreCase("eng"));
    }

    public void updateAudioSermons(File f) {
        AudioSermonFile asf = getAudioSermonFile(f);
        if (asf != null) {
            updateAudioSermons(asf);
        }
    }

    /**
     * Adds or replaces the entry directly, without the version and opus rules used during scans.
     * If the file's path exists its parent folder becomes a root, and a newly added root forces a
     * rescan that rebuilds the index from disk.
     */
    public void updateAudioSermons(AudioSermonFile aFile) {
        // put new audio file in the installed list
        installedAudioSermons.put(aFile.getLanguage() + aFile.getDateCode(), aFile);
        // make sure that it's path is being scanned
        if (AudioSermonFileExtensionsKt.doesPathExist(aFile)) {
            addRoot(new File(aFile.getPath()).getParentFile());
        }
    }

    /**
     * Merges files under mediaDir into audioSermons and returns that same map; a root with no
     * matching files is removed from roots while still under the lock.
     */
    private ConcurrentHashMap<String, AudioSermonFile> getInstalledAudioSermons(File mediaDir, ConcurrentHashMap<String, AudioSermonFile> audioSermons) {
        if (mediaDir.exists()) {
            ArrayList<File> nonBrokenAudioFiles;
            synchronized (lock) {
                nonBrokenAudioFiles = new ArrayList<>();
                FileUtils.getAllMatchingFiles(mediaDir, nonBrokenAudioFiles, (dir, name) -> {
                    // Only names ending exactly in .m4a or .opus match, so mp3 files and uppercase
                    // extensions are skipped.
                    boolean fileMatches = (name.endsWith(".m4a") || name.endsWith(".opus"));
                    // "Broken" Audio file names have probably been partially downloaded and have open '['
                    if (fileMatches == true && !name.contains("[")) {
                        return true;
                    } else {
                        return false;
                    }
                });
                if (nonBrokenAudioFiles.size() == 0) {
                    removeRoot(mediaDir);
                }
            }

            for (final File mediaFile : nonBrokenAudioFiles) {
                AudioSermonFile sMediaFile = getAudioSermonFile(mediaFile);
                // Names that getAudioSermonFile rejects are skipped rather than indexed.
                if (sMediaFile == null) {
                    continue;
                }

                if (!audioSermons.containsKey(sMediaFile.getLanguage() + sMediaFile.getDateCode())) {
                    audioSermons.put(sMediaFile.getLanguage() + sMediaFile.getDateCode(), sMediaFile);
                } else {
                    /*
                    * Here we are checking for duplicate file existence. We only want
                    * the latest version of sermon showing up in search results and
                    * as available for download, etc.
                    *
                    * If we find the same sermon (language+datecode) on one media folder
                    * as another on a different media folder, then we choose the file
                    * with the newest version. If they have the same version, then we
                    * choose the opus over the m4a file.
                    */
                    AudioSermonFile dupSermon = audioSermons.get(sMediaFile.getLanguage() + sMediaFile.getDateCode());
                    // Example: existing v1 opus and new v2 m4a keeps the new file; existing v2 m4a
                    // and new v2 opus keeps the opus; existing v2 opus and new v1 of any kind
                    // keeps the existing file.
                    if (sMediaFile.getVersion() > dupSermon.getVersion()) {
                        // If the new file's version is larger, we'll choose it.
                        audioSermons.remove(sMediaFile.getLanguage() + sMediaFile.getDateCode());
                        audioSermons.put(sMediaFile.getLanguage() + sMediaFile.getDateCode(), sMediaFile);
                    } else if (AudioSermonFileExtensionsKt.isOpus(dupSermon) && !AudioSermonFileExtensionsKt.isOpus(sMediaFile)) {
                        // If the dup sermon is opus but the new file isn't, we'll keep the dup sermon
                    } else if (sMediaFile.getVersion() == dupSermon.getVersion() && !AudioSermonFileExtensionsKt.isOpus(dupSermon) && AudioSermonFileExtensionsKt.isOpus(sMediaFile)) {
                        // If the dup sermon is m4a but the new file is opus, we'll keep the new file
                        audioSermons.remove(sMediaFile.getLanguage() + sMediaFile.getDateCode());
                        audioSermons.put(sMediaFile.getLanguage() + sMediaFile.getDateCode(), sMediaFile);
                    } else {
                        sMediaFile.toString();
                        dupSermon.toString();
                    }
                }
            }

        }
        return audioSermons;
    }

    /**
     * May rescan first through loadAudioSermons; returns null when no entry matches the language
     * and date code.
     */
    public AudioSermonFile getInstalledAudioSermon(AudioSermonFile aFile) {
        loadAudioSermons(false);
        if (!installedAudioSermons.containsKey(aFile.getLanguage() + aFile.getDateCode())) {
            return null;
        } else {
            return installedAudioSermons.get(aFile.getLanguage() + aFile.getDateCode());
        }
    }
}
