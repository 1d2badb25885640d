/*
 * Parcelable link from a parent to one child publication. writeToParcel and the private parcel
 * constructor must agree on the order childid, publication, parentId. Collection also relies on
 * this format: it writes each child inline and reads it back through CREATOR.
 */
package org.torvitia.lifeline.data.generated

import android.os.Parcel
import android.os.Parcelable

data class ChildrenItem(
    var childid: Int = 0,
    var publication: Publication? = null,
    var parentId: Int = -1
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChildrenItem> {
        override fun createFromParcel(parcel: Parcel): ChildrenItem {
            return ChildrenItem(parcel)
        }

        override fun newArray(size: Int): Array<ChildrenItem?> {
            return arrayOfNulls(size)
        }
    }

    // The parameterless constructor starts with an unset child id.
    constructor() : this(childid = -1)

    /**
     * Calls the no-argument constructor first, so childid starts at -1 and is then overwritten
     * with parcel values, read in the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this() {
        childid = parcel.readInt()
        publication = parcel.readParcelable(ChildrenItem::class.java.classLoader)
        parentId = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes no class marker before the fields, so a reader must call CREATOR directly rather than
     * readParcelable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with( out) {
            writeInt(childid)
            writeParcelable(publication, flags)
            writeInt(parentId)
        }
    }
}
