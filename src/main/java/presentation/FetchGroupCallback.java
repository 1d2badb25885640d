/*
 * Fetch callback run with a collection's FetchGroup: it stores the group, builds a
 * CollectionDownloadRunner.DownloadListener over the shared counters and registers it on the
 * group. The Ref holders come from the caller, so whatever is written into them here, or by the
 * listener, is seen by every other holder of the same Ref.
 */
package presentation;

import com.tonyodev.fetch2.FetchGroup;
import com.tonyodev.fetch2.FetchGroupObserver;
import com.tonyodev.fetch2core.Func;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.channels.ProducerScope;

import app.archive.ChildDownloadSource;

import org.torvitia.lifeline.ui.archive.CollectionDownloadRunner;
import org.torvitia.lifeline.ui.archive.DownloadState;

/**
 * Receives a collection's fetch group: keeps it and the listener it attaches, so both can be
 * detached when the download flow closes.
 */
public final class FetchGroupCallback implements Func<FetchGroup> {
    public final Ref.ObjectRef<FetchGroup> groupRef;
    public final Ref.ObjectRef<FetchGroupObserver> listenerRef;
    public final ChildDownloadSource downloader;
    public final ProducerScope<DownloadState> scope;
    /**
     * Passed on to the listener as the same Ref objects, not copies, so counts changed there are
     * visible to the creator of this callback.
     */
    public final Ref.IntRef completedCount;
    public final int total;
    public final Ref.IntRef failedCount;

    public FetchGroupCallback(Ref.ObjectRef<FetchGroup> groupRef, Ref.ObjectRef<FetchGroupObserver> listenerRef,
                              ChildDownloadSource downloader, ProducerScope<DownloadState> scope,
                              Ref.IntRef completedCount, int total, Ref.IntRef failedCount) {
        this.groupRef = groupRef;
        this.listenerRef = listenerRef;
        this.downloader = downloader;
        this.scope = scope;
        this.completedCount = completedCount;
        this.total = total;
        this.failedCount = failedCount;
    }

    @Override
    public final void call(FetchGroup group) {
        // Filled before the listener is built and registered, since the listener is handed
        // groupRef and may read its element as soon as events arrive.
        groupRef.element = group;
        CollectionDownloadRunner.DownloadListener listener = new CollectionDownloadRunner.DownloadListener(
                downloader, scope, groupRef, completedCount, total, failedCount);
        listenerRef.element = listener;
        // Registration comes last, after both refs are filled, so any event the listener receives
        // finds the group and listener already stored.
        group.addFetchGroupObservers(listener);
    }
}
