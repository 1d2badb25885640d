/*
 * Bundles a list of Entry notes with one LogData record.
 */
package org.torvitia.lifeline.data.generated

data class JournalPost(
    val Entries: List<Entry>,
    val LogData: LogData
)
