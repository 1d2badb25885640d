/*
 * Feedback form payload that Gson serializes under lowercase JSON keys and that Android can pass
 * between components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * field order, since values are read back by position.
 */
package org.torvitia.lifeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Feedback implements Parcelable {

    /**
     * Reads the eight values in exactly the order writeToParcel writes them. Adding or reordering
     * a field needs the same change in both places, or values land in the wrong fields.
     */
    public Feedback(Parcel in) {
        this.pageId = (int) in.readValue((int.class.getClassLoader()));
        this.message = (String) in.readValue((String.class.getClassLoader()));
        this.catalogId = (int) in.readValue((int.class.getClassLoader()));
        this.email = (String) in.readValue((String.class.getClassLoader()));
        this.country = (String) in.readValue((String.class.getClassLoader()));
        this.name = (String) in.readValue((String.class.getClassLoader()));
        this.userAgent = (String) in.readValue((String.class.getClassLoader()));
        this.ipAddress = (String) in.readValue((String.class.getClassLoader()));
    }

    @SerializedName("pageid")
    public int pageId;

    @SerializedName("message")
    public String message;

    @SerializedName("catalogid")
    public int catalogId;

    @SerializedName("email")
    public String email;

    @SerializedName("country")
    public String country;
    @SerializedName("name")
    public String name;

    @SerializedName("useragent")
    public String userAgent;

    @SerializedName("ipaddress")
    public String ipAddress;

    /**
     * Parcelable requires this object so Android can rebuild instances through the Parcel
     * constructor and size arrays of them.
     */
    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * writeValue boxes each int and tags every value with its type, and the constructor's
     * readValue uses that tag to restore it.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pageId);
        dest.writeValue(message);
        dest.writeValue(catalogId);
        dest.writeValue(email);
        dest.writeValue(country);
        dest.writeValue(name);
        dest.writeValue(userAgent);
        dest.writeValue(ipAddress);
    }

    /**
     * Creates an empty instance whose fields the caller fills in, as LocationCallback does.
     */
    public Feedback() {
    }
}
