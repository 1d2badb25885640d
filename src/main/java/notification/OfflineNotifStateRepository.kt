package notification

import db.OfflineNotif

interface OfflineNotifStateRepository{
    fun markScheduled(id: Int, publishDateString : String)
    /**
     * Null means no state has been recorded for this id.
     */
    fun getNotificationState(id: Int): OfflineNotif?
    fun markCancelled(id: Int)
}
