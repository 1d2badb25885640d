/*
 * Runs a DownloaderService subclass through Robolectric against a small HTTP server on the
 * loopback address, passing the url and dest extras in an ACTION_DOWNLOAD intent. The subclass
 * releases a latch when a download completes or fails. The test waits on it before checking the
 * written file, the Range headers the server saw and the row DownloadDatabaseProvider stored. One
 * test cuts the first transfer at 20000 bytes and expects a resumed request. The other serves 404
 * and expects a failed row and no pending downloads. After each test the server socket and the
 * shared download database are closed.
 */
package org.torvitia.generic.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvitia.generic.VgrApp;
import org.torvitia.generic.services.WorkerState;
import org.torvitia.generic.sql.DownloadDatabaseProvider;

/** A download asked for by intent lands in its file and in downloads.db, resuming where a cut transfer stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VgrApp.class)
public class DownloaderServiceTest {

    /**
     * Notification and title hooks return fixed values. Only completion and error matter: each
     * releases the latch, and the error message is kept for the test.
     */
    public static class Downloads extends DownloaderService {
        /**
         * A count of one lets await return on the first completion or error.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        String error;

        @Override public NotificationCompat.Builder getBuilder() {
            return new NotificationCompat.Builder(this, "downloads").setSmallIcon(android.R.drawable.stat_sys_download);
        }
        @Override public int getNotificationId() { return 7; }
        @Override public void onStateChanged(WorkerState workerState) { }
        @Override public void onDownloadBegin(Download d) { }
        @Override public void onDownloadComplete(Download d) { finished.countDown(); }
        @Override public void onDownloadError(Download d, String message) { error = message; finished.countDown(); }
        @Override public String getDownloadingTitle(Download d) { return "file"; }
        @Override public String getDownloadingDescription(Download download, int pendingTasks) { return ""; }
    }

    /** Plain HTTP on localhost that closes TLS attempts, honours Range, and cuts its first full transfer. */
    static class Server extends Thread {
        /**
         * Bound to port 0, so the system picks a free port that url() reads back.
         */
        final ServerSocket socket;
        final byte[] body;
        /**
         * Ranges are added on the server thread and read on the test thread, so a copy-on-write
         * list shares them.
         */
        final List<String> ranges = new CopyOnWriteArrayList<>();
        /**
         * Non-zero until the first ranged transfer is cut, then set to zero so later requests get
         * the full rest.
         */
        int cutAt;

        Server(byte[] body, int cutAt) throws Exception {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            this.body = body;
            this.cutAt = cutAt;
            // The socket is bound before start, so url() has a port as soon as the constructor
            // returns.
            start();
        }

        String url() { return "http://127.0.0.1:" + socket.getLocalPort() + "/files/sermon.pdf"; }

        @Override public void run() {
            // The loop ends when tearDown closes the socket, which makes accept throw and isClosed
            // turn true.
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    // One byte is read by hand to tell a TLS handshake record, whose first byte is
                    // 0x16, from an HTTP request, and a negative value means the client closed
                    // without sending.
                    int first = s.getInputStream().read();
                    if (first == 0x16 || first < 0) continue; // a TLS hello: this server has no https
                    // The byte already read is put back in front of the stream so the reader gets
                    // the request line whole.
                    BufferedReader in = new BufferedReader(new InputStreamReader(new SequenceInputStream(
                            new ByteArrayInputStream(new byte[]{(byte) first}), s.getInputStream())));
                    int from = 0;
                    String range = null;
                    // Headers are read up to the blank line, and any request body is ignored.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("range:")) {
                            range = line.substring(6).trim();
                            ranges.add(range);
                            // Stripping every non-digit turns bytes=20000- into 20000 and bytes=0-
                            // into 0.
                            from = Integer.parseInt(range.replaceAll("\\D", ""));
                        }
                    }
                    OutputStream out = s.getOutputStream();
                    if (body == null) {
                        out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        continue;
                    }
                    // A start above zero gets 206 with a Content-Range such as bytes
                    // 20000-65535/65536 and a Content-Length of 45536, while a start of 0 gets a
                    // plain 200 with the full length.
                    out.write(((from > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-"
                            + (body.length - 1) + "/" + body.length : "HTTP/1.1 200 OK")
                            + "\r\nContent-Length: " + (body.length - from) + "\r\nConnection: close\r\n\r\n").getBytes());
                    int end = body.length;
                    // Only a request that sent Range is cut, and only once. The first, with
                    // bytes=0-, sends 20000 bytes although its header promised 65536, and the next
                    // ranged request runs to the end.
                    if (range != null && cutAt > 0) {
                        end = cutAt;
                        cutAt = 0;
                    }
                    // Writes from the start offset to the cut point or to the end of the body.
                    out.write(body, from, end - from);
                } catch (Exception closed) {
                    // the test is over, or the client went away
                }
            }
        }
    }

    private Server server;

    @After
    public void tearDown() throws Exception {
        // Closing the socket stops the server thread's loop.
        server.socket.close();
        // The download database held in DownloadDatabaseProvider.db is closed after each test.
        DownloadDatabaseProvider.db.close();
    }

    private Downloads download(String url, File dest) throws Exception {
        Intent intent = new Intent(DownloaderService.ACTION_DOWNLOAD).putExtra("url", url).putExtra("dest", dest.getPath());
        // create and startCommand run the service with the intent, then the test blocks on the
        // latch until the download ends.
        Downloads service = Robolectric.buildService(Downloads.class, intent).create().startCommand(0, 1).get();
        // A 30 second limit fails the test instead of letting it hang.
        assertTrue(service.finished.await(30, TimeUnit.SECONDS));
        return service;
    }

    @Test
    public void cutTransferResumesFromStoredBytes() throws Exception {
        // 64 KiB from a Random seeded with 1, so the content is the same on every run.
        byte[] body = new byte[64 * 1024];
        new Random(1).nextBytes(body);
        // The first transfer stops at byte 20000.
        server = new Server(body, 20000);
        // The files subfolder under the temporary directory is not created by the test.
        File dest = new File(Files.createTempDirectory("dl").toFile(), "files/sermon.pdf");

        Downloads service = download(server.url(), dest);

        assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
        // bytes=0- from the first request and bytes=20000- from the second show that the resume
        // started from the 20000 bytes already stored.
        assertEquals(List.of("bytes=0-", "bytes=20000-"), server.ranges);
        Download row = DownloadDatabaseProvider.getDownload(service, server.url(), dest.getPath());
        assertEquals(Download.STATUS_SUCCESS, row.status);
        // stored and size both equal 65536 once the resume completes.
        assertEquals(body.length, row.stored);
        assertEquals(body.length, row.size);
    }

    @Test
    public void missingFileIsRecordedAsFailed() throws Exception {
        server = new Server(null, 0);
        File dest = new File(Files.createTempDirectory("dl").toFile(), "missing.pdf");

        Downloads service = download(server.url(), dest);

        // The 404 reaches onDownloadError, which sets error and releases the latch.
        assertTrue(service.error != null);
        assertEquals(Download.STATUS_FAILURE,
                DownloadDatabaseProvider.getDownload(service, server.url(), dest.getPath()).status);
        // A failed download is not left among the pending ones.
        assertTrue(DownloadDatabaseProvider.getPendingDownloads(service).isEmpty());
    }
}
