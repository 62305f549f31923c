package com.calravan.indonesia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ShopBackend;

/** Starts the stand-in backend once and points the app's http and https hosts at it. */
public class Backend {

    private static ShopBackend backend;

    public static ShopBackend start() throws IOException {
        if (backend == null) {
            backend = new ShopBackend(0);
        }
        proxy(backend.port());
        backend.orders.clear();
        return backend;
    }

    public static void proxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** Runs the main looper, as the device would, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
