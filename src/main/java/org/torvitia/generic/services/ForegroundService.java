/*
 * Abstract bound service that holds a WorkerState and switches between foreground and background
 * with a notification supplied by subclasses. onCreate fetches the NotificationManager and a fresh
 * state, so both getters return null before it runs. Clients bind, receive a ServiceStub and call
 * getService to reach this instance, while subclasses provide the builder, the notification id and
 * the working flag.
 */
package org.torvitia.generic.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.List;

public abstract class ForegroundService extends Service {

    public static final String TAG = "ForegroundService";
    // Binder given to clients
    private final IBinder mBinder = new ServiceStub();
    private NotificationManager notificationManager;
    private WorkerState state;

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public WorkerState getState() {
        return state;
    }

    /**
     * Checks whether one of this app's processes runs at foreground importance to decide whether
     * one of this app's activities is in front.
     */
    public boolean isActivityRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The system may report no process list, which counts as not running.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null
                    && Arrays.asList(process.pkgList).contains(this.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean isWorking();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        state = new WorkerState();
    }

    public abstract void onStateChanged(WorkerState workerState);

    public void removeNotification() {
        notificationManager.cancel(getNotificationId());
    }

    /**
     * Only replaces the reference; onStateChanged is not called here.
     */
    public void setState(WorkerState workerState) {
        state = workerState;
    }

    public void transitionToBackground(boolean removeCurrentNotification) {
        getNotificationId();
        // stopForeground(true) leaves the foreground and removes its notification, and
        // removeNotification also cancels that id through the NotificationManager.
        stopForeground(true);
        if (removeCurrentNotification) removeNotification();
    }

    public abstract NotificationCompat.Builder getBuilder();

    public abstract int getNotificationId();

    public void transitionToForeground() {
        getNotificationId();
        // A new notification is built from getBuilder on each call and posted under
        // getNotificationId, so both must be ready before this runs.
        startForeground(getNotificationId(), getBuilder().build());
    }

    /**
     * Class used for the client Binder.
     */
    public class ServiceStub extends Binder {
        /**
         * Returns the enclosing service, typed as the abstract base.
         */
        public ForegroundService getService() {
            return ForegroundService.this;
        }
    }
}
