/*
 * Contract for reading and updating notification state keyed by page id.
 */
package notification

import org.torvitia.lifeline.data.notifications.OfflineNotificationState

interface OfflineNotifStateRepository{
    fun markScheduled(id: Int, publishDateString : String)
    fun getNotificationState(id: Int): OfflineNotificationState?
    fun markCancelled(id: Int)
}
