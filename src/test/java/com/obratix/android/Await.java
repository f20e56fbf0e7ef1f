/*
 * Polls a condition every 20 ms for up to 30 seconds, idling the Robolectric main looper each
 * round so posted callbacks run. The test fails with "timed out" once the deadline passes.
 */
package com.obratix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for background work, running the main looper meanwhile (AsyncTask results, bindings). */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
