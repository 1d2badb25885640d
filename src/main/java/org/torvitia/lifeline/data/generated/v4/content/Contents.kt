/*
 * Pairs a post's full content text with its summary.
 */
package org.torvitia.lifeline.data.generated.v4.content

data class Contents(
    val Content: String,
    val Summary: String
)
