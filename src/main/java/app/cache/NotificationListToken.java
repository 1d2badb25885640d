/*
 * Gson type token for a Queue of OSNotification, keeping the element type when deserializing.
 */
package app.cache;

import com.google.gson.reflect.TypeToken;
import com.onesignal.OSNotification;

import java.util.Queue;

@SuppressWarnings("serial")
public final class NotificationListToken extends TypeToken<Queue<OSNotification>> { }
