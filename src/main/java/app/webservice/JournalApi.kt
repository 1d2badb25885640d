/*
 * Declares the journal sync calls, each sending the caller's Authorization value unchanged. Paths
 * have no leading slash, so they resolve under the base URL's path. All four return raw bodies.
 * GetUpdates and MarkSynced also identify the device through a deviceid header.
 */
package app.webservice

import okhttp3.ResponseBody

import retrofit2.Response

import org.torvitia.lifeline.data.generated.JournalPost

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface JournalApi {

    @GET("v1/journalentry")
    suspend fun getJournalEntries(@Header("Authorization") accessToken: String
    ): Response<ResponseBody>

    @GET("v1/journalentry/GetUpdates")
    suspend fun getJournalUpdates(@Header("Authorization") accessToken: String, @Header("deviceid") deviceId: String
    ): Response<ResponseBody>

    @POST("v1/journalentry/PostEntries")
    suspend fun postJournalEntries(
        @Header("Authorization") accessToken: String, @Body postData: JournalPost
    ): Response<ResponseBody>

    @POST("v1/journalentry/MarkSynced")
    suspend fun markJournalSynced(
            @Header("Authorization") accessToken: String, @Header("deviceid") deviceId: String
    ): Response<ResponseBody>
}
