package app.webservice

import app.network.ApiClientFactory

import gf.b_2

import mf.a0_2

import n9.i_2

import org.torvitia.lifeline.data.generated.ServerTime
import org.torvitia.lifeline.data.generated.getDateTime

import pf.k_2

import java.util.concurrent.Executors

class ServerTimeApi {

    private val converter = i_2()

    suspend fun getServerTime(): b_2? {
        // just grab the server time
        val serverDateApi = a0_2.b_2().apply {
            a("https://api.example/")
            d += k_2()
            c(Executors.newSingleThreadExecutor())
            b = ApiClientFactory.create()
        }.b().b(ServerDateApi::class.java)

        // The start time is taken just before the request, so the round trip includes network
        // time.
        val startTime = System.currentTimeMillis()
        serverDateApi.getServerDate("YOUR_APP_ID").let { result ->
            if (result.a()) {
                val endTime = System.currentTimeMillis()
                val roundtripMs = endTime - startTime
                result.b?.i()?.let {
                    converter.b(ServerTime::class.java, it)?.let { time ->
                        getDateTime(time)?.let { dateTime ->
                            // half of the round trip approximates the one-way delay
                            val offsetMs = (roundtripMs / 2).toInt()
                            // A zero offset returns the parsed time unchanged.
                            return if (offsetMs != 0) dateTime.t(dateTime.k.y().d(offsetMs, dateTime.c)) else dateTime
                        }
                    }
                }
            }
        }

        // Returned on an unsuccessful response, an empty body, or a body that cannot be converted
        // or turned into a date-time.
        return null
    }
}
