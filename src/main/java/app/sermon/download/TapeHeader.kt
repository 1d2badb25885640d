package app.sermon.download

import dates.TapeDate

/**
 * A list row that heads the tapes of one date.
 */
data class TapeHeader(
    val date: TapeDate
) : ListItem
