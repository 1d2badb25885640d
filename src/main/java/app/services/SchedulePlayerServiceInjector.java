package app.services;

import org.torvitia.lifeline.services.SchedulePlayerService;

/**
 * Supplies dependencies to a SchedulePlayerService.
 */
public interface SchedulePlayerServiceInjector {
    /**
     * BaseService.onCreate calls this once per instance, before super.onCreate, through the
     * service component.
     */
    void injectSchedulePlayerService(SchedulePlayerService service);
}
