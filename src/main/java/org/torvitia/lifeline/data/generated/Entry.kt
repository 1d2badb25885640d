/*
 * Holds one dated note, used in JournalPost's Entries list.
 */
package org.torvitia.lifeline.data.generated

data class Entry(
    val Day: Int,
    val Month: Int,
    val Note: String,
    val Year: Int
)
