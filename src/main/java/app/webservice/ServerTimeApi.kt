/*
 * Estimates the current server time. Each call builds a one-off Retrofit client, requests the
 * server date, parses the body with Gson into ServerTime, and adds half the measured round trip.
 */
package app.webservice

import app.network.ApiClientFactory

import com.google.gson.Gson

import org.joda.time.DateTime

import org.torvitia.lifeline.data.generated.ServerTime
import org.torvitia.lifeline.data.generated.getDateTime

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

import java.util.concurrent.Executors

class ServerTimeApi {

    private val converter = Gson()

    suspend fun getServerTime(): DateTime? {
        // just grab the server time
        val executor = Executors.newSingleThreadExecutor()
        val serverDateApi = Retrofit.Builder().apply {
            baseUrl("https://api.example/")
            addConverterFactory(ScalarsConverterFactory.create())
            callbackExecutor(executor)
            client(ApiClientFactory.create())
        }.build().create(ServerDateApi::class.java)

        val startTime = System.currentTimeMillis()
        // The finally block shuts the executor down whether the call returns or throws. Network
        // exceptions are not caught and reach the caller.
        try { serverDateApi.getServerDate("YOUR_APP_ID") } finally { executor.shutdown() }.let { result ->
            if (result.isSuccessful) {
                val endTime = System.currentTimeMillis()
                val roundtripMs = endTime - startTime
                result.body()?.string()?.let {
                    converter.fromJson(it, ServerTime::class.java)?.let { time ->
                        time.getDateTime()?.let { dateTime ->
                            // half of the round trip approximates the one-way delay
                            val offsetMs = (roundtripMs / 2).toInt()
                            return if (offsetMs != 0) dateTime.plusMillis(offsetMs) else dateTime
                        }
                    }
                }
            }
        }

        // Reached on a failed status, an empty body, a null parse or a null date.
        return null
    }
}
