/*
 * Carries a snapshot of audio player state (publication id, elapsed time, time left, progress and
 * playing flag) across a Parcel. writeToParcel writes each nullable field as a presence int, 0 for
 * null or 1 followed by the value, and CREATOR reads the same pairs back in the same order. This
 * lets null survive the round trip, where a bare int could not show it.
 */
package org.torvitia.lifeline.ui.collection.audio

import android.os.Parcel
import android.os.Parcelable

data class PlayerViewData(val publicationId: Int?, val currentTime: Int?, val timeLeft: Int?, val progressPosition: Int?,
                          val isPlaying: Boolean?) : Parcelable {
    /**
     * Defaults: publicationId and timeLeft are -1, currentTime and progressPosition are 0, and
     * isPlaying is false.
     */
    constructor() : this(-1, 0, -1, 0, false)

    /**
     * The field order here must match createFromParcel. For example, a null currentTime writes
     * only 0, and a currentTime of 42 writes 1 then 42.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if(publicationId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(publicationId)
        }
        if(currentTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(currentTime)
        }
        if(timeLeft == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(timeLeft)
        }
        if(progressPosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(progressPosition)
        }
        if(isPlaying == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean is stored as an int, 1 for true and 0 for false.
            out.writeInt(if(isPlaying) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<PlayerViewData> {
        override fun createFromParcel(parcel: Parcel): PlayerViewData {
            // Kotlin evaluates the arguments left to right, so the presence flag and value reads
            // happen in the order they were written.
            return PlayerViewData(
                if(parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if(parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if(parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if(parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if(parcel.readInt() == 0) {
                    null
                } else {
                    // Any nonzero value reads back as true.
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<PlayerViewData?> {
            return arrayOfNulls(size)
        }
    }
}
