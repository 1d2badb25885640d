/*
 * Carries one device's analytics upload: strings describing the device, app and batch, plus lists
 * of hits and ratings, mapped to JSON keys through Gson annotations. It also moves between Android
 * components as a Parcelable. writeToParcel writes the seven strings and then the two lists, and
 * the Parcel constructor reads them back in that same sequence, so the two methods must be changed
 * together.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStats implements Parcelable
{
    @SerializedName("device_id") @Expose
    public String deviceId;
    @SerializedName("batch_guid") @Expose
    public String batchGuid;
    @SerializedName("device_os") @Expose
    public String deviceOs;
    @SerializedName("device_model") @Expose
    public String deviceModel;
    @SerializedName("device_name") @Expose
    public String deviceName;
    @SerializedName("app_version") @Expose
    public String appVersion;
    @SerializedName("platform_os") @Expose
    public String platformOs;
    /**
     * Starts as an empty list because the Parcel constructor fills it with readList, which adds
     * into an existing list. Field initialisers run before the constructor body, so the list
     * already exists when it is filled. The ratings list below relies on the same thing.
     */
    @SerializedName("hits") @Expose
    public List<Hit> hits = new ArrayList<Hit>();
    @SerializedName("ratings") @Expose
    public List<MobileAnalyticRating> ratings = new ArrayList<MobileAnalyticRating>();

    /**
     * The Android framework uses this to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor or allocates an empty array of the requested size.
     */
    public static final Creator<DeviceStats> CREATOR = new Creator<DeviceStats>()
    {
        @Override
        public DeviceStats createFromParcel(Parcel in) {
        return new DeviceStats(in);
        }

        @Override
        public DeviceStats[] newArray(int size) {
        return new DeviceStats[size];
        }
    };

    /**
     * Each readValue takes the next entry in the parcel, so these reads must follow writeToParcel
     * exactly. A string written as null reads back as null.
     */
    public DeviceStats(Parcel in) {
        this.deviceId = ((String) in.readValue((String.class.getClassLoader())));
        this.batchGuid = ((String) in.readValue((String.class.getClassLoader())));
        this.deviceOs = ((String) in.readValue((String.class.getClassLoader())));
        this.deviceModel = ((String) in.readValue((String.class.getClassLoader())));
        this.deviceName = ((String) in.readValue((String.class.getClassLoader())));
        this.appVersion = ((String) in.readValue((String.class.getClassLoader())));
        this.platformOs = ((String) in.readValue((String.class.getClassLoader())));
        in.readList(this.hits, (Hit.class.getClassLoader()));
        in.readList(this.ratings, (MobileAnalyticRating.class.getClassLoader()));
    }

    public DeviceStats() {
    }

    @Override
    public int describeContents() {
    // Zero: the parcel holds no file descriptors.
    return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceId);
        dest.writeValue(batchGuid);
        dest.writeValue(deviceOs);
        dest.writeValue(deviceModel);
        dest.writeValue(deviceName);
        dest.writeValue(appVersion);
        dest.writeValue(platformOs);
        dest.writeList(hits);
        dest.writeList(ratings);
    }

}
