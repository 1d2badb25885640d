/*
 * Puts a CustomSpinner in a bare Robolectric activity, collects every selection in a list, then
 * clicks the header and the audio entry of the popup that the click showed. One pick is checked
 * for three effects: the listener gets exactly AUDIO, the popup is dismissed, and the header label
 * shows the audio string resource.
 */
package org.torvitia.lifeline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.archive.ArchiveFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain Application keeps the app's own start out of the test, so only the view, its layouts
 * and its resources take part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSpinnerTest {

    /** The archive filter job: the header opens the menu, a pick shows in the header and reaches the listener. */
    @Test
    public void pickingAFilterFromTheMenuSelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSpinner spinner = new CustomSpinner(activity, null);
        activity.setContentView(spinner);
        List<ArchiveFilter> picked = new ArrayList<>();
        spinner.setOnItemSelectedListener(picked::add);
        // Idling runs any work posted while the content view was set, before the header is
        // clicked.
        shadowOf(activity.getMainLooper()).idle();

        spinner.header.performClick();
        // The latest popup is the one the header click just opened, since nothing else in this
        // test shows one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.filter_audio).performClick();

        assertEquals(List.of(ArchiveFilter.AUDIO), picked);
        assertFalse(menu.isShowing());
        TextView label = spinner.header.findViewById(R.id.spinner_header_filter_tv);
        assertEquals(activity.getString(R.string.audio_list_label), label.getText().toString());
    }
}
