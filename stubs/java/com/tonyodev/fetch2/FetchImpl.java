// Stand-in written for this project: the downloader behind the Fetch stand-in (Fetch2 is not served by the registry).
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tonyodev.fetch2.exception.FetchException;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class FetchImpl implements Fetch {
    private final FetchConfiguration config;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    /**
     * Downloads are kept only in this map and vanish with the instance or the process; Fetch2
     * records them in a database per namespace, so they outlive both.
     */
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final Map<Integer, Set<FetchObserver<Download>>> observers = new HashMap<>();
    private final Map<Integer, Set<FetchGroupObserver>> groupObservers = new HashMap<>();
    private volatile boolean closed;

    FetchImpl(FetchConfiguration config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.concurrentLimit, r -> {
            Thread t = new Thread(r, "Fetch-" + config.namespace);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        synchronized (lock) {
            for (DownloadInfo info : downloads.values()) info.stop();
            observers.clear();
            groupObservers.clear();
        }
        executor.shutdownNow();
    }

    private void checkOpen() {
        if (closed) throw new FetchException("Fetch instance " + config.namespace + " is closed");
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        checkOpen();
        Error error = add(request);
        if (error == Error.NONE) {
            if (func != null) mainHandler.post(() -> func.call(request));
        } else if (func2 != null) {
            mainHandler.post(() -> func2.call(error));
        }
        return this;
    }

    @Override
    public Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func) {
        checkOpen();
        List<Pair<Request, Error>> results = new ArrayList<>();
        for (Request request : requests) results.add(new Pair<>(request, add(request)));
        if (func != null) mainHandler.post(() -> func.call(results));
        return this;
    }

    /** Queues the download unless one with the same id is still running. */
    private Error add(Request request) {
        DownloadInfo info = new DownloadInfo(request);
        synchronized (lock) {
            DownloadInfo old = downloads.get(info.id);
            if (old != null && !old.ended) return Error.REQUEST_WITH_ID_ALREADY_EXIST;
            downloads.put(info.id, info);
        }
        report(info, Reason.DOWNLOAD_QUEUED);
        executor.execute(() -> run(info));
        return Error.NONE;
    }

    private void run(DownloadInfo info) {
        if (info.cancelled || closed) return;
        report(info, Reason.DOWNLOAD_STARTED);
        while (true) {
            try {
                download(info);
                info.ended = true;
                report(info, Reason.DOWNLOAD_COMPLETED);
                return;
            } catch (IOException e) {
                // A deleted download's file may have been opened after delete removed it.
                if (info.deleted) new File(info.file).delete();
                if (info.cancelled || closed) return;
                if (config.retryOnNetworkGain && !isNetworkAvailable()) {
                    report(info, Reason.DOWNLOAD_WAITING_ON_NETWORK);
                    if (waitForNetwork(info)) continue;
                    return;
                }
                fail(info, e instanceof FileNotFoundException ? Error.FILE_NOT_CREATED
                        : e instanceof HttpStatusException ? Error.REQUEST_NOT_SUCCESSFUL : Error.UNKNOWN, e);
                return;
            } catch (RuntimeException e) {
                fail(info, Error.UNKNOWN, e);
                return;
            }
        }
    }

    private void fail(DownloadInfo info, Error error, Throwable cause) {
        if (config.loggingEnabled) Log.w(config.namespace, "download " + info.url + " failed", cause);
        info.error = error.withThrowable(cause);
        info.ended = true;
        report(info, Reason.DOWNLOAD_ERROR);
    }

    private void download(DownloadInfo info) throws IOException {
        // Only the URL reaches the HTTP call, and every attempt rewrites the file from byte zero;
        // Fetch2 also sends the Request's headers and resumes a partial file with a Range request.
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(info.url).build();
        Call call = config.httpDownloader.getClient().newCall(httpRequest);
        info.call = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new HttpStatusException(response.code() + " for " + info.url);
            ResponseBody body = response.body();
            info.total = body.contentLength();
            info.downloaded = 0;
            File file = new File(info.file);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            long lastReport = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (info.cancelled) throw new IOException("cancelled");
                    out.write(buffer, 0, n);
                    info.downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= config.progressReportingIntervalMillis) {
                        lastReport = now;
                        report(info, Reason.DOWNLOAD_PROGRESS_CHANGED);
                    }
                }
            }
            info.total = info.downloaded;
        }
    }

    /**
     * Any connected network counts here; Fetch2 also honours the request's network type, such as
     * Wi-Fi only.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) config.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Waits on this worker until the network is back; false when stopped first. */
    private boolean waitForNetwork(DownloadInfo info) {
        while (!info.cancelled && !closed && !isNetworkAvailable()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !info.cancelled && !closed;
    }

    @Override
    @SafeVarargs
    public final Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... list) {
        checkOpen();
        synchronized (lock) {
            Set<FetchObserver<Download>> set = observers.get(downloadId);
            if (set == null) observers.put(downloadId, set = new LinkedHashSet<>());
            set.addAll(Arrays.asList(list));
        }
        return this;
    }

    @Override
    @SafeVarargs
    public final Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... list) {
        checkOpen();
        synchronized (lock) {
            Set<FetchObserver<Download>> set = observers.get(downloadId);
            if (set != null) set.removeAll(Arrays.asList(list));
        }
        return this;
    }

    @Override
    public Fetch getFetchGroup(int groupId, Func<FetchGroup> func) {
        checkOpen();
        Group group = new Group(groupId);
        // On the main thread the group is handed over at once, so observers added in func miss no report.
        if (Looper.myLooper() == Looper.getMainLooper()) func.call(group);
        else mainHandler.post(() -> func.call(group));
        return this;
    }

    @Override
    public Fetch cancelAll() {
        checkOpen();
        List<DownloadInfo> cancelled = new ArrayList<>();
        synchronized (lock) {
            for (DownloadInfo info : downloads.values()) {
                if (!info.ended) {
                    info.stop();
                    cancelled.add(info);
                }
            }
        }
        for (DownloadInfo info : cancelled) report(info, Reason.DOWNLOAD_CANCELLED);
        return this;
    }

    @Override
    public Fetch delete(int id) {
        checkOpen();
        DownloadInfo info;
        synchronized (lock) {
            info = downloads.remove(id);
        }
        if (info != null) {
            info.deleted = true;
            info.stop();
            new File(info.file).delete();
        }
        return this;
    }

    private List<Download> groupDownloads(int groupId) {
        List<Download> list = new ArrayList<>();
        synchronized (lock) {
            for (DownloadInfo info : downloads.values()) {
                if (info.group == groupId) list.add(info.copy());
            }
        }
        return list;
    }

    /** Tells the download's observers and its group's observers, on the main thread. */
    private void report(DownloadInfo info, Reason reason) {
        if (config.loggingEnabled) Log.d(config.namespace, reason + " " + info.url + " " + info.getProgress() + "%");
        DownloadInfo snapshot = info.copy();
        mainHandler.post(() -> {
            List<FetchObserver<Download>> toTell;
            List<FetchGroupObserver> groupToTell;
            synchronized (lock) {
                Set<FetchObserver<Download>> set = observers.get(snapshot.id);
                toTell = set == null ? new ArrayList<>() : new ArrayList<>(set);
                Set<FetchGroupObserver> groupSet = groupObservers.get(snapshot.group);
                groupToTell = groupSet == null ? new ArrayList<>() : new ArrayList<>(groupSet);
            }
            for (FetchObserver<Download> observer : toTell) observer.onChanged(snapshot, reason);
            if (!groupToTell.isEmpty()) {
                List<Download> group = groupDownloads(snapshot.group);
                for (FetchGroupObserver observer : groupToTell) {
                    observer.onChanged(group, snapshot, reason);
                    observer.onChanged(group, reason);
                }
            }
        });
    }

    private final class Group implements FetchGroup {
        private final int id;

        Group(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public List<Download> getDownloads() {
            return groupDownloads(id);
        }

        @Override
        public int getGroupDownloadProgress() {
            List<Download> list = getDownloads();
            if (list.isEmpty()) return 0;
            int sum = 0;
            for (Download d : list) sum += Math.max(d.getProgress(), 0);
            return sum / list.size();
        }

        @Override
        public FetchGroup addFetchGroupObservers(FetchGroupObserver... list) {
            synchronized (lock) {
                Set<FetchGroupObserver> set = groupObservers.get(id);
                if (set == null) groupObservers.put(id, set = new LinkedHashSet<>());
                set.addAll(Arrays.asList(list));
            }
            return this;
        }

        @Override
        public FetchGroup removeFetchGroupObservers(FetchGroupObserver... list) {
            synchronized (lock) {
                Set<FetchGroupObserver> set = groupObservers.get(id);
                if (set != null) set.removeAll(Arrays.asList(list));
            }
            return this;
        }
    }

    private static final class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }

    private static final class DownloadInfo implements Download {
        final int id;
        final int group;
        final String url;
        final String file;
        volatile long downloaded;
        volatile long total = -1;
        volatile Error error = Error.NONE;
        volatile boolean ended;
        volatile boolean cancelled;
        volatile boolean deleted;
        volatile Call call;

        DownloadInfo(Request request) {
            id = request.getId();
            group = request.getGroupId();
            url = request.getUrl();
            file = request.getFile();
        }

        private DownloadInfo(DownloadInfo other) {
            id = other.id;
            group = other.group;
            url = other.url;
            file = other.file;
            downloaded = other.downloaded;
            total = other.total;
            error = other.error;
            ended = other.ended;
            cancelled = other.cancelled;
        }

        DownloadInfo copy() {
            return new DownloadInfo(this);
        }

        void stop() {
            cancelled = true;
            ended = true;
            Call c = call;
            if (c != null) c.cancel();
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getFile() {
            return file;
        }

        @Override
        public int getProgress() {
            long t = total;
            if (t <= 0) return t == 0 && ended ? 100 : -1;
            return (int) (downloaded * 100 / t);
        }

        @Override
        public Error getError() {
            return error;
        }

        @Override
        public int getGroup() {
            return group;
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public long getTotal() {
            return total;
        }
    }
}
