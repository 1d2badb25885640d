/*
 * Recognizes particular tablet models from the Build manufacturer, model, ID and product strings,
 * and gates features on the firmware build number in Build.VERSION.INCREMENTAL. Several model
 * checks also require a launcher package, whose lookup runs once through the app context's
 * PackageManager and is cached in static flags; isSwTablet likewise caches a marker-file test. The
 * broader checks, such as isAgapaoGeneric and isVgrProvisionedTablet, OR together the specific
 * ones.
 */
package org.torvitia.generic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class Device {
    /**
     * Cache for isPackageInstalled: the first flag records that a lookup ran, the second holds its
     * answer.
     */
    public static boolean isAgapaoLauncherCheckInit = false;
    public static boolean isAgapaoLauncherInstalled = false;
    private static boolean mIsSwTabletSet = false;
    private static boolean mIsSwTablet = false;
    public static final int IMG_OS_VERSION = 601;
    public static final int P2P_OS_VERSION = 601;
    public static final int A2_P2P_OS_VERSION = 1051;
    public static final int SFS_OS_VERSION = 140;

    public static boolean isAgapaoEngineeringBuild() {
        return Device.isAgapaoGeneric() && Build.TYPE.equals("eng");
    }

    public static boolean isAgapaoGeneric() {
        return isAgapaoOneTablet() || isAgapaoTwoTablet() || isVantronTablet();
    }

    /**
     * Both Agapao generations share manufacturer and model; only a Build.ID ending in "A" marks
     * the second one.
     */
    public static boolean isAgapaoOneTablet() {
        return Build.MANUFACTURER.equals("Voice of God Recordings")
                && Build.MODEL.equals("Agapao Tablet") && !Build.ID.endsWith("A");
    }

    public static boolean isAgapaoTwoTablet() {
        return Build.MANUFACTURER.equals("Voice of God Recordings")
                && Build.MODEL.equals("Agapao Tablet") && Build.ID.endsWith("A");
    }

    public static boolean isAlpsS13MiniPlayer() {
        if (Build.MANUFACTURER.equals("alps") && Build.MODEL.equals("S13")) {
            return Build.PRODUCT.equals("S13");
        }
        return false;
    }

    public static boolean isFirmwareInstallAvailable() {
        // Integer.parseInt throws NumberFormatException when the incremental build string is not
        // purely numeric; otherwise e.g. "605" passes the 601 threshold.
        return Integer.parseInt(Build.VERSION.INCREMENTAL) >= IMG_OS_VERSION;
    }

    public static boolean isHeroGeneric() {
        return isHeroOneTablet() || isHeroTwoTablet() || isLenovoHeroTablet();
    }

    public static boolean isHeroOneTablet() {
        return Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("SM-T350")
                && isPackageInstalled("org.torvitia.tablet.launcher");
    }
    
    public static boolean isHeroTwoTablet() {
        return Build.MANUFACTURER.equals("samsung") && (Build.MODEL.equals("SM-T290")
                        || Build.MODEL.equals("SM-T380") || Build.MODEL.equals("SM-T220") || Build.MODEL.equals("SM-T225"))
                        && Device.isPackageInstalled("org.torvitia.tablet.launcher");
    }

    public static boolean isLenovo310Tablet() {
      return Build.MANUFACTURER.equals("LENOVO") && Build.MODEL.equals("TB310FU");
    }

    public static boolean isLenovoHeroTablet() {
        return Build.MANUFACTURER.equals("LENOVO") && Build.MODEL.equals("TB310FU")
        && isPackageInstalled("org.torvitia.tablet.launcher");
    }

    /**
     * Agapao One needs build 601 or later, Agapao Two build 1051 or later, and every other device
     * reports true.
     */
    public static boolean isP2pAvailable() {
        if (isAgapaoOneTablet()) {
            return Integer.parseInt(Build.VERSION.INCREMENTAL) >= P2P_OS_VERSION;
        }else if (isAgapaoTwoTablet()){
            return Integer.parseInt(Build.VERSION.INCREMENTAL) >= A2_P2P_OS_VERSION;
        }
        return true;
    }

    // The result of the first lookup is cached and returned for every later call.
    public static boolean isPackageInstalled(String packageName) {
        if(!isAgapaoLauncherCheckInit) {
            Context context = VgrApp.getVgrAppContext();
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 requests only the basic entry of every installed application, which is
            // scanned for an exact package name.
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(packageName)) {
                    isAgapaoLauncherInstalled = true;
                    break;
                }
            }
            isAgapaoLauncherCheckInit = true;
        }
        return isAgapaoLauncherInstalled;
    }
    
    public static boolean isSwTablet() {
        if (!mIsSwTabletSet) {
            mIsSwTabletSet = true;
            // Presence of a ".swtablet" file at the external storage root decides this once; later
            // calls reuse the stored answer even if the file appears or disappears.
            mIsSwTablet = new File(Environment.getExternalStorageDirectory(), ".swtablet").exists();
        }
        return mIsSwTablet;
    }

    /**
     * True on every device except Agapao One; there it is true only when the build number equals
     * 140 exactly, so build 601 returns false.
     */
    public static boolean isSystemMountedReadOnly() {
        if (!isAgapaoOneTablet()) {
            return true;
        } else if (Integer.parseInt(Build.VERSION.INCREMENTAL) == SFS_OS_VERSION) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isT220Tablet() {
        return Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("SM-T220");
    }

    public static boolean isT225Hero() {
        return Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("SM-T225")
                && Device.isPackageInstalled("org.torvitia.tablet.launcher");
    }

    public static boolean isT290Tablet() {
        return Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("SM-T290");
    }

    public static Boolean isVantronTablet() {

      // Literal-first equals keeps the test false rather than throwing if a Build field is null;
      // the boxed Boolean is unboxed where isAgapaoGeneric ORs it in.
      return "rockchip".equals(Build.MANUFACTURER) && "VT-TAB07-RK68-QLS".equals(Build.MODEL);
    }

    public static boolean isVgrManufacturedTablet() {
        return Build.MANUFACTURER.equals("Voice of God Recordings");
    }

    public static boolean isVgrProvisionedTablet() {
        return isHeroGeneric() || isAgapaoGeneric() || Device.isSwTablet() ;
    }
}
