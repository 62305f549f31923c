/*
 * Starts one ShopBackend per JVM and routes the app's network traffic to it. The first start makes
 * the JVM trust the backend's PKCS12 key store. Every start points the http and https proxy
 * properties at the backend's two ports and empties its order list, so each test begins from the
 * same state. waitFor lets background network threads run in real time while advancing
 * Robolectric's paused main looper, which is how replies reach the UI.
 */
package com.calravan.indonesia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ShopBackend;

/** Starts the stand-in backend once, trusts its certificate and points the app's http and https hosts at it. */
public class Backend {

    private static ShopBackend backend;

    public static ShopBackend start() throws Exception {
        // Ports 0 and 0 let the OS choose free ports; the static field keeps the server alive for
        // all later tests in the JVM.
        if (backend == null) {
            backend = new ShopBackend(0, 0);
            // JSSE reads these properties when the default SSL context is first built, so they
            // must be set before any HTTPS connection in the JVM.
            System.setProperty("javax.net.ssl.trustStore", ShopBackend.KEY_STORE.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", ShopBackend.KEY_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        // This is re-applied on every start because tests may redirect the proxy to dead ports,
        // and setUp calls start again before the next test.
        proxy(backend.port(), backend.httpsPort());
        // Tests read orders.get(0) as their own order, which holds only because the list is
        // emptied here.
        backend.orders.clear();
        return backend;
    }

    public static void proxy(int http, int https) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https));
    }

    /** Runs the main looper, as the device would, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds, up to 10 s of real sleep in total; each round is
        // followed by 100 ms of simulated main-looper time so that posted and delayed UI tasks
        // run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so one that became true in the last
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
