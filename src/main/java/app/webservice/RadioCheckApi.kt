/*
 * Pairs a check-in POST with a check-out DELETE. Both send the appid header and a device_id query
 * parameter and no body. The relative paths resolve under the base URL's path.
 */
package app.webservice

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface RadioCheckApi {
    @POST("api/v1/mobileanalytics/radioCheckIn")
    suspend fun radioCheckIn(
        @Header("appid") appId: String,
        @Query("device_id") deviceId: String
    ): Response<ResponseBody>

    /**
     * Check-out uses DELETE; the arguments match check-in.
     */
    @DELETE("api/v1/mobileanalytics/radioCheckOut")
    suspend fun radioCheckOut(
        @Header("appid") appId: String,
        @Query("device_id") deviceId: String
    ): Response<ResponseBody>
}
