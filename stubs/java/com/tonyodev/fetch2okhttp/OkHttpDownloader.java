// Stand-in written for this project: replaces Fetch2's fetch2okhttp OkHttpDownloader (not served by the registry).
package com.tonyodev.fetch2okhttp;

import okhttp3.OkHttpClient;

/** The OkHttp client a Fetch instance downloads with. */
public class OkHttpDownloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
