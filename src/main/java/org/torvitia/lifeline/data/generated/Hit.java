/*
 * Records one analytics hit: page and action ids, timestamps, media percentage and duration, a
 * snooze date, and the coordinates and place names where it occurred. Gson maps the fields to
 * snake_case JSON keys. Parcelable support writes all eighteen fields with writeValue in
 * declaration order, and the Parcel constructor reads them back in that same order, so adding or
 * moving a field means editing both methods at the same position.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hit implements Parcelable
{
    @SerializedName("analyticid") @Expose
    public int analyticid;
    /**
     * Declared as Object, but the Parcel constructor casts the value it reads to String, so only a
     * String or null can round-trip through a parcel. The same holds for timezone.
     */
    @SerializedName("batch_guid") @Expose
    public Object batchGuid;
    @SerializedName("pageid") @Expose
    public int pageid;
    @SerializedName("utc_actiondate") @Expose
    public String utcActiondate;
    @SerializedName("action_type") @Expose
    public int actionType;
    @SerializedName("referer_source") @Expose
    public int refererSource;
    @SerializedName("timezone") @Expose
    public Object timezone;
    @SerializedName("media_pct") @Expose
    public int mediaPct;
    @SerializedName("duration_milli") @Expose
    public int durationMilli;
    @SerializedName("snooze_date") @Expose
    public String snoozeDate;
    @SerializedName("latitude") @Expose
    public double latitude;
    @SerializedName("longitude") @Expose
    public double longitude;
    /**
     * The place-name fields start as empty strings, so a Hit made with the no-arg constructor has
     * non-null text until assigned. The Parcel constructor overwrites them with whatever was
     * written, including null.
     */
    @SerializedName("city_name") @Expose
    public String cityName = "";
    @SerializedName("country") @Expose
    public String country = "";
    @SerializedName("country_code") @Expose
    public String countryCode = "";
    @SerializedName("region") @Expose
    public String region = "";
    @SerializedName("region_name") @Expose
    public String regionName = "";
    @SerializedName("zip") @Expose
    public String zip = "";

    public static final Creator<Hit> CREATOR = new Creator<Hit>()
    {
        @Override
        public Hit createFromParcel(Parcel in) {
        return new Hit(in);
        }

        @Override
        public Hit[] newArray(int size) {
        return new Hit[size];
        }
    };

    /**
     * The int fields were written as boxed Integer values. When the parcel comes from
     * writeToParcel, each cast gets a non-null value and unboxing succeeds. Reading out of order
     * would misalign every later field.
     */
    public Hit(Parcel in) {
        this.analyticid = (Integer) in.readValue((Integer.class.getClassLoader()));
        this.batchGuid = ((String) in.readValue((String.class.getClassLoader())));
        this.pageid = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.utcActiondate = ((String) in.readValue((String.class.getClassLoader())));
        this.actionType = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.refererSource = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.timezone = ((String) in.readValue((String.class.getClassLoader())));
        this.mediaPct = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.durationMilli = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.snoozeDate = ((String) in.readValue((String.class.getClassLoader())));
        // The doubles were written boxed, so they come back as Double and are unboxed into the
        // primitive fields.
        this.latitude = ((Double) in.readValue((double.class.getClassLoader())));
        this.longitude = ((Double) in.readValue((double.class.getClassLoader())));
        this.cityName = ((String) in.readValue((String.class.getClassLoader())));
        this.country = ((String) in.readValue((String.class.getClassLoader())));
        this.countryCode = ((String) in.readValue((String.class.getClassLoader())));
        this.region = ((String) in.readValue((String.class.getClassLoader())));
        this.regionName = ((String) in.readValue((String.class.getClassLoader())));
        this.zip = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Hit() {
    }

    @Override
    public int describeContents() {
    return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The position of each write defines the parcel layout that the Parcel constructor reads;
        // primitives are boxed by writeValue.
        dest.writeValue(analyticid);
        dest.writeValue(batchGuid);
        dest.writeValue(pageid);
        dest.writeValue(utcActiondate);
        dest.writeValue(actionType);
        dest.writeValue(refererSource);
        dest.writeValue(timezone);
        dest.writeValue(mediaPct);
        dest.writeValue(durationMilli);
        dest.writeValue(snoozeDate);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(cityName);
        dest.writeValue(country);
        dest.writeValue(countryCode);
        dest.writeValue(region);
        dest.writeValue(regionName);
        dest.writeValue(zip);
    }

}
