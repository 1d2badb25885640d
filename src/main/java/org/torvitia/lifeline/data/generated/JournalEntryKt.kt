/*
 * Compares JournalEntry values by date and user hash only, ignoring note and sync flag, and tests
 * whether an entry's date is today's local date.
 */
@file:JvmName("JournalEntryKt")

package org.torvitia.lifeline.data.generated

import org.joda.time.LocalDate

fun JournalEntry.isEquals(entry: JournalEntry): Boolean {
    return entry.day == day && entry.month == month && entry.year == year && entry.user_guid_hash == user_guid_hash
}

fun JournalEntry.isToday(): Boolean {
    val today = LocalDate()
    return day == today.dayOfMonth && month == today.monthOfYear && year == today.year
}
