/*
 * Broadcast receiver base that injects its dependencies on the first onReceive, once per instance.
 * The instance must be a MediaCachingReceiver, or the cast before inject throws
 * ClassCastException.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import org.torvitia.lifeline.receivers.MediaCachingReceiver;

public abstract class InjectingReceiver extends BroadcastReceiver {

    public volatile boolean injected = false;
    public final Object lock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only inject once
        if (!injected) {
            // The volatile read skips the lock once injection is done. The second check stops two
            // threads that both passed the first one from injecting twice.
            synchronized (lock) {
                if (!injected) {
                    ReceiverInjector i = (ReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context);
                    i.inject((MediaCachingReceiver) this);
                    injected = true;
                }
            }
        }
    }
}
