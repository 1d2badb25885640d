/*
 * Drives VgrDialogManager under the namespace main with NoteDialog, a VgrDialog that shows its
 * data string in a TextView, on activities built by Robolectric. The first test opens a parent and
 * a child and presses back on the child. It then dismisses everything and builds a second activity
 * whose manager restores the saved dialog. The second test saves by hand a state whose class name
 * can't be loaded and checks that recreatePriorState deletes it. VgrDialogState.getState, keyed by
 * dialog id and namespace, is how the test sees what the manager stored.
 */
package org.torvitia.generic.dialogmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Dialogs opened through the manager survive the activity, and back leads to the parent dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VgrDialogManagerTest {

    /**
     * Passes 0 as the fourth superclass argument and makes the data string the dialog's only view.
     */
    public static class NoteDialog extends VgrDialog {
        public NoteDialog(Activity context, String id, String data, VgrDialogManager manager) {
            super(context, id, data, 0, manager);
            TextView text = new TextView(context);
            text.setText(data);
            setContentView(text);
        }
    }

    @Test
    public void reopensShowingDialogsAndGoesBackToParent() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        VgrDialogManager manager = new VgrDialogManager(first, "main");
        // The menu dialog has an empty parent id, so it is top-level, and about then names menu as
        // its parent.
        manager.openDialog(NoteDialog.class, "menu", "", "menu data", true);
        VgrDialog child = manager.openDialog(NoteDialog.class, "about", "menu", "about data", true);
        assertTrue(child.isShowing());
        assertEquals("menu", child.getState().parentId);

        // Back closes the child and reopens its parent from the saved state.
        child.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(child.isShowing());
        // The reopened parent is a dialog built from saved state, so it is fetched from
        // ShadowDialog as the latest dialog.
        VgrDialog parent = (VgrDialog) ShadowDialog.getLatestDialog();
        assertEquals("menu", parent.getId());
        assertTrue(parent.isShowing());
        // After back, the child's stored state is no longer marked as showing.
        assertFalse(VgrDialogState.getState(first, "about", "main").isShowing);

        // Leaving the activity keeps the open dialogs marked as showing; a new activity restores them.
        manager.dismissAllDialogs();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        VgrDialogManager restored = new VgrDialogManager(second, "main");
        // willShowDialog answers from the stored state before anything is recreated.
        assertTrue(restored.willShowDialog(NoteDialog.class));
        restored.recreatePriorState();
        VgrDialog again = (VgrDialog) ShadowDialog.getLatestDialog();
        assertEquals("menu", again.getId());
        assertEquals("menu data", again.getState().data);
        assertTrue(again.isShowing());
    }

    @Test
    public void unknownSavedDialogClassIsForgotten() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VgrDialogManager manager = new VgrDialogManager(activity, "main");
        VgrDialogState state = new VgrDialogState();
        state.context = activity;
        state.id = "gone";
        // The namespace field holds a class name that can't be loaded, which is the case under
        // test.
        state.namespace = "org.example.NoSuchDialog";
        state.parentId = "";
        state.data = "";
        state.isShowing = true;
        state.saveState("main");
        assertNotNull(VgrDialogState.getState(activity, "gone", "main"));

        manager.recreatePriorState();
        assertNull(VgrDialogState.getState(activity, "gone", "main"));
    }
}
