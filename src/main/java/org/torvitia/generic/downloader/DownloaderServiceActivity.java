/*
 * Activity base that forwards download queries and requests to the bound DownloaderService, doing
 * nothing while no service is bound.
 */
package org.torvitia.generic.downloader;

import org.torvitia.generic.activities.ForegroundServiceActivity;

public abstract class DownloaderServiceActivity extends ForegroundServiceActivity {

    @Override
    public Class getServiceClass() {
        return DownloaderService.class;
    }

    /**
     * Returns false until a service is bound.
     */
    public boolean isDownloading() {
        return getService() != null && getService().isDownloading();
    }

    /*
     * Returns the bound service as a DownloaderService.
     */
    @Override
    public DownloaderService getService() {
        return (DownloaderService) super.getService();
    }

    /**
     * A request made while no service is bound is dropped, not queued.
     */
    public void performDownload(Download download) {
        if (getService() != null) {
            getService().performDownload(download);
        }
    }
}
