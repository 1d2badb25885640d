/*
 * Broadcast receiver that lets its injecting base run, then reads the stored download strategy and
 * hands it to Scheduler, which cancels or re-enqueues the background cache worker.
 */
package org.torvitia.lifeline.receivers;

import android.content.Context;
import android.content.Intent;

import org.torvitia.generic.VgrApp;

import af.FeatureFlags;
import app.receiver.InjectingReceiver;
import work.Scheduler;

/**
 * Re-arms the background media caching with the stored "nightTimeDownloads" strategy.
 */
public final class MediaCachingReceiver extends InjectingReceiver {

    public FeatureFlags featureFlags;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // With no stored value, "wifiOption" is used.
        String strategy = VgrApp.getSharedPreferences().getString("nightTimeDownloads", "wifiOption");
        new Scheduler().scheduleBackgroundCacheWorker(strategy);
    }
}
