package notification

import db.OfflineNotif
import db.OfflineNotifDao

class OfflineNotifStateRepositoryImpl(      private val dao: OfflineNotifDao
):OfflineNotifStateRepository{
    /**
     * Every row is loaded once at construction, so reads never hit the database.
     */
    private val cache: HashMap<Int, OfflineNotif>

    init {
        val all = dao.getAll()
        val map = HashMap<Int, OfflineNotif>()
        for (ns in all){
            map[ns.id] = ns
        }
        cache = map
    }

    /**
     * Leaves the cancelled flag of an existing entry as it was.
     */
    override fun markScheduled(id: Int, publishDateString : String) {
        if (cache.containsKey(id)){
            cache[id]?.scheduled = true
            cache[id]?.publishDate = publishDateString
            // Each change is written through so the cache and table stay in step.
            dao.upsert(cache[id]!!)
        } else {
            val ns = OfflineNotif()
            ns.id = id
            ns.cancelled = false
            ns.scheduled = true
            ns.publishDate = publishDateString
            cache[id] = ns
            dao.upsert(ns)
        }
    }

    override fun getNotificationState(id: Int):OfflineNotif? {
        return cache[id]
    }

    override fun markCancelled(id: Int) {
        if (cache.containsKey(id)){
            cache[id]?.cancelled = true
            dao.upsert(cache[id]!!)
        } else {
            // A new cancelled entry keeps the default scheduled value of OfflineNotif.
            val ns = OfflineNotif()
            ns.id = id
            ns.cancelled = true
            cache[id] = ns
            dao.upsert(ns)
        }
    }

}
