// Stand-in written for this project: replaces OneSignal's OSNotification (the OneSignal SDK is not served by the
// registry). A push as the app's handlers read it; plain fields, so it can be stored as JSON.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotification {
    /** The id of the Android notification this push is shown under. */
    public int androidNotificationId;
    private String notificationId;
    private String title;
    private String body;
    private String sound;
    private String groupKey;
    private String groupMessage;
    private String additionalData;

    /**
     * Reads a push payload: "notificationId", "androidNotificationId", "title", "body", "sound", "groupKey",
     * "groupMessage" and the object "additionalData".
     */
    public OSNotification(JSONObject payload) {
        notificationId = payload.optString("notificationId", null);
        androidNotificationId = payload.optInt("androidNotificationId",
                notificationId != null ? notificationId.hashCode() : (int) System.currentTimeMillis());
        title = payload.optString("title", null);
        body = payload.optString("body", null);
        sound = payload.optString("sound", null);
        groupKey = payload.optString("groupKey", null);
        groupMessage = payload.optString("groupMessage", null);
        JSONObject data = payload.optJSONObject("additionalData");
        additionalData = data == null ? null : data.toString();
    }

    public int getAndroidNotificationId() {
        return androidNotificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getSound() {
        return sound;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupMessage() {
        return groupMessage;
    }

    /** The payload's custom data, null when it has none. */
    public JSONObject getAdditionalData() {
        try {
            return additionalData == null ? null : new JSONObject(additionalData);
        } catch (JSONException e) {
            return null;
        }
    }
}
