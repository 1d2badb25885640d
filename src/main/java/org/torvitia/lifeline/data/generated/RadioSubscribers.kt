package org.torvitia.lifeline.data.generated

import o9.c_2

/**
 * Only the "data" field is mapped, read as the subscriber count.
 */
data class RadioSubscribers(
    @c_2("data") val total: Int
)
