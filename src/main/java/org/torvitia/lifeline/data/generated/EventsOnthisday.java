/*
 * Holds a single on-this-day text, bound to the JSON key otd_text for Gson. It parcels as one
 * value, so the Parcel constructor reads back the single entry that writeToParcel writes.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsOnthisday implements Parcelable
{
    @SerializedName("otd_text") @Expose
    private String otdText;

    public static final Creator<EventsOnthisday> CREATOR = new Creator<EventsOnthisday>()
    {
        @Override
    public EventsOnthisday createFromParcel(Parcel in) {
        return new EventsOnthisday(in);
        }

        @Override
    public EventsOnthisday[] newArray(int size) {
        return new EventsOnthisday[size];
        }
    };

    public EventsOnthisday(Parcel in) {
        // Reads the only value writeToParcel writes; a null text is written and read back as null.
        this.otdText = (String) in.readValue((String.class.getClassLoader()));
    }

    public EventsOnthisday() {
    }

    @Override
    public int describeContents() {
    return 0;
    }

    /**
     * 
     * @return
     *     The otdText
     */
    public String getOtdText() {
    return otdText;
    }

    /**
     * 
     * @param otdText
     *     The otd_text
     */
    public void setOtdText(String otdText) {
    this.otdText = otdText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(otdText);
    }

}
