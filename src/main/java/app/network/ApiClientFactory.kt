package app.network

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's one OkHttp client, shared by its Retrofit services and downloaders.
 *
 * The system property [SERVER_PROPERTY] (for example http://127.0.0.1:8099, the stand-in server in stubs/server)
 * sends every request there: the interceptor swaps scheme, host and port and keeps path and query, so the host names
 * written in the code stay as they are. Unset, requests go to the hosts the code names.
 */
object ApiClientFactory {

    const val SERVER_PROPERTY = "lifeline.server"

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val url = redirect(request.url)
                chain.proceed(if (url == request.url) request else request.newBuilder().url(url)
                    .header("X-Forwarded-Host", request.url.host).build())
            }
            .build()
    }

    @JvmStatic
    fun create(): OkHttpClient = client

    /**
     * Where a request for [url] goes: the server named by [SERVER_PROPERTY], read on every call, or [url] itself.
     */
    @JvmStatic
    fun redirect(url: HttpUrl): HttpUrl {
        val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull() ?: return url
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    /**
     * Upgrades a plain http address to https; the downloader falls back to http when that fails.
     */
    @JvmStatic
    fun applyHttps(url: String): String = if (url.startsWith("http:")) "https:" + url.substring(5) else url
}
