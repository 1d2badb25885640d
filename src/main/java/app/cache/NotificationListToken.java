package app.cache;

import app.reflect.TypeToken;
import com.onesignal.OSNotification;

import java.util.Queue;

@SuppressWarnings("serial")
public final class NotificationListToken extends TypeToken<Queue<OSNotification>> { }
