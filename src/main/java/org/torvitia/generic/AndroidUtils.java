package org.torvitia.generic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/** Static helpers for the network state, display units, view fades and strings. */
public final class AndroidUtils {

    /** Fade length, in ms, when the caller gives none. */
    public static final int DEFAULT_FADE_MILLIS = 300;

    /**
     * Indexed by c - 'a', so it must hold exactly one UTF-16 char per letter, a to z, in order.
     */
    private static final String SMALL_CAPS = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀꜱᴛᴜᴠᴡxʏᴢ";

    private AndroidUtils() {
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Converts density-independent pixels to pixels of the context's display. */
    public static float convertDpToPixel(float dp, Context context) {
        // 160 dpi is the baseline density: at 480 dpi, 10 dp gives 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static void fadeInView(View view) {
        fadeInView(view, DEFAULT_FADE_MILLIS);
    }

    /** Shows the view and fades it from transparent to opaque. */
    public static void fadeInView(View view, int millis) {
        // Cancelling first stops a running fade-out, whose end action would otherwise hide the
        // view again.
        view.animate().cancel();
        // Alpha goes to 0 before the view is shown, so it never flashes fully opaque.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(millis);
    }

    public static void fadeOutView(View view) {
        fadeOutView(view, DEFAULT_FADE_MILLIS);
    }

    /** Fades the view out; it ends invisible, keeping its space. */
    public static void fadeOutView(View view, int millis) {
        fadeOut(view, millis, View.INVISIBLE);
    }

    /** Fades the view out; it ends gone. */
    public static void fadeOutViewGone(View view, long millis) {
        fadeOut(view, millis, View.GONE);
    }

    private static void fadeOut(final View view, long millis, final int endVisibility) {
        view.animate().cancel();
        // Alpha returns to 1 after hiding, so a later plain setVisibility(VISIBLE) shows the view
        // opaque.
        view.animate().alpha(0f).setDuration(millis).withEndAction(() -> {
            view.setVisibility(endVisibility);
            view.setAlpha(1f);
        });
    }

    /** Runs the work on a new thread and returns that thread. */
    public static Thread performOnBackgroundThread(Runnable runnable) {
        // A new thread on every call; nothing is pooled.
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    public static boolean isNullOrEmptyStr(String s) {
        return s == null || s.isEmpty();
    }

    /** Lower-case Latin letters become their small capital forms; everything else stays. */
    public static String getSmallCapsString(String s) {
        // Null gives an empty string, never null.
        if (s == null) return "";
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only a to z change; capitals, digits and other scripts pass through.
            out.append(c >= 'a' && c <= 'z' ? SMALL_CAPS.charAt(c - 'a') : c);
        }
        return out.toString();
    }
}
