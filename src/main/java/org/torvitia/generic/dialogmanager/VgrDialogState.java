/*
 * Persists one dialog's id, class name, parent id, data and showing flag as JSON in the default
 * SharedPreferences. Each key is TAG, a dash, the manager id, a dot and the dialog id, so manager
 * main and id settings give "VgrDialogState-main.settings". getState, removeState and saveState
 * build that key, and getAllStates selects entries by the prefix up to the manager id.
 */
package org.torvitia.generic.dialogmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VgrDialogState {
    public static final String TAG = "VgrDialogState";
    /**
     * saveState uses it to reach the preferences.
     */
    public Context context;
    public String id;
    public String namespace;
    public String parentId;
    public boolean isShowing;
    public String data;

    public static ArrayList<VgrDialogState> getAllStates(Context context, String managerId) {
        ArrayList<VgrDialogState> states = new ArrayList<> ();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String,?> keys = prefs.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()) {
            // Entries that fail to parse are skipped.
            if(entry.getKey().startsWith(TAG + "-" + managerId)) {
                VgrDialogState state = VgrDialogState.getStateFromJson(context, (String)entry.getValue());
                if(state != null) {
                    states.add(state);
                }
            }
        }

        return states;
    }

    public static VgrDialogState getState(Context context, String id, String managerId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields "", which the JSON parser rejects, so getState returns null.
        String json = prefs.getString(TAG +  "-" + managerId + "." + id, "");

        return VgrDialogState.getStateFromJson(context, json);
    }

    /**
     * Returns null when id, namespace or isShowing is missing or the text is not valid JSON; a null parentId or data is left out of the JSON and reads back null.
     */
    public static VgrDialogState getStateFromJson(Context context, String json) {
        try {
            VgrDialogState state = new VgrDialogState();
            JSONObject jobj = new JSONObject(json);

            state.context = context;
            state.id = jobj.getString("id");
            state.namespace = jobj.getString("namespace");
            state.parentId = jobj.optString("parentId", null);
            state.data = jobj.optString("data", null);
            state.isShowing = jobj.getBoolean("isShowing");
            return state;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void removeState(Context context, String id, String managerId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .remove(TAG + "-" + managerId + "." + id)
                .apply();
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so a
     * getState right after sees the new value. context must be set first.
     */
    public void saveState(String managerId) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("id", this.id);
            jobj.put("namespace", this.namespace);
            jobj.put("parentId", this.parentId);
            jobj.put("data", this.data);
            jobj.put("isShowing", this.isShowing);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            prefs.edit()
                    .putString(TAG + "-" + managerId + "." + this.id, jobj.toString())
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
