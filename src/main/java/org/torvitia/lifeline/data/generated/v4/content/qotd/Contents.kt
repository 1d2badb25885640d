/*
 * Holds the quote-of-the-day payload: quote and scripture fields, a tape date, a title and a list
 * of on-this-day messages.
 */
package org.torvitia.lifeline.data.generated.v4.content.qotd

import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay

data class Contents(
    val MessagesOnThisDay: List<MessagesOnThisDay>,
    val QuoteFile: String,
    val QuoteText: String,
    val Scripture: String,
    val ScriptureText: String,
    val TapeDate: String,
    val Title: String
)
