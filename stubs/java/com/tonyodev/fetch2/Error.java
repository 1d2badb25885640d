// Stand-in written for this project: replaces Fetch2's Error (not served by the registry).
package com.tonyodev.fetch2;

/** Why a download or an enqueue failed; the cause of the last failure of each kind is kept. */
public enum Error {
    NONE,
    UNKNOWN,
    REQUEST_NOT_SUCCESSFUL,
    FILE_NOT_CREATED,
    REQUEST_WITH_ID_ALREADY_EXIST;

    private volatile Throwable throwable;

    public Throwable getThrowable() {
        return throwable;
    }

    Error withThrowable(Throwable t) {
        throwable = t;
        return this;
    }
}
