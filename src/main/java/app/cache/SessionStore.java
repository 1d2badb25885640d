package app.cache;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.VgrApp;

/**
 * Session map persisted as JSON in shared preferences under "sessionDataKey".
 */
public final class SessionStore {

    public static final Object sessionLock = new Object();

    public Map<Integer, SessionData> sessions;

    public SessionStore() {
        sessions = getSessions();
    }

    /**
     * Gets session data stored by ID.
     *
     * @param publicationId the ID the session is stored under
     * @return the session data, if exists
     */
    public SessionData getSession(int publicationId) {
        // Reads the map without the lock; the constructor has already loaded it.
        return sessions.containsKey(publicationId) ? sessions.get(publicationId) : null;
    }

    /**
     * Saves a session entry.
     *
     * @param session the session data
     */
    public void saveSession(SessionData session) {
        // A session with an existing id replaces the earlier one. The whole map is written in the
        // background after each save.
        synchronized (sessionLock) {
            getSessions().put(session.id, session);
        }

        if (sessions != null && !sessions.isEmpty()) {
            AndroidUtils.performOnBackgroundThread(new SessionSaver(this));
        }
    }

    public Map<Integer, SessionData> getSessions() {
        synchronized (sessionLock) {
            if (sessions == null) {
                String data = VgrApp.getSharedPreferences().getString("sessionDataKey", "");
                sessions = new Gson().fromJson(data, new SessionMapToken().getType());
                if (sessions == null) sessions = new HashMap<>();
            }
            return sessions;
        }
    }
}
