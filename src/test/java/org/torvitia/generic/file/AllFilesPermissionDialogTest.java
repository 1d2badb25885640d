/*
 * Shows AllFilesPermissionDialog through the support fragment manager of a fresh AppCompatActivity
 * and works with the Dialog it creates. The first test reads the title and description views and
 * clicks the permission button while no activity handles the all-files settings action. It then
 * registers a settings component with a matching intent filter and clicks again on a new dialog.
 * The second test shows that back leaves the dialog open while the exit view finishes the
 * activity.
 */
package org.torvitia.generic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.torvitia.generic.R;

/** The all-files dialog can't be cancelled: it opens the settings screen or closes its activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllFilesPermissionDialogTest {

    /**
     * Set by show, so each test reads the activity that the latest dialog was attached to.
     */
    private AppCompatActivity activity;

    private Dialog show(AllFilesPermissionDialog dialog) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "allFiles");
        // A DialogFragment is shown through a fragment transaction, so the looper must run before
        // getDialog returns the dialog.
        ShadowLooper.idleMainLooper();
        return dialog.getDialog();
    }

    @Test
    public void settingsButtonOpensAccessScreenWhenThereIsOne() {
        AllFilesPermissionDialog dialog = new AllFilesPermissionDialog();
        Dialog shown = show(dialog);
        assertEquals(activity.getString(R.string.all_files_popup_title),
                ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
        // The description is expected to include the app name string.
        assertTrue(((TextView) shown.findViewById(R.id.permission_description)).getText().toString()
                .contains(activity.getString(R.string.app_name)));

        // No screen answers the action: nothing is started, the dialog still closes.
        shown.findViewById(R.id.permission_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(shown.isShowing());

        // Any component name works here, since it only has to exist in the package manager with a
        // filter for the action.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AllFiles");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings,
                new IntentFilter(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        // show builds a new activity, so the started intent is read from that activity, not the
        // first one.
        show(new AllFilesPermissionDialog()).findViewById(R.id.permission_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.getAction());
    }

    @Test
    public void exitClosesTheActivityAndBackDoesNot() {
        Dialog shown = show(new AllFilesPermissionDialog());
        // Back is ignored, so the dialog stays open until one of its buttons is used.
        shown.onBackPressed();
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
