/*
 * Holds the list of RadioTape items in radio_schedule.
 */
package org.torvitia.lifeline.data.generated

data class RadioSchedule(
    val radio_schedule: List<RadioTape>
)
