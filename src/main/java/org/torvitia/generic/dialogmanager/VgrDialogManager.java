/*
 * Opens dialogs by class through reflection and tracks them per manager id. Before each dialog is
 * built, its VgrDialogState is created or updated and saved, because the dialog's constructor
 * reads it back. Dismissal marks the state not showing and drops the dialog from the list, and
 * recreatePriorState reopens every state still marked showing.
 */
package org.torvitia.generic.dialogmanager;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class VgrDialogManager {
    Activity context;
    /**
     * Dialogs opened and not yet reported dismissed.
     */
    ArrayList<VgrDialog> dialogs = new ArrayList<>();
    String managerId;

    public VgrDialogManager(Activity context, String managerId) {
        this.context = context;
        this.managerId = managerId;
    }

    /**
     * With the manager cleared before dismiss, the dismiss listener makes no callback. The list is
     * not changed during this loop, and each saved state keeps isShowing, so recreatePriorState
     * can reopen them.
     */
    public void dismissAllDialogs() {
        for(VgrDialog dlg : dialogs) {
            dlg.onPause();
            dlg.setDialogManager(null);
            dlg.dismiss();
            dlg.getId();
        }

        dialogs.clear();
    }

    public String getManagerId() {
        return managerId;
    }

    public void onDialogDismissed(VgrDialog dialog) {
        dialog.getId();

        dialog.onPause();
        VgrDialogState state = dialog.getState();

        // Marked not showing, so recreatePriorState skips it.
        state.isShowing = false;
        state.saveState(this.managerId);

        this.dialogs.remove(dialog);
    }

    /**
     * Only a new state gets its namespace set; an existing one keeps its stored class name. The
     * dialog class needs a public constructor taking Activity, String, String and
     * VgrDialogManager. Any failure is printed and returns null.
     */
    public VgrDialog openDialog(Class dialogType, String id, String parentId, String data, boolean isShowing) {
        try {
            VgrDialogState state = VgrDialogState.getState(context, id, this.managerId);
            if(state == null) {
                state = new VgrDialogState();
                state.context = context;
                state.id = id;
                state.namespace = dialogType.getName();
            }

            state.parentId = parentId;
            state.data = data;
            state.isShowing = isShowing;
            state.saveState(this.managerId);

            Constructor ctor = dialogType.getConstructor(new Class[] { Activity.class, String.class, String.class, VgrDialogManager.class });
            VgrDialog dialog = (VgrDialog) ctor.newInstance(new Object[] { this.context, id, data, this });

            dialog.onResume();
            dialog.show();
            this.dialogs.add(dialog);
            return dialog;
        }
        catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reopens each state saved as showing, in the order the preference map yields them.
     */
    public void recreatePriorState() {
        ArrayList<VgrDialogState> states = VgrDialogState.getAllStates(this.context, this.managerId);
        for(VgrDialogState state : states) {
            if(state.isShowing) {
                this.openDialog(state.namespace, state.id, state.parentId, state.data, true);
            }
        }
    }

    /**
     * Matches class names case-insensitively against saved states, not against the open list.
     */
    public boolean willShowDialog(Class dialogType) {
        String namespace = dialogType.getName();
        ArrayList<VgrDialogState> states = VgrDialogState.getAllStates(this.context, this.managerId);
        for(VgrDialogState state : states) {
            if(state.isShowing) {
                if(state.namespace.equalsIgnoreCase(namespace)) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * An unknown class name removes its saved state, so later recreation does not retry it.
     */
    public void openDialog(String dialogTypeNamespace, String id, String parentId, String data, boolean isShowing) {
        try {
            Class type = Class.forName(dialogTypeNamespace);
            openDialog(type, id, parentId, data, isShowing);
        } catch (ClassNotFoundException e) {
            VgrDialogState.removeState(this.context, id, this.managerId);
            e.printStackTrace();
        }
    }
}
