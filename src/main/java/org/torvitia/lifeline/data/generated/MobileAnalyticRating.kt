/*
 * Represents one content rating, with Gson-mapped fields and a hand-written Parcelable
 * implementation. Gson maps the eight annotated fields to snake_case names. The CREATOR and the
 * Parcel constructor rebuild an instance from what writeToParcel wrote. Both sides must keep the
 * same field order, because the values are read back by position.
 */
package org.torvitia.lifeline.data.generated

import android.os.Parcel
import android.os.Parcelable

class MobileAnalyticRating() : Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("contentratingid")
    var contentratingid: Int? = null

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("master_pageid")
    var masterPageid: Int? = 0

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("batch_guid")
    var batchGuid: String? = null

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("language_iso")
    var languageIso: String? = null

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("rating")
    var rating: Int? = 0

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("comment")
    var comment: String? = null

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("utc_actiondate")
    var utcActiondate: String? = null

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("utc_offset")
    var utcOffset: Int? = 0
    /**
     * id, hasBeenShown and hasBeenSent have no Gson annotations and are not written to the parcel,
     * so an unparcelled copy has them back at null and false.
     */
    var id: Int? = null
    var hasBeenShown: Boolean = false
    var hasBeenSent: Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MobileAnalyticRating> =
            object : Parcelable.Creator<MobileAnalyticRating> {
                override fun createFromParcel(parcel: Parcel): MobileAnalyticRating {
                    return MobileAnalyticRating(parcel)
                }

                override fun newArray(size: Int): Array<MobileAnalyticRating?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Reads values in writeToParcel's order, with batchGuid before masterPageid, unlike the
     * declaration order. Reordering only one side would put values in the wrong fields or make the
     * casts fail.
     */
    constructor(parcel: Parcel) : this() {
        // readValue gives null for a value written as null, so masterPageid, rating and utcOffset
        // can come back null despite their 0 defaults.
        contentratingid = parcel.readValue(Int::class.java.classLoader) as Int?
        batchGuid = parcel.readValue(String::class.java.classLoader) as String?
        masterPageid = parcel.readValue(Int::class.java.classLoader) as Int?
        languageIso = parcel.readValue(String::class.java.classLoader) as String?
        rating = parcel.readValue(Int::class.java.classLoader) as Int?
        comment = parcel.readValue(String::class.java.classLoader) as String?
        utcActiondate = parcel.readValue(String::class.java.classLoader) as String?
        utcOffset = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(contentratingid)
        parcel.writeValue(batchGuid)
        parcel.writeValue(masterPageid)
        parcel.writeValue(languageIso)
        parcel.writeValue(rating)
        parcel.writeValue(comment)
        parcel.writeValue(utcActiondate)
        parcel.writeValue(utcOffset)
    }

    override fun describeContents(): Int {
        return 0
    }

}
