/*
 * Plain value holder for two product IDs, a sort key and a title.
 */
package org.torvitia.lifeline.data.generated.v4.content

data class MessagesOnThisDay(
    val ProductId: String,
    val ProductIdentityId: Int,
    val SortId: Int,
    val Title: String
)
