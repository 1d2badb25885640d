/*
 * Gets the stats interactor from the app's component and sends two hits to the server
 * StandInServer starts. What the server recorded is read back from its /stub/posted path. The
 * first hit goes out with no active network and must be kept in the interactor's stats store
 * without reaching the server. The second is sent after the network is restored and must reach it.
 */
package app.stats

import android.content.Context
import android.net.ConnectivityManager
import app.di.AppComponentImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.data.EntryPoint
import java.net.URL

/** A stats hit is posted while online; offline it is kept, and it is not posted. */
@RunWith(RobolectricTestRunner::class)
class StatsInteractorImplTest {
    @Test
    fun hitIsPostedOnlineAndKeptOffline() = runBlocking {
        val interactor = (App.appComponent as AppComponentImpl).createStatsInteractor() as StatsInteractorImpl
        StandInServer().use { server ->
            val posted = { URL(server.url + "/stub/posted").readText() }
            val connectivity = RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Kept so the same network can be put back for the online half.
            val network = connectivity.activeNetworkInfo
            // With no active network, sendStats finds the device offline.
            shadowOf(connectivity).setActiveNetworkInfo(null)
            interactor.sendStats(4242, EntryPoint.FROM_NOTIFICATION, null, 0L)
            // The offline hit is kept in the store under its page id.
            assertTrue(interactor.statsStore.loadStats().any { it.pageid == 4242 })
            assertFalse(posted().contains("4242"))

            shadowOf(connectivity).setActiveNetworkInfo(network)
            interactor.sendStats(4343, EntryPoint.FROM_NOTIFICATION, "50", 1000L)
            // The hit sent online is posted to the server.
            assertTrue(posted().contains("4343"))
        }
    }
}
