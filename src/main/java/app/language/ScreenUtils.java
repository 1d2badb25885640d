package app.language;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.data.generated.Publication;

import java.util.HashSet;
import java.util.Set;

/**
 * Screen sizes and the thumbnail sizes derived from them (static), and, per instance, the record
 * of the master pages the user has seen, kept in the default preferences under
 * "beenViewedSetKey" (App treats a missing key as a first launch).
 */
public class ScreenUtils {

    /**
     * Changing this string forgets every page already seen.
     */
    static final String VIEWED_PAGES_KEY = "beenViewedSetKey";

    private static DisplayMetrics metrics() {
        // System resources need no context, so the static size methods work anywhere.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Side of a square thumbnail: three fit across the shorter screen side. */
    public static int getThumbnailSize() {
        // Example: 1080 x 1920 px gives 1080 / 3 = 360 px; integer division drops any remainder.
        return Math.min(getScreenWidth(), getScreenHeight()) / 3;
    }

    /** Width of a video thumbnail: 16:9 at a height of 85% of the square side. */
    public static int getThumbnailWidth() {
        // Example: a 360 px square gives 360 * 0.85 * 16 / 9 = 544 px, rounded to the nearest
        // pixel.
        return (int) Math.round(getThumbnailSize() * 0.85 * 16 / 9);
    }

    public static int getSquareThumbSize() {
        return getThumbnailSize();
    }

    public static int getVideoThumbWidth() {
        return getThumbnailWidth();
    }

    /** Caption of a two-column archive cell: half the screen width less 18 px of spacing. */
    public static int getCaptionWidth() {
        // Example: a 1080 px wide screen gives 1080 / 2 - 18 = 522 px.
        return getScreenWidth() / 2 - 18;
    }

    private SharedPreferences prefs() {
        return VgrApp.getSharedPreferences();
    }

    public void markPageSeen(int masterPageId) {
        // Copy the stored set: the set getStringSet returns must not be modified, and changes made
        // to it in place may not be saved.
        Set<String> seen = new HashSet<>(prefs().getStringSet(VIEWED_PAGES_KEY, new HashSet<>()));
        // Writes only when the id is new, so repeat visits cause no preference write.
        if (seen.add(String.valueOf(masterPageId))) {
            prefs().edit().putStringSet(VIEWED_PAGES_KEY, seen).apply();
        }
    }

    /** The master page now playing counts as seen. */
    public void setMasterPage(int masterPageId) {
        markPageSeen(masterPageId);
    }

    /** An opened article counts as seen. */
    public void logArticleEntry(int masterPageId) {
        markPageSeen(masterPageId);
    }

    public boolean isInvisible(int masterPageId) {
        // Ids are stored as strings, so the int is converted the same way before lookup. True once
        // markPageSeen stored this id.
        return prefs().getStringSet(VIEWED_PAGES_KEY, new HashSet<>()).contains(String.valueOf(masterPageId));
    }

    public boolean isSeen(Publication publication) {
        return isInvisible(publication.getMasterpageid());
    }

    /** A seen publication no longer counts as unread. */
    public boolean isHidden(Publication publication) {
        return isSeen(publication);
    }

    /** A seen master page shows no new dot. */
    public boolean isExcluded(int masterPageId) {
        return isInvisible(masterPageId);
    }

    /** The image and text cards of an opened collection count as seen. */
    public static void preloadMasterPage(int masterPageId) {
        // A fresh instance is enough, because the record lives in the preferences and not in the
        // object.
        new ScreenUtils().markPageSeen(masterPageId);
    }
}
