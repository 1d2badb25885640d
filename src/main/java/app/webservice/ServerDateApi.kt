/*
 * Requests the server date, identified by the appid header, and returns the body unparsed.
 */
package app.webservice

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Header

interface ServerDateApi {
    @GET("api/v1/utilities/getServerDate")
    suspend fun getServerDate(@Header("appid") appId: String): Response<ResponseBody>
}
