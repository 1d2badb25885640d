package app.webservice

import ic.c0_2

import mf.z

import org.torvitia.lifeline.data.generated.DeviceStats
import org.torvitia.lifeline.data.generated.v4.archive.ArchiveManifest
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

import qf.a_2
import qf.f_2
import qf.g_2
import qf.i_2
import qf.k_2
import qf.o
import qf.s_2
import qf.u_2

interface ContentApi {
    /**
     * HEAD request on the v3 path, so it returns headers only and no body.
     */
    @g_2("/content/{Lang}/{Env}/v3/ldat.json")
    @k_2("Accept-Encoding: gzip")
    suspend fun headLdatV3(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @u_2 options: Map<String, String>
    ): z<Void>
    
    /**
     * The Version value fills the path segment after "v"; for example, 4 requests /v4/ldat.json.
     */
    @f_2("/content/{Lang}/{Env}/v{Version}/ldat.json")
    @k_2("Accept-Encoding: gzip")
    suspend fun getLdat(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<c0_2>
    
    @g_2("/content/{Lang}/{Env}/v{Version}/ldat.json")
    @k_2("Accept-Encoding: gzip")
    suspend fun headLdat(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<Void>
    
    /**
     * The admin data sits outside any versioned folder, so this path has no version segment.
     */
    @f_2("/content/{Lang}/{Env}/ldat_admin.json")
    @k_2("Accept-Encoding: gzip")
    suspend fun getLdatAdmin(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @u_2 options: Map<String, String>
    ): z<c0_2>
    
    @g_2("/content/{Lang}/{Env}/v{Version}/ArchiveManifest.json")
    suspend fun headArchiveManifest(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<Void>
    
    @f_2("/content/{Lang}/{Env}/v{Version}/ArchiveManifest.json")
    suspend fun getArchiveManifest(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<ArchiveManifest>
    
    /**
     * These four calls share one path and differ only in the type the body is parsed into, so the
     * caller must know the page's kind before calling.
     */
    @f_2("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getPostContent(
        @s_2("Env") env: String, @s_2("Version") version: Int, @s_2("Pageid") pageId: Int, @u_2 options: Map<String, String>
    ): z<PostContent>
    
    @f_2("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getCollectionContent(
        @s_2("Env") env: String, @s_2("Version") version: Int, @s_2("Pageid") pageId: Int, @u_2 options: Map<String, String>
    ): z<CollectionContent>
    
    @f_2("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getOtdContent(
        @s_2("Env") env: String, @s_2("Version") version: Int, @s_2("Pageid") pageId: Int, @u_2 options: Map<String, String>
    ): z<OTDContent>
    
    @f_2("/content/{Env}/v{Version}/{Pageid}.json")
    suspend fun getQotdContent(
        @s_2("Env") env: String, @s_2("Version") version: Int, @s_2("Pageid") pageId: Int, @u_2 options: Map<String, String>
    ): z<QOTDContent>
    
    /**
     * Each HEAD call mirrors a GET on the same path; it fetches only headers, for example to
     * compare them before downloading the body.
     */
    @g_2("/content/{Lang}/{Env}/v{Version}/Manifest.json")
    suspend fun headManifest(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<Void>
    
    @f_2("/content/{Lang}/{Env}/v{Version}/Manifest.json")
    suspend fun getPublicationManifest(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<PublicationManifest>
    
    @f_2("/content/{Lang}/{Env}/v{Version}/special_settings.json")
    suspend fun getSpecialSettings(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<c0_2>
    
    @g_2("/content/{Lang}/{Env}/v{Version}/special_settings.json")
    suspend fun headSpecialSettings(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<Void>
    
    @f_2("/content/{Lang}/{Env}/v{Version}/radio_schedule.json")
    suspend fun getRadioSchedule(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<c0_2>
    
    @g_2("/content/{Lang}/{Env}/v{Version}/radio_schedule.json")
    suspend fun headRadioSchedule(
        @s_2("Lang") lang: String, @s_2("Env") env: String, @s_2("Version") version: Int, @u_2 options: Map<String, String>
    ): z<Void>
    
    /**
     * Absolute path on the v4 API; the app ID travels in a header and the stats travel as the
     * body.
     */
    @o("/api/v4/mobileanalytics/post")
    suspend fun postMobileAnalytics(@i_2("appid") appId: String, @a_2 stats: DeviceStats): z<Any>
}
