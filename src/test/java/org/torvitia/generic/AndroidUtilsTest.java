/*
 * Checks three AndroidUtils helpers on the Robolectric application: dp conversion under an xhdpi
 * qualifier, network availability as the shadow ConnectivityManager's active network changes, and
 * fades on views inside an activity. Fades run on the main looper, so the test moves its clock
 * with idleFor instead of waiting in real time and checks visibility and alpha after each step.
 */
package org.torvitia.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpScaleWithDensity() {
        // xhdpi has a density scale of 2, so 10 dp becomes 20 px.
        assertEquals(20f, AndroidUtils.convertDpToPixel(10f, context), 0.001f);
    }

    @Test
    public void networkStateFollowsConnectivity() {
        // Robolectric starts with an active network, so the first check is true, and clearing the
        // active network info turns it false.
        assertTrue(AndroidUtils.isNetworkAvailable(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AndroidUtils.isNetworkAvailable(context));
    }

    @Test
    public void fadesEndInvisibleGoneOrShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout screen = new LinearLayout(activity);
        View banner = new View(activity);
        View label = new View(activity);
        screen.addView(banner);
        screen.addView(label);
        activity.setContentView(screen);
        // banner gets a 2500 ms fade that ends GONE and label the default fade that ends
        // INVISIBLE, and three seconds on the looper covers the 2500 ms one.
        AndroidUtils.fadeOutViewGone(banner, 2500);
        AndroidUtils.fadeOutView(label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.INVISIBLE, label.getVisibility());

        // Fading back in over 300 ms from GONE ends VISIBLE at full alpha, well inside the one
        // second advanced.
        AndroidUtils.fadeInView(banner, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1f, banner.getAlpha(), 0.001f);
    }
}
