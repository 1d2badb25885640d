package app.download;

import java.util.HashMap;

/**
 * Carries the generic map type for Gson, which erasure would otherwise lose.
 */
public final class NotificationStateTypeToken extends u9.a_2<HashMap<Integer, NotificationStateStore.NotificationState>> {
}
