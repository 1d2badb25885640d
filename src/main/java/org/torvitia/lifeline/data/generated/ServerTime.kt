/*
 * Wraps the server time string, which Gson reads from the JSON field "data".
 */
package org.torvitia.lifeline.data.generated

import com.google.gson.annotations.SerializedName

data class ServerTime(
    @SerializedName("data") val dateString: String
)
