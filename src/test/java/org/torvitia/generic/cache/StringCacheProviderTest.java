/*
 * Writes two timed entries, one a second in the past and one an hour ahead, a plain entry, and an
 * unprefixed long straight into the default preferences. Only then does it build a new
 * StringCacheProvider on the same prefix. The new instance still holds the expired entry right
 * after construction and has dropped it once the main looper has run for 300 ms, so the test
 * expects removal on the looper, not in the constructor.
 */
package org.torvitia.generic.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Timed entries (a tape's reminder until it starts) are dropped once past, shortly after start-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringCacheProviderTest {
    @Test
    public void expiredTimedEntriesGoAtStartUp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        StringCacheProvider cache = new StringCacheProvider(prefs, "tsncp-");
        cache.timedPut("past", new CachedDateTime(now - 1000));
        cache.timedPut("future", new CachedDateTime(now + 3_600_000));
        cache.put("page", "<html/>");
        prefs.edit().putLong("other-past", now - 1000).apply();
        // Running the main looper lets any work posted by the first cache finish before the second
        // one is built.
        shadowOf(Looper.getMainLooper()).idle();

        StringCacheProvider restarted = new StringCacheProvider(prefs, "tsncp-");
        assertTrue(restarted.has("past"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(restarted.has("past"));
        assertTrue(restarted.has("future"));
        assertEquals("<html/>", restarted.get("page"));
        // other-past lacks the tsncp- prefix, so the cleanup leaves it although it holds a past
        // time, and size counts only future and page, giving 2.
        assertTrue(prefs.contains("other-past"));
        assertEquals(2, restarted.size());
    }
}
