/*
 * Application subclass that stores the application context in a static field at onCreate and
 * exposes static helpers built on it. Shared objects such as FontManager, SharedPreferences and
 * LanguageRegistry are created on first use. Other helpers cover package info, serial and device
 * identifiers, tablet and SD card checks, and the 12/24-hour clock setting. Any helper that reads
 * mCtx depends on onCreate having run first. The SD card check walks the cached volume list from
 * StorageUtils and tests each removable path with isNewerSdCardPresent.
 */
package org.torvitia.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;

import app.BaseApplication;

import language.LanguageRegistry;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/** This class sets up our platform and exposes utility methods to other classes 
 *  like getting the FontManager instance. */
public class VgrApp extends BaseApplication {

    public static FontManager mFontMangerInstance;
    /**
     * Set from onCreate through setupApp; null before then.
     */
    private static Context mCtx;
    private static SharedPreferences mPrefs;
    /**
     * Result of the marker-file check; mIsVgrTabletSet records that the check already ran.
     */
    private static boolean mIsVgrTablet;
    private static boolean mIsVgrTabletSet;
    private static boolean mIsHeroTablet;
    private static boolean mIsHeroTabletSet;
    public static LanguageRegistry vgrLanguageManager;
    private static Object FONT_MANAGER_LOCK = new Object();
	
	@Override
	public void onCreate() {
		super.onCreate();
		setupApp();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void setupApp() {
		mCtx = getApplicationContext();
	}

	/**
	 * Falls back to an empty string if the package manager cannot find this package.
	 */
	public static String getCurrentAppVersion() {
		String versionName;
		try {
			versionName = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	public static PackageInfo getPackageInfo() {
		PackageInfo pinfo = null;

		try {
			pinfo = getVgrAppContext()
					.getPackageManager().getPackageInfo(
							getVgrAppContext()
									.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pinfo;
	}

	public static FontManager getFontManager() {
		// The lock makes concurrent first calls create only one FontManager.
		synchronized (FONT_MANAGER_LOCK) {
			if (mFontMangerInstance == null) {
				mFontMangerInstance = new FontManager(mCtx);
			}
		}
		return mFontMangerInstance;
	}

	public static Context getVgrAppContext() {
		return mCtx;
	}

	/**
	 * When Device.isHeroGeneric() is true, reads sys.serialnumber through reflection and falls
	 * back to ril.serialnumber when the result is the Error default. The result is upper-cased, so
	 * a second miss returns ERROR. Other devices read ro.serialno directly with Unknown as the
	 * default and no change of case.
	 */
	public static String getSerialNumber() {
		String serialNumber = "Unknown";
		if (Device.isHeroGeneric())
		{
			try {
			    Class<?> c = Class.forName("android.os.SystemProperties");
			    Method get = c.getMethod("get", String.class, String.class);

			    serialNumber = (String) (get.invoke(c, "sys.serialnumber", "Error"));
			    if(serialNumber.equals("Error"))
			   {
			    	serialNumber = (String) (get.invoke(c, "ril.serialnumber", "Error"));
			   }
			    serialNumber = serialNumber.toUpperCase();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
        	}
			return serialNumber;
		}
		else	
			serialNumber = SystemProperties.get("ro.serialno", "Unknown");

		return serialNumber;
	}

	public static SharedPreferences getSharedPreferences() {
		if (mPrefs == null)
			mPrefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
		return mPrefs;
	}

	public static String getUniqueDeviceId() {
		android.content.ContentResolver resolver = mCtx.getContentResolver();
		String id = android.provider.Settings.Secure.getString(resolver, android.provider.Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is returned unchanged; only a blank one reaches the fallback.
		if (id != null && id.trim().length() == 0) {
			// Blank android id; fall back to a stored uuid.
			id = getSharedPreferences().getString("uuid", "");
			// With no stored uuid either, a random UUID is saved, so later calls on this install
			// return the same value.
			if (id != null && id.trim().length() == 0) {
				//Make uuid and save it.
				if (!id.trim().isEmpty())
					id = UUID.nameUUIDFromBytes(id.getBytes()).toString();
				else
					id = UUID.randomUUID().toString();
				getSharedPreferences().edit().putString("uuid", id).apply();
			}
		}
		return id;
	}
	
	/** Returns the device uuid stored in the shared preferences, creating and storing it on first use. */
	public static UUID getUuidDeviceIdUsingSharedPrefs() {
		String id = getSharedPreferences().getString("real-uuid", "");
		// Uses its own real-uuid key. A name-based UUID means the same ANDROID_ID always yields
		// the same UUID.
		if (id == null || id.trim().length() == 0) {
			android.content.ContentResolver resolver = mCtx.getContentResolver();
			String androidId = android.provider.Settings.Secure.getString(resolver, android.provider.Settings.Secure.ANDROID_ID);
			if (!androidId.trim().isEmpty())
				id = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
			else
				id = UUID.randomUUID().toString();
			
			getSharedPreferences().edit().putString("real-uuid", id.toString()).apply();
		}
		// UUID.fromString throws IllegalArgumentException if the stored string is not a valid
		// UUID.
		UUID deviceUuid = UUID.fromString(id);
		
		return deviceUuid;
	}
	

	/**
	 * Returns true if we are running on a Vgr Tablet.
	 */
	public static boolean isVgrTablet()
	{
		if (!mIsVgrTabletSet)
		{
			// The flag is set before the check, so the file is tested once per process and a
			// marker added later is not noticed.
			mIsVgrTabletSet = true;
			// Marker file on the external storage
			File tabletFile = new File( 
					Environment.getExternalStorageDirectory().getAbsolutePath() + 
					File.separator + 
					".vgrtablet"
					);
			boolean f = tabletFile.exists();
			mIsVgrTablet = tabletFile.exists();
		}
		
		return mIsVgrTablet;

	}

	/**
	 * @return true if the given path is a mounted, removable storage volume.
	 */
	public static boolean isNewerSdCardPresent(File path) {
		boolean isAvailable = false;
		boolean sdCardRemovable = false;

		try {
			// Only a read-write mount counts, although getStorageList also accepts read-only ones.
			// A path that is not a storage volume throws IllegalArgumentException and is treated
			// as absent.
			isAvailable = Environment.getExternalStorageState(path).equals(Environment.MEDIA_MOUNTED);
			sdCardRemovable = Environment.isExternalStorageRemovable(path);
		} catch (IllegalArgumentException e) {
			isAvailable = false;
		}

		if (sdCardRemovable && isAvailable) {
		    return true;
		}
		return false;
	}

	private static boolean checkSdCardAvailability() {
		List<StorageUtils.StorageInfo> stoList;
		// Uses the cached list, so cards inserted after the first scan are seen only after
		// StorageUtils.refreshList.
		stoList = StorageUtils.getStorageList();

		for (StorageUtils.StorageInfo storageInfo : stoList) {
			if (storageInfo.removable) {
				// Check the SD card availability
				if (VgrApp.isNewerSdCardPresent(new File(storageInfo.path))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true if a removable, mounted SD card is present.
	 */
	public static boolean isSdCardAvailable() {
		Boolean isSdPresent = checkSdCardAvailability();

		return isSdPresent;
	}

	public static void set24Hour(Context context, boolean set) {
		String val = set ? "24" : "12";
        // Writes only on API 23 and above, and only when the application context may write system
        // settings; otherwise the call does nothing.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if ( Settings.System.canWrite(getVgrAppContext()) ) {
                Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, val);
            }
        }

	}

	public static boolean is24Hour(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	public static boolean isHeroTablet() {
		return Device.isHeroGeneric();
	}

	/** Return LanguageManager Singleton. */
	public static LanguageRegistry getVgrLanguageManager() {
		if (vgrLanguageManager == null) {
			vgrLanguageManager = new LanguageRegistry();
		}
		
		return vgrLanguageManager;		
	}
}
