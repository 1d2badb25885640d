package org.torvitia.lifeline.data.generated

import o9.c_2

/**
 * Server clock value wrapped under the "data" key.
 */
data class ServerTime(
    @c_2("data") val dateString: String
)
