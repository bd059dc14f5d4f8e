/*
 * Shares one test backend per test class and gives Robolectric a device id before each test.
 * waitFor pumps the main looper while polling a condition, which tests need because replies only
 * run when that looper is idled.
 */
package com.dorleno.solian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the app's tests: the backend replacement runs on 127.0.0.1:8808 (the app's base_url)
 * before Robolectric creates App, and the main looper is run while waiting for its replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void deviceId() {
        // Robolectric has no ANDROID_ID; the tracker sends nothing without a device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Runs the main looper (where replies arrive) until {@code done} holds, for up to 10 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // 10_000_000_000 ns is the 10-second limit; nanoTime does not jump when the wall clock
        // changes.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // idle runs only the tasks already due and does not move the looper clock, so delayed
            // posts need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives network threads time to answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
