package org.torvitia.lifeline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import app.network.ApiClientFactory;

/**
 * Runs the stand-in server (stubs/server/StubServer.java) on a free localhost port for one test, and points the app's
 * client at it through the lifeline.server setting until closed.
 */
public final class StandInServer implements AutoCloseable {

    public final String url;
    private final Process process;
    private final String previous;

    public StandInServer() throws IOException {
        this("stubs/server/data");
    }

    /** Serves the given data folder, e.g. a copy that a test changes. */
    public StandInServer(String data) throws IOException {
        // Launches the server's source file with the same JDK that runs the tests.
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/StubServer.java", "--port", "0", "--data", data)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server prints its first line, which must carry the port.
        String line = out.readLine();
        if (line == null || !line.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("the stand-in server did not start: " + line);
        }
        url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
        // The prior value is kept so close() can restore or clear it.
        previous = System.setProperty(ApiClientFactory.SERVER_PROPERTY, url);
        // Its output is read on, so that the server never blocks on a full pipe.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void close() throws InterruptedException {
        if (previous == null) {
            System.clearProperty(ApiClientFactory.SERVER_PROPERTY);
        } else {
            System.setProperty(ApiClientFactory.SERVER_PROPERTY, previous);
        }
        process.destroy();
        // Waits for the process to exit, so its port and data folder are released before the next
        // test.
        process.waitFor();
    }
}
