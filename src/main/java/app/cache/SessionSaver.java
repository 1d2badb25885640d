/*
 * Runnable that writes a SessionStore's session map as JSON to shared preferences under
 * "sessionDataKey", the key SessionStore reads at load; saveSession schedules it on a background
 * thread.
 */
package app.cache;

import com.google.gson.Gson;

import org.torvitia.generic.VgrApp;

public final class SessionSaver implements Runnable {

    public final SessionStore store;

    public SessionSaver(SessionStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        // Serializes the map under sessionLock, so no save changes it meanwhile.
        String sessionData;
        synchronized (SessionStore.sessionLock) {
            sessionData = new Gson().toJson(store.sessions);
        }
        VgrApp.getSharedPreferences().edit().putString("sessionDataKey", sessionData).apply();
    }
}
