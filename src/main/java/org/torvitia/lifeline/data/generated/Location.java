/*
 * Holds a looked-up location record: status, query, network and organisation names, place names,
 * time zone, postcode and coordinates, bound to camelCase JSON keys for Gson. It implements
 * Parcelable by writing all fourteen fields with writeValue in declaration order, and the Parcel
 * constructor reads them back in that same order.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location implements Parcelable
{
    @SerializedName("as") @Expose
    public String as;
    @SerializedName("city") @Expose
    public String city;
    @SerializedName("country") @Expose
    public String country;
    @SerializedName("countryCode") @Expose
    public String countryCode;
    @SerializedName("isp") @Expose
    public String isp;
    /**
     * lat and lon are primitives, so when the JSON lacks these keys they stay at 0.0 rather than
     * null.
     */
    @SerializedName("lat") @Expose
    public double lat;
    @SerializedName("lon") @Expose
    public double lon;
    @SerializedName("org") @Expose
    public String org;
    @SerializedName("query") @Expose
    public String query;
    @SerializedName("region") @Expose
    public String region;
    @SerializedName("regionName") @Expose
    public String regionName;
    @SerializedName("status") @Expose
    public String status;
    @SerializedName("timezone") @Expose
    public String timezone;
    @SerializedName("zip") @Expose
    public String zip;

    public static final Creator<Location> CREATOR = new Creator<Location>()
    {
        @Override
public Location createFromParcel(Parcel in) {
        return new Location(in);
        }

        @Override
public Location[] newArray(int size) {
        return new Location[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, one readValue per field. Strings
     * written as null read back as null.
     */
    public Location(Parcel in) {
        this.as = ((String) in.readValue((String.class.getClassLoader())));
        this.city = ((String) in.readValue((String.class.getClassLoader())));
        this.country = ((String) in.readValue((String.class.getClassLoader())));
        this.countryCode = ((String) in.readValue((String.class.getClassLoader())));
        this.isp = ((String) in.readValue((String.class.getClassLoader())));
        // The coordinates were written as boxed Double values, so the cast yields a non-null value
        // to unbox when the parcel came from writeToParcel.
        this.lat = ((Double) in.readValue((double.class.getClassLoader())));
        this.lon = ((Double) in.readValue((double.class.getClassLoader())));
        this.org = ((String) in.readValue((String.class.getClassLoader())));
        this.query = ((String) in.readValue((String.class.getClassLoader())));
        this.region = ((String) in.readValue((String.class.getClassLoader())));
        this.regionName = ((String) in.readValue((String.class.getClassLoader())));
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.timezone = ((String) in.readValue((String.class.getClassLoader())));
        this.zip = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Location() {
    }

    @Override
    public int describeContents() {
    return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout; any change here needs the matching change in the
        // Parcel constructor.
        dest.writeValue(as);
        dest.writeValue(city);
        dest.writeValue(country);
        dest.writeValue(countryCode);
        dest.writeValue(isp);
        // writeValue boxes the primitive doubles, which is why the constructor casts them back
        // from Double.
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeValue(org);
        dest.writeValue(query);
        dest.writeValue(region);
        dest.writeValue(regionName);
        dest.writeValue(status);
        dest.writeValue(timezone);
        dest.writeValue(zip);
    }

}
