package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import json.ApiField;
import json.ApiName;

/**
 * One analytics event inside a DeviceStats batch; location fields default to empty strings rather
 * than null.
 */
public class Hit implements Parcelable
{
    @ApiName("analyticid") @ApiField
    public int analyticid;
    /**
     * Declared as Object but written and read as a String; any other type stored here makes the
     * cast in the Parcel constructor throw ClassCastException.
     */
    @ApiName("batch_guid") @ApiField
    public Object batchGuid;
    @ApiName("pageid") @ApiField
    public int pageid;
    @ApiName("utc_actiondate") @ApiField
    public String utcActiondate;
    @ApiName("action_type") @ApiField
    public int actionType;
    @ApiName("referer_source") @ApiField
    public int refererSource;
    /**
     * Same rule as batchGuid: only a String or null survives the Parcel round trip.
     */
    @ApiName("timezone") @ApiField
    public Object timezone;
    @ApiName("media_pct") @ApiField
    public int mediaPct;
    @ApiName("duration_milli") @ApiField
    public int durationMilli;
    @ApiName("snooze_date") @ApiField
    public String snoozeDate;
    @ApiName("latitude") @ApiField
    public double latitude;
    @ApiName("longitude") @ApiField
    public double longitude;
    @ApiName("city_name") @ApiField
    public String cityName = "";
    @ApiName("country") @ApiField
    public String country = "";
    @ApiName("country_code") @ApiField
    public String countryCode = "";
    @ApiName("region") @ApiField
    public String region = "";
    @ApiName("region_name") @ApiField
    public String regionName = "";
    @ApiName("zip") @ApiField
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
     * Fields are read in the same order writeToParcel writes them. The int and double fields are
     * unboxed, so a null read for any of them would throw NullPointerException.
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
        this.latitude = ((Double) in.readValue((double.class.getClassLoader())));
        this.longitude = ((Double) in.readValue((double.class.getClassLoader())));
        // A Parcel copy replaces the empty-string defaults with whatever was written, which can be
        // null if a field was set to null.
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
