/*
 * Robolectric tests run DownloadTask against the stub server and a local HttpServer, then check
 * the file it leaves in the reader's base directory. Each case prepares the target file and starts
 * a task with an Events recorder. waitFor then pumps the main looper until an outcome callback
 * lands, and the test compares the recorded callbacks and the file bytes. The first test reuses
 * sample.txt across four runs in a fixed order: a partial file, the completed file, a cancelled
 * task, and a failing one.
 */
package com.elnoren.reader.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.elnoren.reader.ReaderPaths;
import com.sun.net.httpserver.HttpServer;
import com.superlib.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    static final String URL = com.gartetor.ApiConfig.BASE + "/apis/book/download.jspx?id=1002";

    /** Records what the task tells its listener. */
    static class Events implements DownloadListener {
        final List<String> events = new ArrayList<String>();
        int progress;

        public void onProgress(int i) {
            progress = i;
        }

        public void onPaused() {
            events.add("paused");
        }

        public void onCancelled() {
            events.add("cancelled");
        }

        public void onSuccess() {
            events.add("success");
        }

        public void onError() {
            events.add("error");
        }
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, for at most 300 rounds (about 6 seconds),
     * stopping once any outcome is recorded. It never fails on timeout, so a task that never ends
     * shows up as an empty events list in the assertions after it.
     */
    private static void waitFor(Events events) throws Exception {
        for (int i = 0; i < 300 && events.events.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPartialFileIsResumedFromItsLengthAndACancelIsTold() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        byte[] whole;
        // The expected body is read straight from the stub, so the comparison is against what the
        // server actually serves.
        try (InputStream in = new URL(URL).openStream()) {
            whole = in.readAllBytes();
        }
        File file = new File(ReaderPaths.getBaseDir(app), "sample.txt");
        // Only the first 100 bytes are written, leaving a partial file for the task to continue.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Arrays.copyOf(whole, 100));
        }
        Events events = new Events();
        new DownloadTask(app, events).execute(URL, "sample", "txt");
        waitFor(events);
        assertEquals(Arrays.asList("success"), events.events);
        assertEquals(100, events.progress);
        // The file ending byte-for-byte equal to the body shows the 100-byte prefix was kept
        // exactly once, neither lost nor written twice.
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));

        // A second run on the now complete file still reports success, and its progress stays at
        // 0.
        Events again = new Events();
        new DownloadTask(app, again).execute(URL, "sample", "txt");
        waitFor(again);
        assertEquals(Arrays.asList("success"), again.events);
        assertEquals(0, again.progress);

        // Cancelled before execute, the task reports only cancelled and never creates other.txt.
        Events cancelled = new Events();
        DownloadTask task = new DownloadTask(app, cancelled);
        task.setCancelled(true);
        task.execute(URL, "other", "txt");
        waitFor(cancelled);
        assertEquals(Arrays.asList("cancelled"), cancelled.events);
        assertFalse(new File(ReaderPaths.getBaseDir(app), "other.txt").exists());

        // An id the stub does not serve yields error, and the earlier sample.txt is left in place.
        Events missing = new Events();
        new DownloadTask(app, missing).execute(com.gartetor.ApiConfig.BASE + "/apis/book/download.jspx?id=none", "none", "txt");
        waitFor(missing);
        assertEquals(Arrays.asList("error"), missing.events);
        assertTrue(file.exists());
    }

    @Test
    public void aServerThatSendsTheWholeFileAgainIsNotAppendedToThePart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The body holds the byte values of i cast to a byte, repeating every 256 positions.
        final byte[] whole = new byte[5000];
        for (int i = 0; i < whole.length; i++) {
            whole[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port. The handler answers every request with status
        // 200 and the full body, ignoring any request headers.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, whole.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(whole);
            }
        });
        server.start();
        try {
            File file = new File(ReaderPaths.getBaseDir(app), "whole.bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Arrays.copyOf(whole, 100));
            }
            Events events = new Events();
            new DownloadTask(app, events).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/whole.bin", "whole", "bin");
            waitFor(events);
            assertEquals(Arrays.asList("success"), events.events);
            // Had the task appended this body to the 100-byte part, the file would be 5100 bytes.
            // Equality with the 5000-byte body shows the part was replaced instead.
            assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
