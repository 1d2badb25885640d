// Stand-in written for this project: replaces Fetch2's fetch2core Reason (not served by the registry).
package com.tonyodev.fetch2core;

/** Why an observer is told of a download. */
public enum Reason {
    /**
     * Fetch2's Reason also has DOWNLOAD_ADDED, DOWNLOAD_RESUMED and DOWNLOAD_REMOVED, among
     * others.
     */
    DOWNLOAD_QUEUED,
    DOWNLOAD_STARTED,
    DOWNLOAD_WAITING_ON_NETWORK,
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_ERROR,
    DOWNLOAD_PAUSED,
    DOWNLOAD_CANCELLED
}
