/*
 * Ties an activity's visible lifetime to a foreground service. onResume starts and binds the
 * service named by getServiceClass, then starts a 20 ms timer that calls updateUI on the UI thread
 * once the binding has delivered the service. onPause unbinds, moves an idle service to the
 * background and stops the timer. Subclasses name the service, react to the connection and draw
 * the UI, and startActivityNoHistory replaces this activity with another in a cleared task.
 */
package org.torvitia.generic.activities;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.torvitia.generic.services.ForegroundService;

/**
 * This class helps run a foreground service in tandem with a UI element.
 */

public abstract class ForegroundServiceActivity extends Activity {
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; each timer tick skips
     * updateUI while it is null.
     */
    private ForegroundService mService = null;
    /**
     * Becomes true once bindService succeeds, so a second onResume does not bind twice and
     * unbindService is only called while bound.
     */
    private boolean mBound = false;
    /**
     * A new Timer is created in every onResume and cancelled in onPause, because a cancelled Timer
     * cannot be scheduled again.
     */
    public Timer uiTimer;

    /**
     * Receives bindService results; the binder must be a ForegroundService.ServiceStub or the cast
     * throws.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((ForegroundService.ServiceStub) service).getService();
            mBound = true;
            String debugTag = ForegroundServiceActivity.this.getServiceClass().getName();
            // Runs after mService is set, so subclasses can already use getService here.
            onConnectedToService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped; mBound keeps its value, so attachToService
            // will not rebind until detachFromService clears the flag.
            mService = null;
            String debugTag = ForegroundServiceActivity.this.getServiceClass().getName();
        }
    };

    /**
     * Returns at once when already bound. Otherwise the service is started as a foreground service
     * before binding, so it keeps running after this activity unbinds; BIND_ABOVE_CLIENT asks the
     * system to rank the service above this client.
     */
    private boolean attachToService(){
        if(mBound) {
            return true;
        }
        Intent serviceIntent = new Intent(this, getServiceClass());
        getPackageName();
        ContextCompat.startForegroundService(this, serviceIntent);
        mBound = bindService(
                serviceIntent,
                mConnection,
                Context.BIND_ABOVE_CLIENT);
        return mBound;
    }

    /**
     * Unbinds only while bound and then clears the flag; mService is left set, so onPause can
     * still reach the service right after this call.
     */
    private void detachFromService(){
        if(mBound == true) {
            if(mConnection != null) {
                unbindService(mConnection);
            }
            mBound = false;
        }
    }

    public abstract Class getServiceClass();
    public abstract void onConnectedToService();
    public abstract void updateUI();
    public Service getService(){
        return mService;
    }

    @Override
    public void onPause() {
        super.onPause();
        detachFromService();
        // mService is still set here because unbinding does not clear it; a service that reports
        // no work is told to go to the background.
        if(mService != null){
            if(!mService.isWorking()){
                mService.transitionToBackground(true);
            }
        }
        // Relies on onResume having run first, since uiTimer is null until then.
        uiTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        attachToService();
        uiTimer = new Timer();
        // Fires immediately and then every 20 ms; the work is posted with runOnUiThread because
        // TimerTask runs on the Timer's own thread.
        uiTimer.scheduleAtFixedRate(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(mService == null){
                                                        return;
                                                    } else {
                                                        updateUI();
                                                    }
                                                }
                                            });
                                        }
                                    }, 0, 20L);
    }

    /**
     * Reuses this activity's launch intent, retargets it to clz and clears the task so the new
     * activity becomes the only entry; the action is set only when non-null and non-empty. finish
     * closes this activity and the fade animations replace the default transition.
     */
    public void startActivityNoHistory(Context context, Class clz, String action){
        Intent intent = getIntent();
        intent.setClass(context, clz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if(null!=action && !"".equals(action)) {
            intent.setAction(action);
        }
        startActivity(intent);
        finish();
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
