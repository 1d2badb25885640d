/*
 * Declares the two Retrofit calls the downloader uses: a streamed GET for a file body and a HEAD
 * for only its headers.
 */
package download

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {

    @GET
    @Streaming
    suspend fun downloadFile(@Url url: String): ResponseBody

    @HEAD
    suspend fun getHeaders(@Url url: String): Response<Void>
}
