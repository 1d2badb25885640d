package org.torvitia.generic.downloader

import okhttp3.OkHttpClient

/**
 * The OkHttp client that Downloader builds its download clients from, and the rewrite of a
 * download URL to https that Downloader tries first (it falls back to http on an IOException).
 */
object OkHttpSslFixHelper {

    val httpClient: OkHttpClient by lazy { OkHttpClient() }

    /** "http://host/file" becomes "https://host/file"; any other URL is returned unchanged. */
    @JvmStatic
    fun applyHttps(url: String): String {
        return if (url.startsWith("http://")) "https://" + url.substring("http://".length) else url
    }
}
