// Stand-in written for this project: replaces Fetch2's fetch2core Func (not served by the registry).
package com.tonyodev.fetch2core;

/** Receives one result, on the main thread. */
public interface Func<R> {
    void call(R result);
}
