package app.data;

import java.util.Set;

import executor.TaskExecutor;

/**
 * Runs the tracker's refresh runnable on the main thread for any invalidation. The set of
 * invalidated tables is ignored, so every observed table triggers the same refresh.
 */
public final class TableInvalidationObserver extends InvalidationTracker.Observer {

    // Reference to the tracker.
    public final RefreshingTracker tracker;

    // Constructor to initialize the tracker and observe the specified tables
    public TableInvalidationObserver(final RefreshingTracker tracker, final String[] tables) {
        super(tables);
        this.tracker = tracker;
    }

    @Override
    public final void onInvalidated(Set<String> tables) {
        final TaskExecutor taskExecutor = TaskExecutor.getInstance();
        final Runnable command = tracker.refreshRunnable;

        // On the main thread the refresh runs synchronously, before onInvalidated returns.
        if (taskExecutor.isMainThread()) {
            // If already on the main thread, execute the refresh command directly
            command.run();
        } else {
            // Otherwise, post the refresh command to the main thread
            taskExecutor.postToMainThread(command);
        }
    }
}
