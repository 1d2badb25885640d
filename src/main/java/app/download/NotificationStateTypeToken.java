/*
 * Captures the full generic map type so Gson can rebuild stored JSON as a HashMap of Integer keys
 * to notification states.
 */
package app.download;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class NotificationStateTypeToken extends TypeToken<HashMap<Integer, NotificationStateStore.NotificationState>> {
}
