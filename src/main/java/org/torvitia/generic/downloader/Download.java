/*
 * Plain data record for one download: its identifier, name, source, destination, byte progress and
 * status. It implements Parcelable so it can be passed between Android components; writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order.
 */
package org.torvitia.generic.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Download representation for Download management.
 */
public class Download implements Parcelable {
    /**
     * Values held in status; a new Download starts as PENDING.
     */
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_FAILURE = "FAILURE";

    public String id; // DataBase identifier.
    public String title; // Name of the download.
    public String url; // Source url of the download.
    public String dest; // Destination path of the file.

    /**
     * Neither constructor sets stored or size, so both start at zero until filled in.
     */
    public long stored; // Number of bytes downloaded.
    public long size; // Total size of the download.

    public String status = Download.STATUS_PENDING;
    /**
     * Starts as an empty string rather than null, so it can be read without a null check.
     */
    public String extra_status = "";

    public Download() {

    }

    public Download(String url, String dest) {
        this.url = url;
        this.dest = dest;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    private Download(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.dest = in.readString();
        this.stored = in.readLong();
        this.size = in.readLong();
        this.status = in.readString();
        this.extra_status = in.readString();
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, so every field is always written.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(this.dest);
        dest.writeLong(stored);
        dest.writeLong(size);
        dest.writeString(status);
        dest.writeString(extra_status);
    }

    /**
     * Android uses CREATOR to rebuild a Download from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
