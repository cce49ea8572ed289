package com.dormetro.criketphotosuit;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Test helpers: the content stand-in reached through the JVM's proxy settings, and waiting for
 * work that other threads hand back to the main looper.
 */
public final class TestSupport {
    public static final File CONTENT_DATA = new File("stubs/content-server/data");

    private TestSupport() {
    }

    /**
     * Starts the content stand-in on a free port serving dataDir and points http.proxyHost/Port at it.
     */
    public static HttpServer startContent(File dataDir) throws IOException {
        // Port 0 lets the system pick a free port; the real one is read back below.
        HttpServer server = ContentServer.start(0, dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /**
     * Accepts null, so a test that already stopped its server still clears the properties.
     */
    public static void stopContent(HttpServer server) {
        if (server != null) {
            // A delay of 0 stops at once without waiting for open exchanges.
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * FileProvider keeps each authority's storage roots in a static cache, but each test has storage
     * dirs of its own.
     */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline: the awaited work runs on other threads, not only on the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before checking, so work already posted runs before the first check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // Gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
