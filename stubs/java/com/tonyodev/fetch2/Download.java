// Stand-in written for this project: replaces Fetch2's Download (not served by the registry).
package com.tonyodev.fetch2;

/** The state of one download as last reported. */
public interface Download {
    int getId();

    String getUrl();

    String getFile();

    /** Percent done, -1 while the size is unknown. */
    int getProgress();

    Error getError();

    // This stand-in has no namespaces, priorities, statuses, tags, extras or retries: those read as unset.

    default String getNamespace() {
        return "";
    }

    default int getGroup() {
        return 0;
    }

    default int getPriority() {
        return 0;
    }

    default java.util.Map<String, String> getHeaders() {
        return java.util.Collections.emptyMap();
    }

    default long getDownloaded() {
        return 0;
    }

    /** Size in bytes, -1 while unknown. */
    default long getTotal() {
        return -1;
    }

    default int getStatus() {
        return 0;
    }

    default int getNetworkType() {
        return 0;
    }

    default long getCreated() {
        return 0;
    }

    default String getTag() {
        return null;
    }

    default int getEnqueueAction() {
        return 0;
    }

    default long getIdentifier() {
        return 0;
    }

    default boolean getDownloadOnEnqueue() {
        return true;
    }

    default java.util.Map<String, String> getExtras() {
        return java.util.Collections.emptyMap();
    }

    default int getAutoRetryMaxAttempts() {
        return 0;
    }

    default int getAutoRetryAttempts() {
        return 0;
    }
}
