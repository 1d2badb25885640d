/*
 * Groups the scheduled radio tapes with settings that control how the schedule is displayed.
 */
package org.torvitia.lifeline.data.generated

data class RadioScheduleV4(
    val radio_schedule: List<RadioTape>,
    val radio_schedule_future_display_length: Long,
    val radio_active_users_expire: String,
    val radio_schedule_previous_display_count: Int,
)
