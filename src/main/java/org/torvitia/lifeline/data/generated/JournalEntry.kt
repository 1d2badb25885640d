/*
 * Parcelable journal note for one calendar date; the sync flag defaults to true and the user hash
 * to empty.
 */
package org.torvitia.lifeline.data.generated

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JournalEntry(
    val day: Int,
    val month: Int,
    var note: String,
    val year: Int,
    var is_synced: Boolean = true,
    var user_guid_hash: String = "",
) : Parcelable
