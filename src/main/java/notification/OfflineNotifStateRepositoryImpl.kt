/*
 * Keeps notification state per page id in a map loaded once from NotificationDao at construction,
 * and writes each change through to the dao with upsert. Reads come only from the map, so rows the
 * dao gains later are not seen.
 */
package notification

import org.torvitia.lifeline.data.notifications.OfflineNotificationState
import dao.NotificationDao

class OfflineNotifStateRepositoryImpl(      private val dao: NotificationDao
):OfflineNotifStateRepository{
    private val cache: HashMap<Int, OfflineNotificationState>

    init {
        val all = dao.getAll()
        val map = HashMap<Int, OfflineNotificationState>()
        for (ns in all){
            // If the dao returns duplicate pageIds, the last one wins.
            map[ns.pageId] = ns
        }
        cache = map
    }

    override fun markScheduled(id: Int, publishDateString : String) {
        if (cache.containsKey(id)){
            // Mutates the cached object in place, so a state already returned by
            // getNotificationState reflects the change.
            cache[id]?.wasScheduled = true
            cache[id]?.timeStamp = publishDateString
            dao.upsert(cache[id]!!)
        } else {
            val ns = OfflineNotificationState()
            ns.pageId = id
            ns.wasFired = false
            ns.wasScheduled = true
            ns.timeStamp = publishDateString
            cache[id] = ns
            dao.upsert(ns)
        }
    }

    override fun getNotificationState(id: Int):OfflineNotificationState? {
        return cache[id]
    }

    override fun markCancelled(id: Int) {
        if (cache.containsKey(id)){
            // Setting wasFired stops AlarmNotificationScheduler from arming or re-arming this page
            // again.
            cache[id]?.wasFired = true
            dao.upsert(cache[id]!!)
        } else {
            // A new cancelled entry keeps the default scheduled value of OfflineNotificationState.
            val ns = OfflineNotificationState()
            ns.pageId = id
            ns.wasFired = true
            cache[id] = ns
            dao.upsert(ns)
        }
    }

}
