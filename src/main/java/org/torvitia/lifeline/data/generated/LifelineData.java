package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the "lifeline_content" JSON object.
 */
public class LifelineData implements Serializable, Parcelable
{
    private static final long serialVersionUID = -8342276329104145336L;
    @SerializedName("lifeline_content") @Expose
    private LifelineContent data;
    private Map<Integer, Publication> pageIdPubMap;

    public static final Creator<LifelineData> CREATOR = new Creator<LifelineData>()
    {
        @Override
        public LifelineData createFromParcel(Parcel in) {
        return new LifelineData(in);
        }

        @Override
        public LifelineData[] newArray(int size) {
        return new LifelineData[size];
        }
    };

    public LifelineData(Parcel in) {
        // Reads the value and then the map, in the order writeToParcel writes them.
        this.data = (LifelineContent) in.readValue((Data.class.getClassLoader()));
        this.pageIdPubMap = in.readHashMap(Publication.class.getClassLoader());
    }

    @Override
    public int describeContents() {
    return 0;
    }

    /**
     * 
     * @return
     *     The data
     */
    public LifelineContent getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(LifelineContent data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        // Written after data. pageIdPubMap is only assigned when read from a parcel, so otherwise
        // it is written as null.
        dest.writeMap(pageIdPubMap);
    }
}
