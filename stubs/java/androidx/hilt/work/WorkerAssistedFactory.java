// Stand-in written for this project: replaces androidx.hilt:hilt-work's WorkerAssistedFactory (not served by the
// registry).
package androidx.hilt.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/** Builds one worker class from the parameters WorkManager hands in. */
public interface WorkerAssistedFactory<T extends ListenableWorker> {
    @NonNull
    T create(@NonNull Context appContext, @NonNull WorkerParameters parameters);
}
