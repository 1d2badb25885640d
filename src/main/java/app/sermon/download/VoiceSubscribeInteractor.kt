/*
 * Checks this device in and out of a radio listener service through Retrofit. Each call builds a
 * new API client with a scalars converter. The device id comes from prefs, or from
 * App.getOrCreateUuid() when none is stored, and is saved only after a successful check-in.
 * checkIn returns the subscriber total, or 1 when it is skipped or fails.
 */
package app.sermon.download

import android.content.SharedPreferences
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiClientFactory
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.generated.RadioSubscribers
import app.webservice.RadioCheckApi
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException

class VoiceSubscribeInteractor(sharedPrefs: SharedPreferences) {

    private val prefs: SharedPreferences = sharedPrefs
    private val parser: Gson = Gson()
    private val defaultResult = 1
    var enabled: Boolean = true

    private fun createApi(): RadioCheckApi {
        return Retrofit.Builder()
            .baseUrl("https://radio-service.example/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .callFactory(ApiClientFactory.create())
            .build()
            .create(RadioCheckApi::class.java)
    }

    suspend fun checkIn(shouldCheckIn: Boolean): Int {
        if (!shouldCheckIn) return defaultResult

        val api = createApi()
        // A stored id takes priority, so checkOut sends the same id that checkIn saved.
        val deviceId: String = prefs.getString("radioCheckInDeviceId", App.getOrCreateUuid())!!
        val response = try {
            api.radioCheckIn(
                appId = "YOUR_API_KEY",
                deviceId = deviceId)
        } catch (e: IOException) {
            return defaultResult
        }

        // The id is saved only on success, so a failed check-in stores nothing.
        return response.isSuccessful.also {
            if (it) {
                prefs.edit()
                    .putString("radioCheckInDeviceId", deviceId)
                    .apply()
            }
        }.let {
            if (!it) defaultResult else withContext(Dispatchers.IO) {
                // Parsing runs on IO. Gson returns null for a null body, and a missing total also
                // gives 1.
                parser.fromJson(response.body()?.string(), RadioSubscribers::class.java)
                    ?.total ?: 1
            }
        }
    }

    suspend fun checkOut(shouldCheckOut: Boolean): Boolean {
        if (!shouldCheckOut) return false

        val api = createApi()
        // Unlike checkIn, an IOException here is not caught and reaches the caller.
        val response = api.radioCheckOut(
            appId = "YOUR_API_KEY",
            deviceId = prefs.getString("radioCheckInDeviceId", App.getOrCreateUuid())!!)

        return response.isSuccessful
    }
}
