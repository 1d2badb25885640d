/*
 * Parcelable, Gson-mapped page collection holding assets, child links, an ordered list of child
 * publications, and publish and expiry date strings. The date getters parse those strings as New
 * York or local time, depending on uselocaltime and the category, and isPublished compares the
 * current time against them. The parcel format writes each list as a 0/1 null flag, then a size
 * and the items, followed by the scalar fields. The private parcel constructor must read exactly
 * this sequence.
 */
package org.torvitia.lifeline.data.generated

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import app.download.DateTimeFormatHelper
import java.util.Date
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.LifeLineType
import org.torvitia.lifeline.error.InvalidDateStringException

data class Collection(
    var assets: List<Asset>? = listOf(),
    var children: List<ChildrenItem>? = listOf(),
    var orderedChildPublications : List<Publication>? = null,
    @SerializedName("lifeline_type") var lifelineType: Int = 8,
    var pageid: Int = -1,
    var title: String = "",
    var categoryid: Int = 36,
    @SerializedName("publishdate") var publishdate: String = "",
    @SerializedName("expiredate") var expiredate: String = "",
    @SerializedName("uselocaltime") var uselocaltime: Int = 0,
    @SerializedName("master_pageid") var masterPageid: Int = -1
) : Parcelable {


    companion object CREATOR : Parcelable.Creator<Collection> {
        override fun createFromParcel(parcel: Parcel): Collection {
            return Collection(parcel)
        }

        override fun newArray(size: Int): Array<Collection?> {
            return arrayOfNulls(size)
        }
    }

    // Reads the fields in the order writeToParcel writes them.
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this() {
        // A 0 flag means the list was null; otherwise the next int is the item count. For example,
        // two assets arrive as 1, 2, asset, asset.
        if (parcel.readInt() == 0) {
            assets = null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<Asset?>(size)
            for (i in 0 until size) {
                list.add(parcel.readParcelable(Collection::class.java.classLoader))
            }
            // The unchecked cast keeps any items returned by readParcelable as they are, inside a
            // list typed as non-null.
            assets = list as List<Asset>
        }
        if (parcel.readInt() == 0) {
            children = null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<ChildrenItem>(size)
            for (i in 0 until size) {
                // Children are written without a class marker by ChildrenItem.writeToParcel, so
                // they must be read here through CREATOR, not readParcelable.
                list.add(ChildrenItem.CREATOR.createFromParcel(parcel))
            }
            children = list
        }
        if (parcel.readInt() == 0) {
            orderedChildPublications = null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<Publication?>(size)
            for (i in 0 until size) {
                list.add(parcel.readParcelable(Collection::class.java.classLoader))
            }
            orderedChildPublications = list as List<Publication>
        }
        lifelineType = parcel.readInt()
        pageid = parcel.readInt()

        // writeToParcel always writes the non-null title and date strings, so the !! holds for
        // parcels it produced.
        title = parcel.readString()!!
        categoryid = parcel.readInt()
        publishdate = parcel.readString()!!
        expiredate = parcel.readString()!!
        uselocaltime = parcel.readInt()
        masterPageid = parcel.readInt()
    }

    /**
     * Expiry is read as New York time unless uselocaltime is nonzero; an unparseable string gives
     * DateTime(0L).
     */
    fun getExpireDateTime(): DateTime {
        return try {
            if (uselocaltime == 0) {
                DateTimeFormatHelper.getInstance().parseNewYork(this.expiredate)
            } else {
                DateTimeFormatHelper.getInstance().parseLocal(this.expiredate)
            }
        } catch (e: InvalidDateStringException) {
            e.toString()
            DateTime(0L)
        }
    }

    /**
     * For the qotd category the publish string is always parsed as local time, whatever
     * uselocaltime is. Otherwise it is parsed as New York time when uselocaltime is 0. An
     * unparseable string gives DateTime(0L), the epoch.
     */
    fun getPublishDateTime(): DateTime {
        return try {
            if (categoryid == ContentCategory.qotd.id) {
                DateTimeFormatHelper.getInstance().parseLocal(this.publishdate)
            } else {
                if (uselocaltime == 0) {
                    DateTimeFormatHelper.getInstance().parseNewYork(this.publishdate)
                } else {
                    DateTimeFormatHelper.getInstance().parseLocal(this.publishdate)
                }
            }
        } catch (e: InvalidDateStringException) {
            e.toString()
            DateTime(0L)
        }
    }

    private fun isBetweenPublishAndExpireDates(): Boolean {
        // Only the value 1 takes the second branch, while the date getters treat any nonzero
        // uselocaltime as local time. A value such as 2 therefore parses as local time but is
        // compared here in the first branch. Subtracting one millisecond makes the publish instant
        // inclusive: with publish at 10:00:00.000 and now at 10:00:00.000 the check is true, while
        // now equal to the expiry gives false. An unparseable expiry becomes the epoch, so the
        // collection is never published.
        return if (uselocaltime != 1) {
            val now = DateTime()
            // The publish time is shifted back by one millisecond before the compare; the result is true only when
            // both the publish and expiry checks pass.
            now.isAfter(getPublishDateTime().minusMillis(1)) && now.isBefore(getExpireDateTime())
        } else {
            // With uselocaltime set to 1, the current time is built from Date() and converted with
            // withZone(DateTimeZone.UTC) before comparing.
            val localNow = DateTime(Date()).withZone(DateTimeZone.UTC)
            val eventPublish = getPublishDateTime().minusMillis(1)
            val eventExpire = getExpireDateTime()
            localNow.isAfter(
                eventPublish
            ) && localNow.isBefore(
                eventExpire
            )
        }
    }

    /**
     * Returns false before the publish time and at or after the expiry time.
     */
    fun isPublished(): Boolean {
        return isBetweenPublishAndExpireDates()
    }

    /**
     * Writes this object to a parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Writes the null flag, then the size, then each asset with writeParcelable, which
            // records its class so readParcelable in the constructor can rebuild it.
            if (assets != null) {
                writeInt(1)
                writeInt(assets!!.size)
                for(asset in assets!!) {
                    writeParcelable(asset, flags)
                }
            } else {
                writeInt(0)
            }
            if(children != null) {
                writeInt(1)
                writeInt(children!!.size)
                for(child in children!!) {
                    // Each child is written inline, not through writeParcelable, to match the
                    // CREATOR read in the parcel constructor.
                    child.writeToParcel(out = out, flags = flags)
                }
            } else {
                writeInt(0)
            }
            if(orderedChildPublications != null) {
                writeInt(1)
                writeInt(orderedChildPublications!!.size)
                for(pub in orderedChildPublications!!) {
                    out.writeParcelable(pub, flags)
                }
            } else {
                writeInt(0)
            }
            // The scalars follow the three lists in the order the parcel constructor reads them.
            // Reordering either side shifts every later field.
            writeInt(lifelineType)
            writeInt(pageid)
            writeString(title)
            writeInt(categoryid)
            writeString(publishdate)
            writeString(expiredate)
            writeInt(uselocaltime)
            writeInt(masterPageid)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns a new mutable list of the matching ordered child publications, or an empty list when
     * orderedChildPublications is null. Assets and children are not consulted.
     */
    fun  filterChildPublications(predicate: (Publication?) -> Boolean): List<Publication> {
        return orderedChildPublications?.filterTo(mutableListOf(), predicate) ?: emptyList()
    }

    /**
     * Maps the raw lifelineType integer to its enum through LifeLineType's lookup;
     * lifelineCategory does the same for categoryid through ContentCategory.forCode.
     */
    fun lifelineType(): LifeLineType {
        return LifeLineType.getLifelineTypeForValue(lifelineType)
    }

    fun lifelineCategory(): ContentCategory {
        return ContentCategory.forCode(categoryid)
    }
}
