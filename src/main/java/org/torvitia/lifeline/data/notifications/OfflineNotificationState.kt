package org.torvitia.lifeline.data.notifications

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the offline notification database: whether the notification of a page was scheduled and
 * fired, and when.
 */
@Entity
data class OfflineNotificationState(
    @PrimaryKey var pageId: Int = 0,
    var wasFired: Boolean = false,
    var wasScheduled: Boolean = false,
    var timeStamp: String? = null
)
