// Stand-in written for this project: replaces Fetch2's fetch2core Downloader (not served by the registry).
package com.tonyodev.fetch2core;

import android.net.Uri;

import java.util.Map;

/** Fetches the bytes of one server request. */
public interface Downloader {

    /** What is asked of the server for one download (or one segment of it). */
    final class ServerRequest {
        public final int id;
        public final String url;
        public final Map<String, String> headers;
        public final String file;
        public final Uri fileUri;
        public final String tag;
        public final long identifier;
        public final String requestMethod;
        public final Map<String, String> extras;
        public final String redirectUrl;
        public final int segment;

        public ServerRequest(int id, String url, Map<String, String> headers, String file, Uri fileUri, String tag,
                             long identifier, String requestMethod, Map<String, String> extras, String redirectUrl,
                             int segment) {
            this.id = id;
            this.url = url;
            this.headers = headers;
            this.file = file;
            this.fileUri = fileUri;
            this.tag = tag;
            this.identifier = identifier;
            this.requestMethod = requestMethod;
            this.extras = extras;
            this.redirectUrl = redirectUrl;
            this.segment = segment;
        }
    }
}
