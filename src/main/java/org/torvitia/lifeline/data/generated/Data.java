/*
 * Wraps the lifeline_content object of a JSON response in a single field so it can be parsed by
 * Gson and handed between Android components as a Parcelable or Serializable. The Parcel
 * constructor and writeToParcel carry only that one field. It is written with writeValue and read
 * back using LifelineContent's class loader, so both sides must change together if fields are
 * added.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data implements Serializable, android.os.Parcelable
{

    @SerializedName("lifeline_content")
    @Expose
    private LifelineContent lifelineContent;
    private final static long serialVersionUID = 871177815755720890L;
    public final static Parcelable.Creator<Data> CREATOR = new Creator<Data>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        public Data[] newArray(int size) {
            return (new Data[size]);
        }

    }
            ;

    public Data() {
    }

    /**
     * 
     * @param in
     */
    public Data(Parcel in) {
        // readValue returns Object, and the cast relies on the parcel holding exactly what
        // writeToParcel wrote.
        this.lifelineContent = ((LifelineContent) in.readValue((LifelineContent.class.getClassLoader())));
    }

    /**
     * 
     * @return
     *     The lifelineContent
     */
    public LifelineContent getLifelineContent() {
        return lifelineContent;
    }

    /**
     * 
     * @param lifelineContent
     *     The lifeline_content
     */
    public void setLifelineContent(LifelineContent lifelineContent) {
        this.lifelineContent = lifelineContent;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lifelineContent);
    }

}
