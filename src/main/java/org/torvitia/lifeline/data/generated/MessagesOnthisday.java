/*
 * Holds a product reference for a messages-on-this-day entry, made of an id string, an optional
 * integer identity and a title, keyed to PascalCase JSON names for Gson. It is Parcelable, but the
 * parcel order (id, title, identity) differs from the field declaration order. writeToParcel and
 * the Parcel constructor must therefore be kept in step with each other, not with the field list.
 */
package org.torvitia.lifeline.data.generated;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesOnthisday implements Parcelable
{
    @SerializedName("ProductID") @Expose
    private String productID;
    /**
     * A boxed Integer, so a missing or null JSON value stays null instead of defaulting to 0, and
     * it parcels as null too.
     */
    @SerializedName("ProductIdentityID") @Expose
    private Integer productIdentityID;
    @SerializedName("ProductTitle") @Expose
    private String productTitle;

    public static final Creator<MessagesOnthisday> CREATOR = new Creator<MessagesOnthisday>()
    {
        @Override
    public MessagesOnthisday createFromParcel(Parcel in) {
        return new MessagesOnthisday(in);
        }

        @Override
    public MessagesOnthisday[] newArray(int size) {
        return new MessagesOnthisday[size];
        }
    };

    public MessagesOnthisday(Parcel in) {
        this.productID = ((String) in.readValue((String.class.getClassLoader())));
        this.productTitle = ((String) in.readValue((String.class.getClassLoader())));
        // The identity is read last because writeToParcel writes it last. Swapping it with the
        // title read would cast a String to Integer and fail.
        this.productIdentityID = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public MessagesOnthisday() {
    }

    @Override
    public int describeContents() {
    return 0;
    }

    /**
     * 
     * @return
     *     The productID
     */
    public String getProductID() {
    return productID;
    }

    /**
     * 
     * @param productID
     *     The ProductID
     */
    public void setProductID(String productID) {
    this.productID = productID;
    }
    
    /**
     * 
     * @return
     *     The productIdentityID
     */
    public Integer getProductIdentityID() {
    return productIdentityID;
    }

    /**
     * 
     * @param productIdentityID
     *     The ProductIdentityID
     */
    public void setProductIdentityID(Integer productIdentityID) {
    this.productIdentityID = productIdentityID;
    }
    
    /**
     * 
     * @return
     *     The productTitle
     */
    public String getProductTitle() {
    return productTitle;
    }

    /**
     * 
     * @param productTitle
     *     The ProductTitle
     */
    public void setProductTitle(String productTitle) {
    this.productTitle = productTitle;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    // The order of these writes fixes the parcel layout: id, then title, then identity.
    dest.writeValue(productID);
    dest.writeValue(productTitle);
    dest.writeValue(productIdentityID);
    }

}
