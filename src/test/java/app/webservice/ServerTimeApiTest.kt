package app.webservice

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.torvitia.lifeline.StandInServer

/** The server time comes back as a date-time near the local clock (the server's UTC time plus half the round trip). */
class ServerTimeApiTest {
    @Test
    fun serverTimeIsRead() = runBlocking {
        StandInServer().use {
            val before = System.currentTimeMillis()
            val time = ServerTimeApi().getServerTime()!!
            val after = System.currentTimeMillis()
            // One second of slack on each side allows for the server's clock and the
            // half-round-trip estimate.
            assertTrue(time.millis in before - 1000..after + 1000)
        }
    }
}
