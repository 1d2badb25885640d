/*
 * Opens HttpURLConnections for https URIs only, with fixed connect and read timeouts and automatic
 * redirects turned off; any other scheme is rejected before a connection object is created.
 */
package app.network;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Only allows https connections to be opened.
 */
public final class HttpsConnectionOpener implements UrlConnectionOpener {

    public static final int connectTimeoutMillis =
            (int) TimeUnit.SECONDS.toMillis(15);
    public static final int readTimeoutMillis =
            (int) TimeUnit.SECONDS.toMillis(10);

    @Override
    public final HttpURLConnection openConnection2(Uri url) throws IOException {
        if (url == null) {
            throw new NullPointerException("url must not be null");
        }
        // The comparison is exact and case-sensitive, so a scheme written as HTTPS is rejected
        // with IllegalArgumentException.
        net.openid.appauth.Preconditions.checkArgument("https".equals(url.getScheme()), "only https connections are permitted");

        URL httpsUrl = new URL(url.toString());
        // openConnection does not connect yet, so the timeouts set next apply to the first
        // request.
        HttpURLConnection conn = (HttpURLConnection) httpsUrl.openConnection();
        conn.setConnectTimeout(connectTimeoutMillis);
        conn.setReadTimeout(readTimeoutMillis);

        // Redirect responses are handed back to the caller as they are instead of being followed.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }
}
