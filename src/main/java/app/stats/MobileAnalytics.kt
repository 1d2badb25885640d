/*
 * Implements StatsApi over Retrofit and builds a new client on every call. getLocation fetches raw
 * JSON from ip-api.com and parses it into a Location, and a parse failure yields null. sendStats
 * posts DeviceStats and turns the response's status field into a boolean. Statuses starting with
 * 4, and exceptions while reading the body, are logged to a debug file on beta builds and recorded
 * in Crashlytics.
 */
package app.stats

import app.download.DebugFileLogger
import app.language2.LanguageCache
import app.network.ApiClientFactory
import app.network.RequestInterceptor
import app.webservice.ContentApi
import app.webservice.JsonApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.generated.DeviceStats
import org.torvitia.lifeline.data.generated.Location
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executors

class MobileAnalytics constructor(
  languageCache: LanguageCache
) : StatsApi {

  val gson = Gson()

  override suspend fun getLocation(): Location? {
    var location: Location? = null
    val retrofitBuilder = Retrofit.Builder().baseUrl("http://ip-api.com/")
    retrofitBuilder.addConverterFactory(RequestInterceptor())
    retrofitBuilder.callbackExecutor(Executors.newSingleThreadExecutor())
    retrofitBuilder.callFactory(ApiClientFactory.create())

    val retrofit = retrofitBuilder.build()
    val jsonApi = retrofit.create(JsonApi::class.java)

    val response = jsonApi.getJson()

    // Only a successful HTTP response is parsed; any other response leaves the result null.
    if (response.isSuccessful) {
      val json = response.body()?.string()
      json?.let {
        try {
          // Malformed JSON is swallowed, which leaves location null instead of throwing.
          location = gson.fromJson(it, Location::class.java)
        } catch (ignored: Exception) {}
      }

    } else {
      val statusCode = response.raw().code
    }
    return location
  }


  override suspend fun sendStats(deviceStats: DeviceStats): Boolean {
    // This Gson serializes only fields marked @Expose, so other DeviceStats fields are left out of
    // the posted body.
    val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    val builder = Retrofit.Builder()
      .baseUrl("https://analytics.example/")
      .addConverterFactory(GsonConverterFactory.create(gson))
      .callbackExecutor(Executors.newSingleThreadExecutor())
      .callFactory(ApiClientFactory.create())

    val retrofit = builder.build()
    val api = retrofit.create(ContentApi::class.java)
    val resultResponse = api.postMobileAnalytics("API_KEY_PLACEHOLDER", deviceStats)

    if (resultResponse.isSuccessful) {
      val body = resultResponse.body() as Map<*, *>?
      try {
        if (body != null) {
          body.toString()
          body["status"].let {
            val _status = body["status"].toString()
            // The status is matched by string prefix: "200" succeeds but "201" does not, and a
            // missing status becomes "null" and fails.
            if(_status.startsWith("200")) {
              return true
            }
          }

          body["status"].let {
            val _status = body["status"].toString()
            // A status such as "404" counts as a rejection and is logged, recorded and returned as
            // false.
            if(_status.startsWith("4")) {
              if (App.AppHelpers.isBetaBuild()) {
                DebugFileLogger.log(
                  "\n---ERROR----\n$body",
                  "stats.txt"
                )
              }
              val excp =
                Exception("Analytics unable to post : result code " + body["status"])
              FirebaseCrashlytics.getInstance().recordException(excp)
              return false
            }
          }

        }
      } catch (e: Exception) {
        if (App.AppHelpers.isBetaBuild()) {
          DebugFileLogger.log(("---ERROR----" + body).trimIndent(), "stats.txt")
        }
        FirebaseCrashlytics.getInstance().recordException(e)
        return false
      }
    } else {
      return false
    }

    // This is reached for a null body or for a status matching neither prefix, such as "500".
    return false
  }
}
