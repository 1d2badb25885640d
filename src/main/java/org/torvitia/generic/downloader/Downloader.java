/*
 * Runs a queue of file downloads stored in a database on one background thread, resuming partial
 * files with HTTP Range requests. addDownload writes a download to the database and starts a
 * DownloaderThread when none is running. The thread repeatedly asks getNextDownload for the first
 * pending entry in the current downloadOrder, fetches it with downloadPackage, records success or
 * failure and reports to the DownloaderService. Progress is kept in a WorkerState and posted to
 * the service on the main thread. The loop ends when the queue is empty or stopDownloader clears
 * isRunning, and the locks are released after it.
 */
package org.torvitia.generic.downloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.network.ApiClientFactory;
import org.torvitia.generic.VgrApp;
import org.torvitia.generic.services.WorkerInterface;
import org.torvitia.generic.services.WorkerState;
import org.torvitia.generic.sql.DownloadDatabaseProvider;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helper class for downloading. 
 * Supports range headers.
 */
public class Downloader {
    /**
     * Chunk size of 8192 bytes, used for re-reading the already stored part of a file and handed
     * to the stream copy.
     */
    public static final int READ_BLOCK = 8 * 1024;
    public static final int READ_BLOCK_XZ = 512 * 1024;

    //Number of pending Downloads.
    public int pendingTasks = 0;
    public DownloaderService service;
    public DownloaderThread downloaderThread;

    /**
     * Passed to the database query on each getNextDownload call, so an order set through
     * setDownloadOrder applies from the next download picked.
     */
    public DownloadOrder downloadOrder = DownloadOrder.NONE;

    public Downloader(DownloaderService service) {
        this.service = service;
    }

    /**
     * One instance works through the queue and then ends. A finished Thread can't be started
     * again, so addDownload creates a new one each time.
     */
    public class DownloaderThread extends Thread implements WorkerInterface {
        /**
         * Set by start before the thread runs, and cleared by stopDownloader or when the loop
         * ends; addDownload and isDownloading read it from other threads.
         */
        public boolean isRunning = false;
        public Handler handler;
        public WorkerState state;

        public DownloaderThread() {
            // Bound to the main looper so that publishWorkerState delivers state to the service on
            // the main thread, whichever thread calls it.
            handler = new Handler(Looper.getMainLooper());
            state = new WorkerState();
        }

        @Override
        public void run() {
            super.run();
            // Moves to the foreground before any network work; the service returns to the
            // background at the end of run only if it reports no other work.
            service.transitionToForeground();

            WifiManager.WifiLock wifilock = ((WifiManager) VgrApp.getVgrAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(1, "TableApp::downloader_serviceWifLock");
            PowerManager.WakeLock wakeLock = ((PowerManager) VgrApp.getVgrAppContext().getApplicationContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(1, "TableApp::downloader_serviceWakeLock");

            // The Wi-Fi and wake locks are held for the whole queue, not per download, and are
            // released once after the loop.
            wifilock.acquire();
            wakeLock.acquire();
            Download nextDownload;

            // isRunning is checked only between downloads, so stopDownloader lets the current
            // transfer finish before the loop exits.
            while (isRunning) {
                nextDownload = getNextDownload();

                if (nextDownload == null) {
                    break;
                }

                try {
                    // Refreshes the description using pendingTasks as counted by the
                    // getNextDownload call just made.
                    downloaderThread.state.description = service.getDownloadingDescription(nextDownload, pendingTasks);

                    // A final copy is needed because the anonymous scan listener below captures
                    // it, while nextDownload is reassigned on each pass.
                    final Download finalNextDownload = nextDownload;
                    service.onDownloadBegin(nextDownload);
                    // No digest is passed, so downloadPackage only writes the file. A true result
                    // means the file is complete; false means the server answered with an unusable
                    // status or no body.
                    if (downloadPackage(nextDownload, new File(nextDownload.dest).getName(), null)) {
                        nextDownload.status = Download.STATUS_SUCCESS;
                        DownloadDatabaseProvider.insertDownload(service, nextDownload);

                        // For .m4a files, onDownloadComplete is called only from the media scanner
                        // callback, after the file has been scanned; other files complete right
                        // away.
                        if (nextDownload.dest.endsWith(".m4a")) {
                            MediaScannerConnection.scanFile(getContext(),
                                    new String[]{nextDownload.dest}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            service.onDownloadComplete(finalNextDownload);
                                        }
                                    });
                        } else {
                            service.onDownloadComplete(nextDownload);
                        }
                    } else {
                        nextDownload.status = Download.STATUS_FAILURE;
                        DownloadDatabaseProvider.insertDownload(service, nextDownload);
                        service.onDownloadError(nextDownload, "Download refused by the server");
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    // Caught before the general IOException because it is a subclass of it; only
                    // this exception marks the download failed and reports its message.
                    e.printStackTrace();
                    nextDownload.status = Download.STATUS_FAILURE;
                    DownloadDatabaseProvider.insertDownload(service, nextDownload);
                    service.onDownloadError(nextDownload, e.getMessage());
                } catch (IOException e) {
                    // Other I/O errors, like NoSuchAlgorithmException above, are only printed: the
                    // status is neither changed nor stored, and no callback is made.
                    e.printStackTrace();
                }

                try {
                    // Half-second pause between downloads.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            wifilock.release();
            wakeLock.release();
            // Cleared so addDownload sees the thread as finished and starts a new one for later
            // downloads.
            isRunning = false;

            if (!service.isWorking()) {
                service.transitionToBackground(true);
            }
        }

        @Override
        public Context getContext() {
            return service;
        }

        @Override
        public WorkerState getWorkerState() {
            return state;
        }

        @Override
        public void publishWorkerState() {
            // The Runnable gets the same WorkerState object, not a copy, so the service sees
            // whatever the fields hold when it runs on the main thread.
            final WorkerState tempState = state;

            handler.post(new Runnable() {
                @Override
                public void run () {
                    service.setState(tempState);
                    service.onStateChanged(tempState);
                }
            });
        }

        @Override
        public void start() {
            // Set before super.start so the loop's first check passes and isDownloading reports
            // true right away.
            isRunning = true;
            super.start();
        }

        /**
         * Downloads the file of the download, resuming from the stored bytes.
         *
         * @param download the download to perform
         * @param filename name of the destination file
         * @param handler digest updated with the file content, may be null
         * @return true if the file is complete
         * @throws NoSuchAlgorithmException
         * @throws IOException
         */
        private boolean downloadPackage(Download download, String filename,
                                        MessageDigest handler)
                throws IOException, NoSuchAlgorithmException {

            state.title = service.getDownloadingTitle(download);
            downloaderThread.state.description = service.getDownloadingDescription(download, pendingTasks);
            publishWorkerState();//Update the UI.

            Response response;

            // The URL goes through ApiClientFactory.applyHttps before the first request; the http
            // fallback below checks the original url, not this one.
            String sUrl = ApiClientFactory.applyHttps(download.url);
            OkHttpClient client = null;

            try {
                Request request = new Request.Builder().url(sUrl).get().build();
                OkHttpClient.Builder builder = ApiClientFactory.create().newBuilder();
                // In OkHttp a zero timeout means no timeout, so the call, the reads and the
                // connect can wait indefinitely on a stalled connection.
                builder.callTimeout(0, TimeUnit.MILLISECONDS);
                builder.readTimeout(0, TimeUnit.SECONDS);
                builder.connectTimeout(0, TimeUnit.SECONDS);
                client = builder.build();

                Call call = client.newCall(request);
                // This first GET is used only for its status and Content-Length; its body is never
                // read, and the response is closed before the ranged request.
                response = call.execute();
            } catch (IOException e) {
                // Only a download whose original url starts with "http:" retries, after "https:"
                // in the current URL is replaced by "http:"; any other failure is rethrown. If the
                // retry fails, its exception propagates to run().
                if (!download.url.startsWith("http:")) {
                    throw e;
                }
                // Reset the URL to the non-https version and retry.
                sUrl = sUrl.replace("https:", "http:");
                Request request = new Request.Builder().url(sUrl).get().build();
                Call call = client.newCall(request);
                response = call.execute();
            }

            // Stays 0 when the first response isn't 200 and when Content-Length is absent.
            long lenghtOfFile = 0;//size of the requested file.

            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {

                // Guard the Content-Length string.
                String inFileLenght = response.headers() != null ? response.headers().get("Content-Length") : null;
                lenghtOfFile = (response.headers() != null && inFileLenght != null) ? Long
                        .parseLong(response.headers().get("Content-Length"))
                        : 0;

                // The stored byte count is kept only while it still fits the remote file. Stored
                // 5000 against a length of 4000, or a previous size of 10000 against a new length
                // of 12000, resets it to 0 so the file restarts. The length then becomes the
                // download's size.
                if (download.stored > lenghtOfFile
                        || (download.size > 0 && download.size != lenghtOfFile)) {
                    download.stored = 0;
                }
                download.size = lenghtOfFile;

                Map<String, String> headers = new HashMap<>();
                // Asks only for the bytes not yet stored: stored 5000 sends "bytes=5000-", and
                // stored 0 asks for the whole file.
                headers.put("Range", "bytes=" + download.stored + "-");

                Request request = new Request.Builder().url(sUrl).method("GET", null).headers(Headers.of(headers)).build();

                Call call = client.newCall(request);

                // The probe response is closed before the second call so its connection is
                // released.
                response.close();
                response = call.execute();
                // Only 200 and 206 are accepted; any other status returns false, which run()
                // records as a failure.
                if (response.code() != HttpURLConnection.HTTP_OK
                        && response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    response.close();
                    return false;
                }
                // A 200 means the server sent the whole file instead of the range, so stored goes
                // to 0, and the file is truncated below and written from the start.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    download.stored = 0;
                }

                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    response.close();
                    return false;
                }

                InputStream inputstream = responseBody.byteStream();

                // Parent folders are created if missing. The result of mkdirs isn't checked, so a
                // failure shows up when the file is opened, as the FileNotFoundException handled
                // in run().
                new File(download.dest).getParentFile().mkdirs();

                RandomAccessFile downloadFile = new RandomAccessFile(
                        download.dest, "rw");

                if (download.stored >= 0) {
                    // Truncates the file to the stored count and drops any bytes past it, so the
                    // later append starts exactly at the resume offset.
                    downloadFile.setLength(download.stored);
                }

                // Restart from scratch when the stored part doesn't match the remote file.
                if (download.stored > lenghtOfFile
                        || (download.size > 0 && download.size != lenghtOfFile)) {
                    downloadFile.setLength(0);
                } else {
                    // Existing bytes are read back only to feed the digest, in READ_BLOCK chunks:
                    // stored 20000 is read as 8192, 8192 and 3616 bytes. Reading stops early at
                    // end of file.
                    if (download.stored > 0) {
                        downloadFile.seek(0);
                        byte[] buffer = new byte[READ_BLOCK];
                        int r = 0;

                        while (true) {
                            int read = downloadFile.read(buffer, 0,
                                    (int) Math.min(download.stored - r, READ_BLOCK));

                            if (read == -1) {
                                break;
                            }

                            if (handler != null) {
                                handler.update(buffer, 0, read);
                            }

                            r += read;

                            if (r == download.stored) {
                                break;
                            }
                        }

                        // When the stored part already equals the remote length, nothing is left
                        // to fetch and the file counts as complete.
                        if (download.stored == lenghtOfFile) {
                            downloadFile.close();
                            inputstream.close();
                            return true;
                        }
                    }
                }

                // The random-access handle is closed and the file is reopened for appending, which
                // writes after the bytes kept by setLength.
                downloadFile.close();
                FileOutputStream fos = new FileOutputStream(download.dest, true);

                // Reuse the same status bar and don't throw notifications like crazy!
                state.currentProgress = Long.valueOf(download.stored).intValue();
                // Progress and total are converted with Long.intValue, which keeps the low 32
                // bits, so sizes above Integer.MAX_VALUE wrap.
                state.currentTotal = Long.valueOf(lenghtOfFile).intValue();
                state.title = service.getDownloadingTitle(download);
                state.description = service
                        .getDownloadingDescription(download, pendingTasks);
                state.showProgress = true;
                publishWorkerState();

                // Write to our data stream from the web.
                try {
                    // StreamUtils.writeToStream is handed this thread as the worker, the download,
                    // both streams, READ_BLOCK and the optional digest. The finally block closes
                    // both streams even when the copy throws; the exception then goes up to run().
                    StreamUtils.writeToStream(this, download, inputstream, fos, READ_BLOCK, handler, 20);
                } finally {
                    fos.close();
                    inputstream.close();
                }

                return true;
            }

            // Reached when the probe isn't 200 or has no body: nothing is written, and run() marks
            // the download failed.
            response.close();
            return false;
        }
    }

    /**
     * Pass a download to the downloader for download management.
     *
     * @param download
     *            object to download
     */
    public synchronized void addDownload(Download download) {
        // Insert the download in the database for download management.
        DownloadDatabaseProvider.insertDownload(service, download);

        // Check if the downloader thread is running.
        if (downloaderThread == null || !downloaderThread.isRunning) {
            // Start the downloader thread.
            downloaderThread = new DownloaderThread();
            // The download is already in the database before this check, so a running thread picks
            // it up from the queue. A new thread is started only when none exists or the last one
            // has finished.
            downloaderThread.start();
        }

        // pendingTasks is still the count from the thread's last queue read, so this description
        // may not include the download just added.
        downloaderThread.state.description = service
                .getDownloadingDescription(download, pendingTasks);
    }

    /**
     * Retrieve the next download in the queue.
     *
     * @return the next download to be downloaded or null if non.
     */
    public synchronized Download getNextDownload() {
        // The queue is read from the database on every call, so downloads added or changed since
        // the last call are seen; pendingTasks also counts the one returned.
        ArrayList<Download> pending = DownloadDatabaseProvider
                .getPendingDownloadsOrdered(service, downloadOrder);
        pendingTasks = pending.size();

        if (pendingTasks > 0)
            return pending.get(0);

        return null;
    }

    /**
     * Read if there is a downloading operation in process.
     * @return true if there is a download item.
     */
    public boolean isDownloading() {
        // True while a thread exists and its running flag is set, including during the pause
        // between downloads.
        return (downloaderThread == null || !downloaderThread.isRunning) ? false
                : true;
    }

    /**
     * Set the order in which downloads are retrieved from the download queue.
     */
    public synchronized void setDownloadOrder(DownloadOrder order) {
        downloadOrder = order;
    }

    /**
     * Stop the downloader
     */
    public synchronized void stopDownloader() {
        // Only clears the flag: the current download finishes, and the loop then exits and
        // releases its locks.
        if (downloaderThread != null) {
            downloaderThread.isRunning = false;
        }
    }
}
