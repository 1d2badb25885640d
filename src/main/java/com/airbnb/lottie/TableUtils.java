package com.airbnb.lottie;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app's link to the separate Table app (release, beta or debug build, the first one
 * installed): whether it is installed, and opening it at a tape.
 */
public final class TableUtils {
    /**
     * The builds are checked in this order, so the release build wins when more than one is
     * installed.
     */
    private static final String[] TABLE_PACKAGES = {"org.torvitia.table.app", "org.torvitia.table.app.beta", "org.torvitia.table.app.debug"};

    private TableUtils() {
    }

    private static String installedPackage(Context context) {
        for (String name : TABLE_PACKAGES) {
            // A package counts as installed only when this app can get a launch intent for it.
            if (context.getPackageManager().getLaunchIntentForPackage(name) != null) return name;
        }
        return null;
    }

    public static boolean isTableInstalled(Context context) {
        return installedPackage(context) != null;
    }

    /**
     * Starts Table's splash screen, in a fresh task, with the product id or tape date to show.
     */
    public static void openTable(Context context, String productId) {
        String packageName = installedPackage(context);
        // With no build installed, this returns silently and starts nothing.
        if (packageName == null) return;
        Intent intent = new Intent();
        // The splash class name is the same in all three builds; only the package differs.
        intent.setComponent(new ComponentName(packageName, "org.torvitia.table.app.ui.SplashScreenActivity"));
        intent.putExtra("productId", productId);
        // CLEAR_TASK takes effect only together with NEW_TASK. Both together start Table in a
        // fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
