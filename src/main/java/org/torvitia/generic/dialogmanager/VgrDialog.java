/*
 * Base dialog that ties each instance to a VgrDialogManager and to a persisted VgrDialogState read
 * by id. VgrDialogManager.openDialog builds subclasses through reflection and saves the state
 * before construction, so the constructor's lookup finds it. Dismissal is reported back to the
 * manager, if one is still set, and hides the soft keyboard. Back navigates to the parent dialog's
 * saved state.
 */
package org.torvitia.generic.dialogmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.WindowCompat;

public abstract class VgrDialog extends Dialog {

    private VgrDialogState state;
    private Activity baseActivity;
    private VgrDialogManager dialogManager;

    public VgrDialog(final Activity context, String id, String data, int theme, VgrDialogManager dialogManager) {
        super(context, theme);
        // Above API level Q this hides the system bars on the host activity's window and lets a
        // swipe show them briefly; older levels only drop the dialog's title bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Window window = context.getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            WindowInsetsController wic = window.getInsetsController();
            if (wic != null) {
                wic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                wic.hide(WindowInsets.Type.systemBars());
            }
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setDialogManager(dialogManager);

        this.setBaseActivity(context);

        // The listener reads the manager at dismiss time, so dismissAllDialogs can clear it first
        // to skip the callback.
        this.setOnDismissListener(dialog -> {

            if (VgrDialog.this.getDialogManager() != null) {
                VgrDialog.this.getDialogManager().onDialogDismissed(this);
            }

            if (VgrDialog.this.getBaseActivity() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(VgrDialog.this.getBaseActivity() != null && VgrDialog.this.getBaseActivity().getCurrentFocus() != null && VgrDialog.this.getBaseActivity().getCurrentFocus().getWindowToken() != null ) {
                    inputMethodManager.hideSoftInputFromWindow(VgrDialog.this.getBaseActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        // Null when nothing was saved under this id for this manager.
        this.state = VgrDialogState.getState(context, id, dialogManager.managerId);
    }

    public Activity getBaseActivity() {
        return baseActivity;
    }

    public VgrDialogManager getDialogManager() {
        return dialogManager;
    }

    public String getId() {
        return state.id;
    }

    public VgrDialogState getState() {
        return state;
    }

    @Override
    public void onBackPressed() {
        // With no saved parent state, for example an empty parentId with no matching key, the
        // dialog just closes; otherwise the parent is reopened after this one is dismissed.
        VgrDialogState state = VgrDialogState.getState(getContext(), getState().parentId, getDialogManager().getManagerId());
        if(state != null) {
            dismiss();
            getDialogManager().openDialog(state.namespace, state.id, state.parentId, state.data, true);
        } else {
            dismiss();
        }
    }

    /**
     * The manager calls onResume before show and onPause on dismissal and in dismissAllDialogs.
     */
    public void onPause() { }

    public void onResume() { }


    public void setBaseActivity(Activity context) {
        baseActivity = context;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setDialogManager(VgrDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    /**
     * Applies gravity and size to this dialog's own window.
     */
    public void setWindowSize(int gravity, int width, int height) {
        Window w = this.getWindow();
        w.setGravity(gravity);
        w.setLayout(width, height);
    }
}
