package app.services;

import org.torvitia.lifeline.services.MediaPlayerService;

/**
 * Supplies dependencies to a MediaPlayerService.
 */
public interface MediaPlayerServiceInjector {
    /**
     * Implemented by the generated component. It fills a MediaPlayerService's injected fields.
     */
    void injectMediaPlayerService(MediaPlayerService service);
}
