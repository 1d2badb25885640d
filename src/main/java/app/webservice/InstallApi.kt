/*
 * Fetches an install package from a URL given on each call. An absolute URL there replaces the
 * base URL entirely.
 */
package app.webservice

import retrofit2.Response

import org.torvitia.lifeline.data.generated.v4.install.InstallPackage

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InstallApi {
    @GET
    suspend fun getInstallPackage(@Url url: String, @QueryMap options: Map<String, String>): Response<InstallPackage>
}
