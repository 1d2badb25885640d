/*
 * Exposes GET /json twice: as a Call<String> that needs a scalars converter, and as a suspending
 * raw body.
 */
package app.webservice

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

import retrofit2.http.GET

interface JsonApi {
    @GET("/json")
    fun getJsonText(): Call<String>

    @GET("/json")
    suspend fun getJson(): Response<ResponseBody>
}
