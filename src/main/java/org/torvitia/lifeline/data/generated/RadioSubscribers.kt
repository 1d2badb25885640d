/*
 * Holds a subscriber count that Gson reads from the JSON field "data".
 */
package org.torvitia.lifeline.data.generated

import com.google.gson.annotations.SerializedName

data class RadioSubscribers(
    @SerializedName("data") val total: Int
)
