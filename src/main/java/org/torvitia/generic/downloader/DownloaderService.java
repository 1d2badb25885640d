package org.torvitia.generic.downloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.torvitia.generic.services.ForegroundService;
import org.torvitia.generic.sql.DownloadDatabaseProvider;

/**
 * DownloaderService a wrapper to Downloader helper class to allow Foreground service like implementation.
 */
public abstract class DownloaderService extends ForegroundService {
    public static final String TAG = "DownloaderService";
    public static final String ACTION_DOWNLOAD = "org.torvitia.table.app.DOWNLOAD";
    public static final String EXTRA_DOWNLOAD_ORDER = "downloadOrderExtra";

    /**
     * This is created in onCreate and is null before that.
     */
    public Downloader downloader;

    // Whether the downloader thread is running.
    public boolean isDownloading() {
        return downloader.isDownloading();
    }

    @Override
    public boolean isWorking() {
        return isDownloading();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            // The order extra is applied before the download in the same intent is queued, so it
            // already affects that request.
            if (intent.hasExtra(EXTRA_DOWNLOAD_ORDER)) {
                // Set the order in which downloads get processed.
                setDownloaderOrder(intent);
            }

            if (ACTION_DOWNLOAD.equals(action)) {
                processDownloadRequest(intent);
            }
        }

        // Don't recreate unless there is a pending intent.
        return START_NOT_STICKY;
    }

    /**
     * Queue the download given by the "url" and "dest" extras.
     *
     * @param intent
     */
    public void processDownloadRequest(Intent intent) {
        // A missing "url" or "dest" extra is passed on as null.
        downloader.addDownload(new Download(intent.getStringExtra("url"),
                intent.getStringExtra("dest")));
    }

    /**
     * Set the ordering had by the Downloader thread to retrieve downloads from
     * the download list.
     *
     * @param intent
     *            which has downloadOrder extra.
     */
    public void setDownloaderOrder(Intent intent) {
        // The extra must hold a DownloadOrder, or the cast throws ClassCastException.
        DownloadOrder order = (DownloadOrder) intent
                .getSerializableExtra(EXTRA_DOWNLOAD_ORDER);
        downloader.setDownloadOrder(order);
    }
    /**
     * Queue a download; a finished download whose file is missing or
     * incomplete is restarted from the beginning.
     *
     * @param download
     */
    public void performDownload(Download download) {

        // A download recorded as SUCCESS whose file is missing, or whose length differs from the
        // recorded size, is reset to stored 0 and PENDING. Otherwise the given download is queued
        // unchanged.
        Download dbDownload = DownloadDatabaseProvider.getDownload(this,
                download.url, download.dest);

        if (dbDownload != null && dbDownload.status.equals(Download.STATUS_SUCCESS)) {

            if (dbDownload.dest != null) {
                File outFile = new File(dbDownload.dest);

                if (outFile.exists() == false || outFile.length() != dbDownload.size) {
                    download.stored = 0;
                    download.status = Download.STATUS_PENDING;
                }
            }
        }

        // The download is queued in every case.
        downloader.addDownload(download);
    }

    @Override
    public void transitionToBackground(boolean ignoreCheckWorking) {
        // Stop the downloader helper thread.
        downloader.stopDownloader();

        // The downloader is told to stop before the base class leaves the foreground.
        super.transitionToBackground(ignoreCheckWorking);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Downloader needs the service as its context, so it is created once onCreate has run.
        downloader = new Downloader(this);
    }

    public static boolean isServiceRunning(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8.0 getRunningServices reports only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For .m4a files, onDownloadComplete is called from the media scanner callback.
     */
    public abstract void onDownloadBegin(Download d);
    public abstract void onDownloadComplete(Download d);
    public abstract void onDownloadError(Download d, String error);
    public abstract String getDownloadingTitle(Download d);
    public abstract String getDownloadingDescription(Download download, int pendingTasks);
}
