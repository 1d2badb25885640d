package com.airbnb.lottie;

import android.content.Context;
import android.content.Intent;

/**
 * The app's link to the separate Table app: whether it is installed, and opening it at a tape.
 */
public final class TableUtils {
    public static final String TABLE_PACKAGE = "org.torvitia.table.app";

    private TableUtils() {
    }

    public static boolean isTableInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(TABLE_PACKAGE) != null;
    }

    /**
     * Starts the Table app with the tape id or date to show.
     */
    public static void openTable(Context context, String tapeId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(TABLE_PACKAGE);
        if (intent == null) return;
        intent.putExtra("tapeId", tapeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
