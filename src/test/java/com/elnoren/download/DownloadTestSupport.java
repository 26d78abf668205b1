/*
 * Helpers shared by the shelf, Wi-Fi and download tests. startServices starts StubServer, creates
 * HttpAsyncService and SsreaderBookDownloadManager as Robolectric services, and registers each
 * one's binder for an intent naming its class, so a bindService call from app code receives it.
 * idleUntil polls a condition while running the main looper.
 */
package com.elnoren.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.download.dao.BookDownloadManager;
import com.gartetor.HttpAsyncService;
import com.gartetor.SsreaderBookDownloadManager;
import com.superlib.stub.StubServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Starts the HTTP and download services as the system would when the program binds them. */
public class DownloadTestSupport {

    public static BookDownloadManager startServices() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HttpAsyncService http = Robolectric.setupService(HttpAsyncService.class);
        // Without this registration, Robolectric's bindService would not connect app code to these
        // service instances.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(app, HttpAsyncService.class.getName()),
                new ComponentName(app, HttpAsyncService.class), http.onBind(null));
        SsreaderBookDownloadManager downloads = Robolectric.setupService(SsreaderBookDownloadManager.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(app, SsreaderBookDownloadManager.class.getName()),
                new ComponentName(app, SsreaderBookDownloadManager.class), downloads.onBind(null));
        // Idling runs any work the services posted while starting.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return downloads;
    }

    /** Runs the main thread's work until the condition holds (at most 10 s). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds with 20 ms sleeps give about 10 s. The condition is checked once more after
        // the loop, so a condition that turns true in the last round still passes.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.call()) {
            throw new AssertionError("condition not reached");
        }
    }
}
