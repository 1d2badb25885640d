/*
 * Carries metadata for one video file, such as bit rate, target bit rate, dimensions, size, file
 * name, a creation time string and two numeric ids, as read from JSON by Gson. It can be moved as
 * either a Java-serialized object or an Android Parcel. Every mapped field is a boxed type, so a
 * key missing from the JSON stays null rather than 0.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoMetadata implements Serializable, Parcelable {
    /**
     * Fixed so Java serialization keeps accepting stored instances; changing it makes earlier
     * serialized forms fail to load.
     */
    private static final long serialVersionUID = 2624933887173302758L;

    @SerializedName("bit_rate")
    @Expose
    private Integer bitRate;

    @SerializedName("create_timestamp")
    @Expose
    private String createTimestamp;

    @SerializedName("filename")
    @Expose
    private String filename;

    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("maid")
    @Expose
    private Long maid;

    @SerializedName("metadataid")
    @Expose
    private Long metadataid;
    @SerializedName("size")
    @Expose
    private Long size;

    @SerializedName("target_bit_rate")
    @Expose
    private Integer targetBitRate;

    @SerializedName("width")
    @Expose
    private Integer width;

    /**
     * Has no JSON mapping and is not written to the Parcel, so it is 0 after unparceling, while
     * Java serialization does keep it.
     */
    private int id;

    /**
     * Gson and other code build instances here, with every mapped field null and id 0.
     */
    public VideoMetadata() {
    }

    /**
     * @return The bitRate
     */
    public Integer getBitRate() {
        return bitRate;
    }

    /**
     * @param bitRate The bit_rate
     */
    public void setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * @return The createTimestamp
     */
    public String getCreateTimestamp() {
        return createTimestamp;
    }

    /**
     * @param createTimestamp The create_timestamp
     */
    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    /**
     * @return The filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename The filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return The height
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * @param height The height
     */
    public void setHeight(Integer height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The maid
     */
    public Long getMaid() {
        return maid;
    }

    /**
     * @param maid The maid
     */
    public void setMaid(Long maid) {
        this.maid = maid;
    }

    /**
     * @return The metadataid
     */
    public Long getMetadataid() {
        return metadataid;
    }

    /**
     * @param metadataid The metadataid
     */
    public void setMetadataid(Long metadataid) {
        this.metadataid = metadataid;
    }

    /**
     * @return The size
     */
    public Long getSize() {
        return size;
    }

    /**
     * @param size The size
     */
    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * @return The targetBitRate
     */
    public Integer getTargetBitRate() {
        return targetBitRate;
    }

    /**
     * @param targetBitRate The target_bit_rate
     */
    public void setTargetBitRate(Integer targetBitRate) {
        this.targetBitRate = targetBitRate;
    }

    /**
     * @return The width
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * @param width The width
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Reads the nine mapped fields in the order writeToParcel writes them; readValue returns null
     * for a value written as null, so absent values stay null.
     */
    public VideoMetadata(Parcel in) {
        bitRate = (Integer) in.readValue(Integer.class.getClassLoader());
        createTimestamp = (String) in.readValue(String.class.getClassLoader());
        filename = (String) in.readValue(String.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        maid = (Long) in.readValue(Long.class.getClassLoader());
        metadataid = (Long) in.readValue(Long.class.getClassLoader());
        size = (Long) in.readValue(Long.class.getClassLoader());
        targetBitRate = (Integer) in.readValue(Integer.class.getClassLoader());
        width = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its type, so nulls and boxed numbers round-trip as
        // written. The order must match the Parcel constructor.
        out.writeValue(bitRate);
        out.writeValue(createTimestamp);
        out.writeValue(filename);
        out.writeValue(height);
        out.writeValue(maid);
        out.writeValue(metadataid);
        out.writeValue(size);
        out.writeValue(targetBitRate);
        out.writeValue(width);
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<VideoMetadata> CREATOR = new Parcelable.Creator<VideoMetadata>() {
        @Override
        public VideoMetadata createFromParcel(Parcel in) {
            return new VideoMetadata(in);
        }

        @Override
        public VideoMetadata[] newArray(int size) {
            return new VideoMetadata[size];
        }
    };
}
