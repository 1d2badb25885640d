/*
 * Abstract foreground service whose onCreate injects the MediaDownloadService subclass from the
 * Hilt service component before the parent's onCreate runs.
 */
package vd;

import app.services.MediaDownloadServiceInjector;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import org.torvitia.generic.services.ForegroundService;
import org.torvitia.lifeline.services.MediaDownloadService;

/**
 * Foreground-service base of MediaDownloadService: injects it once, in onCreate, through the service component.
 */
public abstract class BaseDownloadService extends ForegroundService {

    /**
     * Keeps injection to one time per instance even if onCreate is called again.
     */
    private boolean injected = false;

    @Override
    public void onCreate() {
        // The cast below throws ClassCastException for any subclass other than
        // MediaDownloadService.
        if (!injected) {
            injected = true;
            ((MediaDownloadServiceInjector) new ServiceComponentManager(this).generatedComponent())
                    .injectMediaDownloadService((MediaDownloadService) this);
        }
        super.onCreate();
    }
}
