// Stand-in written for this project: replaces Fetch2's Fetch (not served by the registry). Downloads over OkHttp on
// a background executor into the requested files and reports to its observers on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

public interface Fetch {
    boolean isClosed();

    /** Stops every download and the executor; later calls throw FetchException. */
    void close();

    /** Queues one download; func gets the request once queued, func2 the error if it can't be. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    /** Queues each request; func gets each request with Error.NONE or why it wasn't queued. */
    Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func);

    Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... observers);

    Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... observers);

    /** Hands func the group of downloads with that group id. */
    Fetch getFetchGroup(int groupId, Func<FetchGroup> func);

    /** Cancels every download that has not ended yet. */
    Fetch cancelAll();

    /** Stops the download with that id, forgets it and deletes its file. */
    Fetch delete(int id);

    static Fetch getInstance(FetchConfiguration configuration) {
        return Impl.getInstance(configuration);
    }

    static void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
        Impl.setDefaultInstanceConfiguration(configuration);
    }

    final class Impl {
        static volatile FetchConfiguration defaultConfiguration;

        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }

        /**
         * Only stores the configuration, which nothing here reads; in Fetch2,
         * Fetch.Impl.getDefaultInstance builds its instance from it.
         */
        public static void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            defaultConfiguration = configuration;
        }
    }
}
