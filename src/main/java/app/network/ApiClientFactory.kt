package app.network

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.liulishuo.filedownloader.util.FileDownloadHelper
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's one OkHttp client, shared by its Retrofit services and downloaders.
 *
 * The system property [SERVER_PROPERTY] (for example http://127.0.0.1:8099, the stand-in server in stubs/server)
 * sends every request there: the interceptor swaps scheme, host and port and keeps path and query, so the host names
 * written in the code stay as they are. Unset, requests go to the hosts the code names. ExoPlayer's data sources
 * ([dataSources]) and FileDownloader's connections ([connectionCreator]) are sent the same way.
 */
object ApiClientFactory {

    /**
     * Read on every request, so setting it at runtime takes effect without building a new client.
     */
    const val SERVER_PROPERTY = "lifeline.server"

    /**
     * Built once on first use; every caller shares this client and its connection pool.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val url = redirect(request.url)
                // Only a redirected request is rebuilt; it carries the original host in
                // X-Forwarded-Host. An unchanged address sends the request as it was.
                chain.proceed(if (url == request.url) request else request.newBuilder().url(url)
                    .header("X-Forwarded-Host", request.url.host).build())
            }
            .build()
    }

    /**
     * JvmStatic lets Java callers use ApiClientFactory.create() directly.
     */
    @JvmStatic
    fun create(): OkHttpClient = client

    /**
     * Where a request for [url] goes: the server named by [SERVER_PROPERTY], read on every call, or [url] itself.
     */
    @JvmStatic
    fun redirect(url: HttpUrl): HttpUrl {
        // An unset or unparsable property leaves the address unchanged.
        val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull() ?: return url
        // The port is copied explicitly, so an https address moved to an http server doesn't keep
        // port 443.
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    /** [redirect] for an address in text; one that is not http(s) stays as it is. */
    @JvmStatic
    fun redirect(url: String): String {
        // Non-http(s) or malformed text is passed through unchanged.
        val parsed = url.toHttpUrlOrNull() ?: return url
        val target = redirect(parsed)
        // Identity check: with no redirect, the overload above returns its argument itself, so the
        // original text comes back verbatim rather than re-serialized.
        return if (target === parsed) url else target.toString()
    }

    /** ExoPlayer's [upstream] data sources, each opening the address that [redirect] gives. */
    @JvmStatic
    fun dataSources(upstream: DataSource.Factory): DataSource.Factory =
        ResolvingDataSource.Factory(upstream) { spec -> spec.withUri(Uri.parse(redirect(spec.uri.toString()))) }

    /** FileDownloader's connections, each to the address that [redirect] gives. */
    @JvmStatic
    fun connectionCreator(): FileDownloadHelper.ConnectionCreator {
        // One creator is shared by every connection.
        val creator = FileDownloadUrlConnection.Creator()
        // Redirected per connection, so the property is read at connect time.
        return FileDownloadHelper.ConnectionCreator { url -> creator.create(redirect(url)) }
    }

    /**
     * Upgrades a plain http address to https; the downloader falls back to http when that fails.
     */
    @JvmStatic
    fun applyHttps(url: String): String = if (url.startsWith("http:")) "https:" + url.substring(5) else url
}
