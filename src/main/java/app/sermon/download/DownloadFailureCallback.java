package app.sermon.download;

import com.tonyodev.fetch2.Request;

import java.util.Objects;

import app.callback.Callback;

import org.torvitia.lifeline.ui.archive.DownloadState;

/**
 * Reports a failed download to the observer as Failed with error code UNKNOWN.
 */
public final class DownloadFailureCallback implements Callback {
    public final Request request;
    public final bc.o observer;

    public DownloadFailureCallback(Request request, bc.o observer) {
        this.request = request;
        this.observer = observer;
    }

    @Override
    public final void accept(Object fetchResult) {
        la.c_2 fetchResultHere = (la.c_2) fetchResult;
        Objects.toString(fetchResultHere);
        String url = this.request.u;
        fetchResultHere.getThrowable();
        // Download failed
        DownloadState.Failed failedState = new DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN);
        bc.u_2 observerChannel = this.observer;
        // Sends the failed state first, then closes the channel with no cause.
        observerChannel.o(failedState);
        observerChannel.j(null);
    }
}
