/*
 * Holds a push notification's title, body text and sound name, keyed to snake_case JSON names for
 * Gson. It supports Java serialization, pinned by serialVersionUID, and Android parceling. For
 * parceling, writeToParcel writes the three strings in declaration order and the Parcel
 * constructor reads them back in that order.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pn implements Serializable, Parcelable
{
    /**
     * A fixed id, so previously serialized instances still load after compatible edits. Changing
     * it makes Java serialization reject earlier serialized data with an InvalidClassException.
     */
    private static final long serialVersionUID = -4403728817570520051L;
    @SerializedName("notification_title") @Expose
    private String notificationTitle;
    @SerializedName("notification_content") @Expose
    private String notificationContent;
    @SerializedName("android_sound") @Expose
    private String androidSound;

    /**
     * The framework calls this to rebuild a Pn from a Parcel, by delegating to the Parcel
     * constructor, or to allocate an array of them.
     */
    public static final Creator<Pn> CREATOR = new Creator<Pn>()
    {
        @Override
public Pn createFromParcel(Parcel in) {
        return new Pn(in);
        }

        @Override
public Pn[] newArray(int size) {
        return new Pn[size];
        }
    };

    /**
     * Each readValue takes the next entry, so the three reads must follow writeToParcel's order. A
     * null string round-trips as null.
     */
    public Pn(Parcel in) {
        this.notificationTitle = ((String) in.readValue((String.class.getClassLoader())));
        this.notificationContent = ((String) in.readValue((String.class.getClassLoader())));
        this.androidSound = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Pn() {
    }

    @Override
    public int describeContents() {
    return 0;
    }

    /**
     * 
     * @return
     *     The notificationTitle
     */
    public String getNotificationTitle() {
    return notificationTitle;
    }

    /**
     * 
     * @param notificationTitle
     *     The notification_title
     */
    public void setNotificationTitle(String notificationTitle) {
    this.notificationTitle = notificationTitle;
    }
    
    
    /**
     * 
     * @return
     *     The notificationContent
     */
    public String getNotificationContent() {
    return notificationContent;
    }

    /**
     * 
     * @param notificationContent
     *     The notification_content
     */
    public void setNotificationContent(String notificationContent) {
    this.notificationContent = notificationContent;
    }
    
    
    /**
     * 
     * @return
     *     The androidSound
     */
    public String getAndroidSound() {
    return androidSound;
    }

    /**
     * 
     * @param androidSound
     *     The android_sound
     */
    public void setAndroidSound(String androidSound) {
    this.androidSound = androidSound;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    // The layout is title, content, sound, matching the read order in the Parcel constructor.
    dest.writeValue(notificationTitle);
        dest.writeValue(notificationContent);
        dest.writeValue(androidSound);
    }

}
