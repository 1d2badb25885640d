/*
 * Fetch error callback that reports a download failure to a coroutine producer and then ends its
 * stream. Every error maps to ErrorCode.UNKNOWN.
 */
package app.sermon.download;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.util.Objects;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

import org.torvitia.lifeline.ui.archive.DownloadState;

public final class DownloadFailureCallback implements Func<Error> {
    public final Request request;
    public final ProducerScope<DownloadState> observer;

    public DownloadFailureCallback(Request request, ProducerScope<DownloadState> observer) {
        this.request = request;
        this.observer = observer;
    }

    @Override
    public final void call(Error fetchResult) {
        Error fetchResultHere = fetchResult;
        Objects.toString(fetchResultHere);
        String url = this.request.getUrl();
        fetchResultHere.getThrowable();
        // Download failed
        DownloadState.Failed failedState = new DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN);
        SendChannel<DownloadState> observerChannel = this.observer;
        // offer does not suspend, so it can run inside this plain callback. Closing right after
        // with no cause ends the channel normally, which makes Failed the last state a collector
        // receives.
        observerChannel.offer(failedState);
        observerChannel.close(null);
    }
}
