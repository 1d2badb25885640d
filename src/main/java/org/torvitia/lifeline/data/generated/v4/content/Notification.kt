/*
 * Title, content and sound fields that PostContent may carry as a nullable notification.
 */
package org.torvitia.lifeline.data.generated.v4.content

data class Notification(
    val AndroidSound: String,
    val Content: String,
    val Title: String
)
