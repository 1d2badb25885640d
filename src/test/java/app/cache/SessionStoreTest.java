package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvitia.generic.VgrApp;

/** Resume positions are kept per publication and survive a new store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VgrApp.class)
public class SessionStoreTest {
    @Test
    public void savedPositionIsReadByTheNextStore() throws Exception {
        SessionStore store = new SessionStore();
        // Nothing is stored for id 7 yet.
        assertNull(store.getSession(7));
        SessionData data = new SessionData();
        data.id = 7;
        data.timestamp = 93_000L;
        store.saveSession(data);

        // the map is written on a background thread
        for (int i = 0; i < 100 && !VgrApp.getSharedPreferences().contains("sessionDataKey"); i++) {
            // Polls up to 100 times at 50 ms each, about 5 seconds, for the key to appear.
            Thread.sleep(50);
        }
        // A new store reads what was written to preferences, not the first store's memory.
        assertEquals(93_000L, new SessionStore().getSession(7).timestamp);
    }
}
