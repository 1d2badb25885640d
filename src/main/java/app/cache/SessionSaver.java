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
        // Serializes the map without holding sessionLock, so it may run while another save is
        // changing it.
        String sessionData = new Gson().toJson(store.sessions);
        VgrApp.getSharedPreferences().edit().putString("sessionDataKey", sessionData).apply();
    }
}
