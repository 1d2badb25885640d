// Stand-in written for this project: replaces Fetch2's fetch2core FetchObserver (not served by the registry).
package com.tonyodev.fetch2core;

/** Told of each change of the object it observes, on the main thread. */
public interface FetchObserver<T> {
    void onChanged(T data, Reason reason);
}
