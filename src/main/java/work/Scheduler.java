package work;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.workers.ApiUpdateWorker;
import org.torvitia.lifeline.workers.BackgroundCacheWorker;
import org.torvitia.lifeline.workers.OfflineStatsWorker;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic background workers once the app has gone to the background.
 */
public final class Scheduler {

    /**
     * Hourly, on any network; KEEP leaves a scheduled worker and its period untouched.
     */
    public void scheduleApiUpdateWorker() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // The network constraint holds a due run until the device is connected; the run is not
        // skipped.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ApiUpdateWorker.class, 1L, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build();
        workManager().enqueueUniquePeriodicWork("apiUpdateWorker", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * REPLACE re-enqueues it each time; WorkManager raises the period to its 15 minute minimum.
     */
    public void scheduleOfflineStatsWorker() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(OfflineStatsWorker.class, 15L, TimeUnit.MINUTES)
                .build();
        workManager().enqueueUniquePeriodicWork("offlineStatsWorker", ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    /**
     * The strategy is the "nightTimeDownloads" setting: "noneOption" cancels the media caching,
     * "wifiAndCellOption" allows any network and anything else ("wifiOption") needs an unmetered one.
     */
    public void scheduleBackgroundCacheWorker(String downloadStrategy) {
        if ("noneOption".equals(downloadStrategy)) {
            // Uses the same unique name as the enqueue below, so the scheduled worker is the one
            // cancelled.
            workManager().cancelUniqueWork("backgroundCacheWorker");
            return;
        }
        // A null or unknown strategy falls through to UNMETERED.
        NetworkType networkType = "wifiAndCellOption".equals(downloadStrategy)
                ? NetworkType.CONNECTED
                : NetworkType.UNMETERED;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(networkType)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BackgroundCacheWorker.class, 1L, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build();
        // UPDATE applies a changed network type to a worker that is already scheduled. KEEP would
        // leave the old constraint in place.
        workManager().enqueueUniquePeriodicWork("backgroundCacheWorker", ExistingPeriodicWorkPolicy.UPDATE, request);
    }

    private WorkManager workManager() {
        return WorkManager.getInstance(VgrApp.getVgrAppContext());
    }
}
