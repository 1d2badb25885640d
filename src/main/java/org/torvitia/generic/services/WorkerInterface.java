/*
 * Exposes a worker's context and WorkerState, and publishes that state.
 */
package org.torvitia.generic.services;

import android.content.Context;

public interface WorkerInterface {
    Context getContext();

    WorkerState getWorkerState();
    void publishWorkerState();
}
