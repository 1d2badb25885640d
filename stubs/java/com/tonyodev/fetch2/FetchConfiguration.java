// Stand-in written for this project: replaces Fetch2's FetchConfiguration (not served by the registry).
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

/** How a Fetch instance downloads. */
public class FetchConfiguration {
    final Context appContext;
    final String namespace;
    final boolean retryOnNetworkGain;
    final int concurrentLimit;
    final long progressReportingIntervalMillis;
    final OkHttpDownloader httpDownloader;
    final boolean loggingEnabled;

    FetchConfiguration(Builder b) {
        appContext = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
        namespace = b.namespace;
        retryOnNetworkGain = b.retryOnNetworkGain;
        concurrentLimit = b.concurrentLimit;
        progressReportingIntervalMillis = b.progressReportingIntervalMillis;
        httpDownloader = b.httpDownloader != null ? b.httpDownloader : new OkHttpDownloader(null);
        loggingEnabled = b.loggingEnabled;
    }

    public static class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";
        private boolean retryOnNetworkGain;
        private int concurrentLimit = 1;
        private long progressReportingIntervalMillis = 2000L;
        private OkHttpDownloader httpDownloader;
        private boolean loggingEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            // This stub raises any limit below 1 to 1, while Fetch2 itself throws a FetchException
            // for a negative limit and keeps the value it is given otherwise.
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setProgressReportingInterval(long millis) {
            this.progressReportingIntervalMillis = millis;
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
