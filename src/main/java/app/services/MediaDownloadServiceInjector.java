package app.services;

import org.torvitia.lifeline.services.MediaDownloadService;

/**
 * Supplies dependencies to a MediaDownloadService.
 */
public interface MediaDownloadServiceInjector {
    /**
     * Implemented by the generated component. It fills a MediaDownloadService's injected fields.
     */
    void injectMediaDownloadService(MediaDownloadService service);
}
