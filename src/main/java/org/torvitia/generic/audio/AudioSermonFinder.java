/*
 * Keeps an in-memory index of installed sermon audio files, keyed by lower-case language code plus
 * date code, built by scanning a static set of root folders for .m4a and .opus files. The roots
 * are chosen once at class load by initRoots and can grow through addRoot, addRoots and
 * updateAudioSermons; each of these forces a rescan when it adds a new path. Lookups go through
 * getInstalledAudioSermon, which first calls loadAudioSermons to rescan when the index is empty or
 * stale. Each file name is parsed into language, date code, version and title, and when two files
 * share a key the higher version wins.
 */
package org.torvitia.generic.audio;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.torvitia.generic.Device;
import org.torvitia.generic.FileUtils;
import org.torvitia.generic.data.AudioSermonFile;

/**
 * Uses a generic directories to load some audio sermons.
 * 
 * Looks for the following title format:
 * 
 * <pre>
XXXYY-YYYY Sermon Title v1 .m4a - Already Installed Format with version. 
XXXYY-YYYY Sermon Title .m4a - Already Installed Format with no version, version default = 1. 
YY-YYYY Sermon Title v1 .m4a - Official format with version and no language. 
YY-YYYY sermon title.m4a - Official format with no language. 
   </pre>.
   File names containing brackets are skipped.
   Output: an AudioSermon object with the most recent version
   
   To add a new audio root directory that is writable for updates for new installed audio sermons.
   AudioSermonFinder.getInstance().addRoot(newAudioRoot);
   
 */
public class AudioSermonFinder {
	
	public static final String SD_CARD = "sdCard";
	public static final String EXTERNAL_SD_CARD = "externalSdCard";
	/**
	 * Environment variable read by getAllStorageLocations; its value is a colon-separated list of
	 * mount paths.
	 */
	public static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
	
	/**
	 * 1 * 60 * 3000 is 180000 ms, three minutes; loadAudioSermons rescans once more than this has
	 * passed since the last scan.
	 */
	public static final int AUDIO_FIND_INTERVAL = 1 * 60 * 3000;	
	/**
	 * The generic audio sermon finder will search the storage for installed audio sermons.
	 */
	public static AudioSermonFinder _instance = new AudioSermonFinder();
	
	/**
	 * The audio root folders.
	 * <p/>
	 * key: The absolutePath of the folder.
	 * value: The File representing the root.
	 */	
	
	public static Map<String, File> roots = initRoots();

    /**
     * Lock for Synchronization.
     */
    public static Object lock = new Object();
    
	/**
	 * installedAudioSermons:: Map of AudioSermons keyed by their
	 * language + dateCode
	 */
	public ConcurrentHashMap<String, AudioSermonFile> installedAudioSermons 
		= new ConcurrentHashMap<String, AudioSermonFile>();
	
    /** Last audio Update */
    public long lastInstalledAudioSermonsUpdate = 0;
	
	/**
	 * Maps a label to each storage mount: the primary external storage under SD_CARD, then one
	 * entry per colon-separated path in SECONDARY_STORAGE. The first extra path gets the bare
	 * EXTERNAL_SD_CARD key and later ones get an _i suffix, so "/mnt/a:/mnt/b" yields
	 * externalSdCard -> /mnt/a and externalSdCard_1 -> /mnt/b. Paths are not checked for existence
	 * here; initRoots does that.
	 */
	public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<String, File>(10);

        map.put(SD_CARD, Environment.getExternalStorageDirectory());

        final String rawSecondaryStorageStr = System.getenv(ENV_SECONDARY_STORAGE);
        if (!TextUtils.isEmpty(rawSecondaryStorageStr) && rawSecondaryStorageStr != null) {
            final String[] rawSecondaryStorages = rawSecondaryStorageStr.split(":");

            for (int i = 0; i < rawSecondaryStorages.length; i++) {
            	String rawSecondaryStoragesStr = rawSecondaryStorages[i];
                map.put(EXTERNAL_SD_CARD + String.format((i == 0) ? "" : "_%d", i), new File(rawSecondaryStoragesStr));
            }
        }
        return map;
    }
	
	/**
	 * Access to the audio roots.
	 * @return Map of absolute path to root folder.
	 */
	public static Map<String, File> getAudioRoots() {
		return roots;
	}

	/**
	 * Return a AudioSermon from the file.
	 * @param m4aFile
	 * @return An AudioSermon or null.
	 */
	private AudioSermonFile getAudioSermonFile(File m4aFile) {
		
		AudioSermonFile as = new AudioSermonFile();
		as.setPath(m4aFile.getAbsolutePath());
		
		String filename = m4aFile.getName();
		
		// Pieces are split on single spaces. A name with fewer than three pieces, or with any ']',
		// yields null, and callers skip null results.
		String[] pieces = filename.split(" ");
		if (pieces.length < 3 || filename.contains("]"))
			return null;
		
		// Names in no known format keep the title from the first piece on.
		int pos = 0;
		// The versioned formats are tested before their plain counterparts because the plain
		// patterns would also match them. The version must be the second piece, so "ENG55-0101 v2
		// Some Title x.m4a" gives date code 55-0101, language eng and version 2, and the title
		// starts at the third piece.
		if (filename.matches("[A-Z]{3}\\d{2}-\\d{4}\\S* v\\d+ .*")) 
		{
			// XXXYY-YYYY sermon title vN.m4a
			String dateCode = pieces[0].substring(3,pieces[0].length()).toLowerCase();
			as.setDateCode(dateCode);
			// The language is the first three letters, lower-cased like every other key part, so
			// lookups must lower-case their arguments too.
			String lang = filename.substring(0, 3).toLowerCase();
			as.setLanguage(lang);
			// All non-digits are stripped from the second piece, so "v12" parses to 12.
			int version = Integer.parseInt(pieces[1].replaceAll("\\D+",""));
			as.setVersion(version);
			pos = 2;
		} 
		else if (filename.matches("[A-Z]{3}\\d{2}-\\d{4}.*")) 
		{
			// XXXYY-YYYY sermon title.m4a
			String dateCode = pieces[0].substring(3,pieces[0].length()).toLowerCase();
			as.setDateCode(dateCode);
			as.setLanguage(filename.substring(0, 3).toLowerCase());
			// Names without a version marker count as version 1, so during a scan any copy with
			// the same key and v2 or higher replaces them.
			as.setVersion(1);
			pos = 1;
		} 
		else if (filename.matches("\\d{2}-\\d{4}\\S* v\\d+ .*"))
		{
			// YY-YYYY sermon title vN.m4a
			String dateCode = pieces[0].toLowerCase();
			as.setDateCode(dateCode);
			// Names without a language prefix are filed under eng, so "55-0101 ..." and
			// "ENG55-0101 ..." share the key eng55-0101.
			as.setLanguage("eng");
			int version = Integer.parseInt(pieces[1].replaceAll("\\D+",""));
			as.setVersion(version);
			pos = 2;
		} 
		else if (filename.matches("\\d{2}-\\d{4}.*")) 
		{
			// YY-YYYY sermon title.m4a
			String dateCode = pieces[0].toLowerCase();
			as.setDateCode(dateCode);
			as.setLanguage("eng");
			as.setVersion(1);
			pos = 1;
		} 
		// CAB names use the first four pieces as the date code.
		else if (filename.startsWith("CAB")) {
			// The first four pieces form the date code while the title still starts at the second
			// piece, so the title repeats part of the date code.
			String dateCode = pieces[0].toLowerCase() + " " +
					pieces[1].toLowerCase() + " " +
					pieces[2].toLowerCase() + " " +
					pieces[3].toLowerCase();
			as.setDateCode(dateCode);
			as.setLanguage("eng");
			as.setVersion(1);
			pos = 1;
		}

		// The loop stops one short of the end, so the last piece is never part of the title. For
		// "55-0101 My Title .m4a" the pieces are 55-0101, My, Title and .m4a, and the title
		// becomes "My Title". If the extension is attached to a word, that word is dropped as
		// well.
		String title = pieces[pos];
		
		for (int i = pos+1 ; i < (pieces.length - 1) ; i++)
			title += " " + pieces[i];
			
		as.setTitle(title);		
		
		return as;
	}
	
	/**
	 * Get the installed audio sermons into a map of language + dateCode and AudioSermon file.
	 * @return Map language + dateCode, AudioSermon.
	 */
	private ConcurrentHashMap<String, AudioSermonFile> getInstalledAudioSermons() {

		// Starts empty, and each root's scan merges into the same map, so a key found in two roots
		// keeps the higher version. The iteration order of roots is not fixed, so with equal
		// versions it is not fixed which file is kept.
		ConcurrentHashMap<String, AudioSermonFile> returnValue = new ConcurrentHashMap<String, AudioSermonFile>();
		
		for (Map.Entry<String, File> anAudioRoot : getAudioRoots().entrySet()) {	    
		    returnValue = getInstalledAudioSermons(anAudioRoot.getValue(), returnValue);
    	}

		return returnValue;
	}

	public static AudioSermonFinder getInstance()
	{
		return _instance;
	}
	
	/**
	 * Generate the default roots.
	 * @return
	 */
	public static Map<String, File> initRoots()
	{
		// Keys are absolute paths, so a folder found by both the /storage scan and the
		// storage-location scan is stored once.
		ConcurrentHashMap<String, File> audioRoots = new ConcurrentHashMap<String, File>();
		// Two device types each use one fixed MessageM4A folder and skip all scanning.
		if (Device.isAgapaoOneTablet()) {
			File test = new File(android.os.Environment.getExternalStorageDirectory(), "MessageM4A");
			audioRoots.put(test.getAbsolutePath(), test);
        } else if (Device.isAgapaoTwoTablet()) {
            File test = new File("/storage/data/MessageM4A");
            audioRoots.put(test.getAbsolutePath(), test);
        } else {
    		/* Check for the default directory of the program of MessageM4A to make
             * life simple.
             */
            File storage = new File("/storage");
            File[] names = storage.listFiles();
            // listFiles returns null when the folder can't be listed, hence the null check before
            // looping.
            if (storage.exists() && names != null) {
                for (File name : names) {
                    // Only directories named as four hex digits, a dash and four hex digits, such
                    // as 1A2B-3C4D, are searched for a MessageM4A child.
                    if (name.isDirectory() && name.getName().matches("[0-9a-fA-F]{4}-[0-9a-fA-F]{4}")) {
                        if (new File(name, "MessageM4A").exists()) {
                            File temp = new File(name, "MessageM4A");
                            audioRoots.put(temp.getAbsolutePath(), temp);
                        }
                    }
                }
            }

    		// On devices not matched by these two checks, MessageM4A is also added under each
    		// location from getAllStorageLocations where it exists as a directory.
    		if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                // Check for the external card storage as well.
                for (File aMountset : getAllStorageLocations().values()) {
    				File mountlocation = new File(aMountset, "MessageM4A");
                    if (mountlocation.exists() && mountlocation.isDirectory()) {
                        audioRoots.put(mountlocation.getAbsolutePath(), mountlocation);
                    }
    			}
    		}
        }
		return audioRoots;
	}
	
	/**
	 * Load the audio sermons when forced, when none are loaded,
	 * or when the find interval has passed.
	 */
	private void loadAudioSermons(boolean force) {

		// Rescans when forced, when the index is empty, or when more than AUDIO_FIND_INTERVAL has
		// passed. With the last scan at t, a call at t + 200000 ms rescans and one at t + 100000
		// ms does not. An empty index is rescanned on every call, so with nothing installed each
		// lookup walks all roots.
		if (force || installedAudioSermons.size() == 0 || (System.currentTimeMillis() - lastInstalledAudioSermonsUpdate) > AUDIO_FIND_INTERVAL) {
			// The new map replaces the field instead of being merged into it, so entries put by
			// updateAudioSermons since the last scan stay only if the scan finds their files
			// again.
			installedAudioSermons = getInstalledAudioSermons();
			lastInstalledAudioSermonsUpdate = System.currentTimeMillis();
		}
	}
	
	/**
	 * Remove an audio root if the new removable directory has been scanned and no more files are found.
	 * @param mRoot
	 */
	private void removeRoot(File mRoot) {
		// Only an existing folder is removed from roots; a null or missing one leaves roots
		// unchanged.
		if (mRoot == null) return;
		
		if (!mRoot.exists()) return;
		
		roots.remove(mRoot.getAbsolutePath());
	}
	
	/**
	 * Add a root to the audio sermon roots and reload the audio sermons.
	 * @param newAudioRoot the audio root to add if it exists and is not yet known.
	 */
	public void addRoot(File newAudioRoot) {

		if (newAudioRoot == null) return;
		
		if (!newAudioRoot.exists()) return;
		
		String newAudioRootAbsPath = newAudioRoot.getAbsolutePath();
		
		// A path already in roots is ignored and causes no rescan; a new one forces a full rescan
		// at once.
		if (!roots.containsKey(newAudioRootAbsPath)) {
			roots.put(newAudioRootAbsPath, newAudioRoot);
			loadAudioSermons(true);
		}
	}

	/**
	 * Add several roots; reloads the audio sermons once if any was new.
	 * @param newAudioRoots
	 */
	public void addRoots(List<File> newAudioRoots) {
		if (newAudioRoots == null) return;

		// Tracks whether any path was new, so several new roots cost one rescan rather than one
		// each.
		boolean wasNewAudioPropertyAdded = false;
		for (File newAudioRoot : newAudioRoots) {
			// Folders that don't exist are skipped and never added.
			if (!newAudioRoot.exists()) 
				continue;
			
			String newAudioRootAbsPath = newAudioRoot.getAbsolutePath();
			
			if (!roots.containsKey(newAudioRootAbsPath)) {				
				roots.put(newAudioRootAbsPath, newAudioRoot);
				wasNewAudioPropertyAdded = true;
			}
		}
		
		if (wasNewAudioPropertyAdded) {
			loadAudioSermons(true);
		}
	}
	
	/**
	 * Get the installed audio sermon.
	 * @param languageCode to search for.
	 * @param dateCode that is installed.  Format is "80-0814".
	 * @return AudioSermonFile or null if not installed
	 */
	public AudioSermonFile getInstalledAudioSermon(String languageCode, String dateCode) {
		
		AudioSermonFile audioSermonFile = new AudioSermonFile();
		// Lower-cased to match the keys built by getAudioSermonFile, so ("ENG", "55-0101") looks
		// up eng55-0101.
		audioSermonFile.setLanguage(languageCode.toLowerCase());
		audioSermonFile.setDateCode(dateCode.toLowerCase());
		
		return getInstalledAudioSermon(audioSermonFile);
	}


	/**
	 * Check whether gap tapes exist
	 * @param languageCode to search for.
	 * @param dateCode that is installed.  Format is "80-0814".
	 * @return true if sermon exist for gap tapes
	 */
	public boolean hasGapTape(String languageCode, String dateCode){
		// True only for an installed sermon whose language is not eng, compared ignoring case;
		// English copies never count.
		return (getInstance().getInstalledAudioSermon(languageCode, dateCode) != null && !languageCode.equalsIgnoreCase("eng"));
	}
		
	/**
	 * Add the audio sermon of the file to the list of AudioSermons,
	 * replacing any entry with the same language and date code.
	 * @param externalSermonFile
	 */
	public void updateAudioSermons(File externalSermonFile) {
		// Files whose names can't be parsed are ignored, and nothing changes.
		AudioSermonFile audioSermonFile = getAudioSermonFile(externalSermonFile);
		if (audioSermonFile != null) {
			updateAudioSermons(audioSermonFile);
		}
	}
	
	/**
	 * Replaces any existing entry for the key without comparing versions, unlike a scan.
	 */
	public void updateAudioSermons(AudioSermonFile externalSermonFile) {
		
		/*
		 *  Add or replace the entry.
		 */
		installedAudioSermons.put(externalSermonFile.getLanguage()
								  + externalSermonFile.getDateCode(), externalSermonFile);
		
		/*
		 * If a newly added audio root path does not exist in the installed audio sermons list add the parent.
		 */
		if (externalSermonFile.doesPathExist()) {
			// When the parent folder is new, addRoot triggers a full rescan that replaces
			// installedAudioSermons, so the entry just put survives only if that scan picks up the
			// file again.
			File parentDirectory = new File(externalSermonFile.getPath()).getParentFile();
			addRoot(parentDirectory);
		}
	}
	
	/**
	 * Adds the audio sermons found in the folder to the map, keeping the highest version.
	 * @param folder
	 * @param installedMessages
	 * @return
	 */
	private ConcurrentHashMap<String, AudioSermonFile> getInstalledAudioSermons(File folder, ConcurrentHashMap<String, AudioSermonFile> installedMessages) {
		
		// A missing folder leaves the map as it was and is not removed from roots.
		if (folder.exists() == false) {
			return installedMessages;
		}
		
		ArrayList<File> tmpFiles;
		// The listing and the empty-root pruning run under the shared lock. Parsing and merging
		// below run outside it, on this call's own list.
		synchronized (lock) {
	        tmpFiles = new ArrayList<File>();

	        FileUtils.getAllMatchingFiles(folder, tmpFiles, new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// Only .m4a and .opus names without '[' are collected; names with ']' are
					// dropped later by getAudioSermonFile.
					if (!(filename.endsWith(".m4a") || filename.endsWith(".opus")) ||
							filename.contains("["))
						return false;
					
					return true;
				}
			});

	        if(tmpFiles.size() == 0) {
	        	// A folder that exists but yields no matching file is dropped from roots, so it
	        	// isn't scanned again until it is re-added. roots is a ConcurrentHashMap, so this
	        	// removal is tolerated while the caller is iterating over it.
	        	removeRoot(folder);
	        }
		}
        
        for (File code : tmpFiles) {
        	
        	AudioSermonFile audioSermonFile = getAudioSermonFile(code);
        	
        	if (audioSermonFile == null) 
        		continue;
        	
        	if (installedMessages.containsKey(audioSermonFile.getLanguage()
											  + audioSermonFile.getDateCode()) == false) {
        		/*
        		 *  If it is a new item, just add.
        		 */
        		installedMessages.put(audioSermonFile.getLanguage()
        							  + audioSermonFile.getDateCode(), audioSermonFile); 
        	} else {
				// Only a strictly higher version replaces the kept entry; on equal versions the
				// file seen first stays. Example: with v1 kept, a v3 file replaces it, and a
				// second v3 then leaves it in place.
				if (audioSermonFile.getVersion() > installedMessages.get(audioSermonFile.getLanguage() + audioSermonFile.getDateCode()).getVersion()) {
					installedMessages.remove(audioSermonFile.getLanguage()
											 + audioSermonFile.getDateCode());
					installedMessages.put(audioSermonFile.getLanguage()
                      + audioSermonFile.getDateCode(), audioSermonFile);
				}
        	}
        }

		return installedMessages;
		
	}

	/**
	 * Get the AudioSermonFile object of the audio sermon, or null if not installed.
	 * @param audioSermonQuery AudioSermon query to get the language from and datecode.
	 * @return AudioSermonFile or null if not installed
	 */
	public AudioSermonFile getInstalledAudioSermon(AudioSermonFile audioSermonQuery) {
		
		// May rescan every root first, so this call can be slow when the index is stale or empty.
		loadAudioSermons(false);
		if (installedAudioSermons.containsKey(audioSermonQuery.getLanguage() + audioSermonQuery.getDateCode())) {
			return installedAudioSermons.get(audioSermonQuery.getLanguage() + audioSermonQuery.getDateCode());
		}
		return null;
	}
}
