/*
 * Records a page view as a statistics hit. sendStats runs on the IO dispatcher and builds a
 * DeviceStats batch holding device fields and a single Hit. The Hit carries duration, location,
 * entry point, UTC time, timezone, page and media percentage. If networkChecker reports ready, the
 * batch is sent at once; otherwise the hit is appended to the JSON list stored in preferences
 * under "app_stats_cache_v2". Both publish methods attach every rating from ratingDao, stamp each
 * with the batch guid, and on success mark them sent and write them back. publishOfflineStatsToWeb
 * also removes the cached hit list after a successful send.
 */
package app.stats

import app.cache2.RatingDao
import app.device.ActionType
import app.device.DeviceInfo
import app.download.DateTimeFormatHelper
import app.download.DebugFileLogger
import app.download.GuidGenerator
import app.download.StatusCheck
import app.journal.SharedPrefsStatsCache
import app.language.ScreenUtils
import org.joda.time.DateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.DeviceStats
import org.torvitia.lifeline.data.generated.Hit
import java.util.TimeZone

class StatsInteractorImpl(
    val networkChecker: StatusCheck,
    val ratingDao: RatingDao,
    val locationSource: LocationRetrieverImpl,
    val statsApi: StatsApi,
    val statsStore: SharedPrefsStatsCache,
    val analyticsTracker: ScreenUtils,
    val guidGenerator: GuidGenerator,
    val applicationScope: CoroutineScope,
    val deviceInfo: DeviceInfo
): StatsInteractor {


    /**
     * Logs the entry right away, then starts a location lookup in the application scope without
     * waiting for it; the result is not used here.
     */
    override fun trackArticleEntry(articleId: Int) {

        analyticsTracker.logArticleEntry(articleId)
        applicationScope.launch {
            locationSource.getLocation()
        }
    }

    /**
     * Returns false without sending when the network is not ready or the batch has no hits,
     * leaving the cache and ratings unchanged.
     */
    internal suspend fun publishOfflineStatsToWeb(stats: DeviceStats): Boolean {
        if(!networkChecker.isReady()) {
            return false
        }

        val hits = stats.hits
        if (hits == null || hits.size <= 0) {
            return false
        }

        // Every rating the DAO returns joins this batch and takes its guid.
        val ratings = ratingDao.all
        stats.ratings = ratings
        stats.appVersion = deviceInfo.appVersion
        for (rating in ratings) {
            rating.batchGuid = stats.batchGuid
        }

        DebugFileLogger.log("sent ${hits.size} stats", "offline-stats.txt")
        val success = statsApi.sendStats(stats)

        if (success) {
            // Offline hits were delivered, so drop the local cache
            val sharedPreferences = statsStore.preferences
            // This is the same key sendStats writes while offline, so removing it drops every
            // cached hit at once.
            if (sharedPreferences.contains("app_stats_cache_v2")) {
                sharedPreferences.edit().remove("app_stats_cache_v2").apply()
            }
            for (rating in ratings) {
                rating.hasBeenSent = true
            }
            // Re-inserting persists the hasBeenSent flag; on failure nothing is written, so the
            // same ratings join the next batch.
            ratingDao.insertAll(ratings)
        }
        return success
    }

    /**
     * Same checks and rating handling as the offline path, but the preferences cache is left
     * untouched.
     */
    private suspend fun publishStatsToWeb(stats: DeviceStats): Boolean {

        if(!networkChecker.isReady()) {
            return false
        }

        val hits = stats.hits
        if (hits == null || hits.size <= 0) {
            return false
        }
        val ratings = ratingDao.all
        stats.ratings = ratings
        stats.appVersion = deviceInfo.appVersion
        for (rating in ratings) {
            rating.batchGuid = stats.batchGuid
        }

        val success = statsApi.sendStats(stats)

        if (success) {
            for (rating in ratings) {
                rating.hasBeenSent = true
            }
            ratingDao.insertAll(ratings)
        }
        return success
    }

    override suspend fun sendStats(
        pageId: Int,
        entryPoint: EntryPoint,
        mediaPct: String?,
        durationMilli: Long
    ) {
        withContext(Dispatchers.IO) {

            val deviceStats = DeviceStats()
            deviceStats.batchGuid = guidGenerator.generateId()
            deviceStats.appVersion = deviceInfo.appVersion
            deviceStats.deviceId = deviceInfo.deviceId
            deviceStats.deviceModel = deviceInfo.deviceModel
            deviceStats.deviceOs = deviceInfo.deviceOs
            deviceStats.deviceName = deviceInfo.deviceName
            deviceStats.platformOs = deviceInfo.platformOs

            val hit = Hit()
            // toInt keeps only the low 32 bits, so durations above Int.MAX_VALUE milliseconds
            // wrap.
            hit.durationMilli = durationMilli.toInt()

            // Suspends until a location is available or null; on null, every location field of the
            // hit stays unset.
            val location = locationSource.getLocation()

            if (location != null) {
                hit.latitude = location.lat
                hit.longitude = location.lon
                hit.cityName = location.city
                hit.country = location.country
                hit.countryCode = location.countryCode
                hit.region = location.region
                hit.regionName = location.regionName
                hit.zip = location.zip
            }
            hit.refererSource = entryPoint.value
            hit.actionType = ActionType.viewed.id
            // Every view hit carries this fixed snooze date.
            hit.snoozeDate = "1900-01-01T00:00:00"

            // Stores a UTC copy of the helper's format back on the shared instance, so later
            // getInstance callers also print in UTC; print then renders the current instant in
            // UTC.
            val dateTimeFormatHelper = DateTimeFormatHelper.getInstance()
            val scheduleDateTime = DateTime()
            val dtf = dateTimeFormatHelper.dateTimeFormat
            val udt = dtf.withZoneUTC()
            dateTimeFormatHelper.dateTimeFormat = udt
            val dtf2 = dateTimeFormatHelper.dateTimeFormat
            val iso = dtf2.print(scheduleDateTime)
            hit.utcActiondate = iso

            val timeZone = TimeZone.getDefault()
            // Short display name of the default zone without daylight saving.
            val timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT)
            hit.timezone = timeZoneName
            hit.pageid = pageId

            // Null becomes 0; any other string must parse as an integer, e.g. "42" gives 42, or
            // toInt throws NumberFormatException.
            if (mediaPct == null)
                hit.mediaPct = 0
            else
                hit.mediaPct = mediaPct.toInt()

            // Only this branch sends; the success flag returned by publishStatsToWeb is not
            // checked here.
            if(networkChecker.isReady()) {
                val lhits = ArrayList<Hit>()
                lhits.add(hit)
                deviceStats.hits = lhits

                withContext(Dispatchers.IO) {
                    publishStatsToWeb(deviceStats)
                }
            }
            else {
                // No network: append the hit to the locally cached stats
                val list = statsStore.loadStats()
                list.add(hit)
                val json = statsStore.gson.toJson(list)
                val sharedPreferences = statsStore.preferences
                sharedPreferences.edit().putString("app_stats_cache_v2", json).apply()
            }
        }
    }
}
