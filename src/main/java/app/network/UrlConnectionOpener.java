package app.network;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Implementations decide which URLs they accept and how the returned connection is configured.
 */
public interface UrlConnectionOpener {
    /**
     * Opens a connection to the given URL.
     * <p>
     * Be sure to call {@link HttpURLConnection#disconnect()} when you are finished using it.
     */
    HttpURLConnection openConnection2(Uri url) throws IOException;
}
