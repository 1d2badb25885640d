/*
 * Abstract service whose onCreate fills the MediaPlayerService subclass from the Hilt service
 * component, ahead of Service.onCreate.
 */
package vd;

import android.app.Service;

import app.services.MediaPlayerServiceInjector;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import org.torvitia.lifeline.services.MediaPlayerService;

/**
 * Service base of MediaPlayerService: injects it once, in onCreate, through the service component.
 */
public abstract class BaseMediaService extends Service {

    /**
     * Set on the first onCreate so a repeated call does not inject twice.
     */
    private boolean injected = false;

    @Override
    public void onCreate() {
        // Any subclass but MediaPlayerService fails the cast below with ClassCastException.
        if (!injected) {
            injected = true;
            ((MediaPlayerServiceInjector) new ServiceComponentManager(this).generatedComponent())
                    .injectMediaPlayerService((MediaPlayerService) this);
        }
        super.onCreate();
    }
}
