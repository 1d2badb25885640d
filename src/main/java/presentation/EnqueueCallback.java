/*
 * Fetch callback for a batch enqueue that walks each request's result and sends one Failed state
 * into the producer's channel for every request whose error is not NONE.
 */
package presentation;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;
import kotlinx.coroutines.channels.ProducerScope;

import org.torvitia.lifeline.ui.archive.DownloadState;

/**
 * Reports each request of a collection that could not be queued as Failed with error code UNKNOWN.
 */
public final class EnqueueCallback implements Func<List<Pair<Request, Error>>> {
    public final ProducerScope<DownloadState> observer;

    public EnqueueCallback(ProducerScope<DownloadState> observer) {
        this.observer = observer;
    }

    @Override
    public final void call(List<Pair<Request, Error>> results) {
        for (Pair<Request, Error> result : results) {
            if (result.getSecond() != Error.NONE) {
                // All failures map to the same UNKNOWN code and the request itself is not passed
                // on, so three failed requests give three identical states.
                observer.offer(new DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN));
            }
        }
    }
}
