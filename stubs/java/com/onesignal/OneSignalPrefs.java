// Stand-in written for this project: replaces OneSignal's OneSignalPrefs (not served by the registry). Values go to
// the SharedPreferences file named prefsName; until OneSignal has a context they are kept in memory.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class OneSignalPrefs {
    private static final Map<String, Map<String, Object>> pending = new HashMap<>();

    private static SharedPreferences prefs(String prefsName) {
        Context context = OneSignal.appContext;
        return context == null ? null : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static synchronized void saveBool(String prefsName, String key, boolean value) {
        save(prefsName, key, value);
    }

    public static synchronized void saveString(String prefsName, String key, String value) {
        save(prefsName, key, value);
    }

    private static void save(String prefsName, String key, Object value) {
        SharedPreferences prefs = prefs(prefsName);
        if (prefs == null) {
            Map<String, Object> values = pending.get(prefsName);
            if (values == null) pending.put(prefsName, values = new HashMap<>());
            values.put(key, value);
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            prefs.edit().putString(key, (String) value).apply();
        }
    }

    public static synchronized String getString(String prefsName, String key, String defValue) {
        SharedPreferences prefs = prefs(prefsName);
        if (prefs != null) return prefs.getString(key, defValue);
        Map<String, Object> values = pending.get(prefsName);
        Object value = values == null ? null : values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /** Writes what was saved before OneSignal had a context. */
    static synchronized void flushPending() {
        Map<String, Map<String, Object>> copy = new HashMap<>(pending);
        pending.clear();
        for (Map.Entry<String, Map<String, Object>> file : copy.entrySet()) {
            for (Map.Entry<String, Object> e : file.getValue().entrySet()) save(file.getKey(), e.getKey(), e.getValue());
        }
    }
}
