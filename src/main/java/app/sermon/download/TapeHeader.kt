/*
 * Carries one day's date as a header item in a tape list.
 */
package app.sermon.download

import org.joda.time.LocalDate

data class TapeHeader(
    val date: LocalDate
) : ListItem
