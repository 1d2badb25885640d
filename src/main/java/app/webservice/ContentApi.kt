/*
 * Declares the Retrofit endpoints of the content server. Most JSON documents come in a HEAD and
 * GET pair. The HEAD variants return Response<Void>, so only status and headers arrive, and a
 * caller can inspect them before downloading. The GET variants return either a raw ResponseBody
 * that the caller parses or a typed object produced by the configured converter. URLs are built
 * from language, environment and version path segments plus a free query map. Every path starts
 * with a slash, so Retrofit resolves it from the host root and drops any path in the base URL.
 */
package app.webservice

import okhttp3.ResponseBody

import retrofit2.Response

import org.torvitia.lifeline.data.generated.DeviceStats
import org.torvitia.lifeline.data.generated.v4.archive.ArchiveManifest
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ContentApi {
    /**
     * The version segment is fixed at 3 here, so this matches headLdat called with version 3.
     */
    @HEAD("/content/{Lang}/{Env}/v3/ldat.json")
    @Headers("Accept-Encoding: gzip")
    suspend fun headLdatV3(
        @Path("Lang") lang: String, @Path("Env") env: String, @QueryMap options: Map<String, String>
    ): Response<Void>
    
    /**
     * With Accept-Encoding set explicitly, OkHttp does not unzip the reply itself, so the raw body
     * may arrive gzip-encoded unless another layer decodes it.
     */
    @GET("/content/{Lang}/{Env}/v{Version}/ldat.json")
    @Headers("Accept-Encoding: gzip")
    suspend fun getLdat(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<ResponseBody>
    
    @HEAD("/content/{Lang}/{Env}/v{Version}/ldat.json")
    @Headers("Accept-Encoding: gzip")
    suspend fun headLdat(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<Void>
    
    /**
     * Has no version segment: the admin file sits directly under language and environment.
     */
    @GET("/content/{Lang}/{Env}/ldat_admin.json")
    @Headers("Accept-Encoding: gzip")
    suspend fun getLdatAdmin(
        @Path("Lang") lang: String, @Path("Env") env: String, @QueryMap options: Map<String, String>
    ): Response<ResponseBody>
    
    @HEAD("/content/{Lang}/{Env}/v{Version}/ArchiveManifest.json")
    suspend fun headArchiveManifest(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<Void>
    
    /**
     * Unlike the ldat calls, the archive manifest requests set no Accept-Encoding header.
     */
    @GET("/content/{Lang}/{Env}/v{Version}/ArchiveManifest.json")
    suspend fun getArchiveManifest(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<ArchiveManifest>
    
    /**
     * Page content has no language segment. For example, env "prod", version 4 and pageId 12 give
     * /content/prod/v4/12.json.
     */
    @GET("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getPostContent(
        @Path("Env") env: String, @Path("Version") version: Int, @Path("Pageid") pageId: Int, @QueryMap options: Map<String, String>
    ): Response<PostContent>
    
    /**
     * Same URL as getPostContent. Only the declared result type differs, so the caller picks the
     * shape to parse by choosing the method.
     */
    @GET("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getCollectionContent(
        @Path("Env") env: String, @Path("Version") version: Int, @Path("Pageid") pageId: Int, @QueryMap options: Map<String, String>
    ): Response<CollectionContent>
    
    @GET("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getOtdContent(
        @Path("Env") env: String, @Path("Version") version: Int, @Path("Pageid") pageId: Int, @QueryMap options: Map<String, String>
    ): Response<OTDContent>
    
    @GET("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getQotdContent(
        @Path("Env") env: String, @Path("Version") version: Int, @Path("Pageid") pageId: Int, @QueryMap options: Map<String, String>
    ): Response<QOTDContent>
    
    @HEAD("/content/{Lang}/{Env}/v{Version}/Manifest.json")
    suspend fun headManifest(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<Void>
    
    @GET("/content/{Lang}/{Env}/v{Version}/Manifest.json")
    suspend fun getPublicationManifest(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<PublicationManifest>
    
    @GET("/content/{Lang}/{Env}/v{Version}/special_settings.json")
    suspend fun getSpecialSettings(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<ResponseBody>
    
    @HEAD("/content/{Lang}/{Env}/v{Version}/special_settings.json")
    suspend fun headSpecialSettings(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<Void>
    
    /**
     * Radio schedule and special settings both come back as raw bodies for the caller to parse.
     */
    @GET("/content/{Lang}/{Env}/v{Version}/radio_schedule.json")
    suspend fun getRadioSchedule(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<ResponseBody>
    
    @HEAD("/content/{Lang}/{Env}/v{Version}/radio_schedule.json")
    suspend fun headRadioSchedule(
        @Path("Lang") lang: String, @Path("Env") env: String, @Path("Version") version: Int, @QueryMap options: Map<String, String>
    ): Response<Void>
    
    /**
     * Posts device statistics with the app id header. The Any result type leaves the shape of the
     * reply body unchecked.
     */
    @POST("/api/v4/mobileanalytics/post")
    suspend fun postMobileAnalytics(@Header("appid") appId: String, @Body stats: DeviceStats): Response<Any>
}
