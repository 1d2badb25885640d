package app.stats

import org.torvitia.lifeline.data.generated.DeviceStats
import org.torvitia.lifeline.data.generated.Location

/**
 * will get the Location from ip-api.com and send the stats
 */
interface StatsApi {
  /**
   * Returns null when no location could be found.
   */
  suspend fun getLocation(): Location?

  // we return success or failure of data send
  suspend fun sendStats(stats: DeviceStats): Boolean
}
