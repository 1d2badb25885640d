package download

import ic.ResponseBody
import mf.Response
import qf.f_2
import qf.g_2
import qf.w_2
import qf.y_2

/**
 * Endpoints take a full URL per call, overriding the base URL.
 */
interface DownloadApi {

    @f_2
    @w_2
    suspend fun downloadFile(@y_2 url: String): ResponseBody

    @g_2
    suspend fun getHeaders(@y_2 url: String): Response<Void>
}
