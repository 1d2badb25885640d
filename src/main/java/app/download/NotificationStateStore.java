/*
 * Keeps a static map from integer ids to notification states and persists it as Gson JSON under
 * one shared-preferences key. load must run before save or any other read, since they use stateMap
 * directly. save writes the whole map, or removes the key when the map is empty, so an empty store
 * and a missing key load the same way.
 */
package app.download;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.torvitia.generic.VgrApp;

public final class NotificationStateStore {
    public static HashMap<Integer, NotificationState> stateMap;
    public static final Object lock = new Object();

    // Loads the stored states from preferences on first use.
    public static void load() {
        if (stateMap == null) {
            HashMap<Integer, NotificationState> loaded;
            synchronized (lock) {
                // Checked again under the lock, so two threads that both passed the first test do
                // not both parse.
                if (stateMap == null) {
                    String json = VgrApp.getSharedPreferences().getString("offlineNotificationStateDataKey", "");
                    // If Gson gives back null, an empty map is used, so stateMap is never left
                    // null after load.
                    if ((stateMap = new Gson().fromJson(json, new NotificationStateTypeToken().getType())) == null) {
                        stateMap = new HashMap<>();
                    }
                }
                loaded = stateMap;
            }
            stateMap = loaded;
        }
    }

    public static void save() {
        if (stateMap.size() > 0) {
            Gson gson = new Gson();
            TypeToken typeToken = new TypeToken<HashMap<Integer, NotificationState>>() {};
            HashMap<Integer, NotificationState> states = stateMap;
            Type type = typeToken.getType();
            StringWriter writer = new StringWriter();
            try {
                // Any IOException is rethrown as Gson's unchecked JsonIOException.
                gson.toJson(states, type, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            String json = writer.toString();
            VgrApp.getSharedPreferences().edit().putString("offlineNotificationStateDataKey", json).apply();
        } else {
            VgrApp.getSharedPreferences().edit().remove("offlineNotificationStateDataKey").apply();
        }
    }

    /**
     * Gson stores enum constants by name, so renaming a constant breaks entries that are already
     * saved.
     */
    public enum NotificationState {
        hasBeenDismissedByUser,
        hasBeenSentToSystem,
        hasBeenDisplayedToUser
    }
}
