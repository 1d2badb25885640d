/*
 * Injects a SchedulePlayerService subclass once, in onCreate. It does this by casting the service
 * component to its injector, and it does so before the platform's onCreate runs.
 */
package base;

import android.app.Service;

import app.services.SchedulePlayerServiceInjector;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import org.torvitia.lifeline.services.SchedulePlayerService;

/**
 * Service base of SchedulePlayerService: injects it once, in onCreate, through the service component.
 */
public abstract class BaseService extends Service {

    /**
     * Keeps the service from being injected twice if onCreate runs again on the same instance.
     */
    private boolean injected = false;

    @Override
    public void onCreate() {
        if (!injected) {
            // The cast to SchedulePlayerService throws if a different subclass extends this base.
            injected = true;
            ((SchedulePlayerServiceInjector) new ServiceComponentManager(this).generatedComponent())
                    .injectSchedulePlayerService((SchedulePlayerService) this);
        }
        super.onCreate();
    }
}
