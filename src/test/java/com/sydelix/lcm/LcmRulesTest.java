/*
 * Checks three SDK helpers on their own: the message sequence TimerManager posts to a Handler, how
 * AsyncJob.flatMap passes on a result or an error, and MD5 hex digests of text and of a file.
 */
package com.sydelix.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obratix.android.Await;
import com.sydelix.lcm.common.TimerManager;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Callback;
import com.sydelix.lcm.sdk.update.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LcmRulesTest {

    @Test
    public void timerTicksUpToItsLimitThenStops() throws Exception {
        // Each tick (what 0) is recorded as its arg1; any other message, the end message, is
        // recorded as -1.
        final List<Integer> whats = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what == 0 ? msg.arg1 : -1);
            }
        };
        // With a limit of 3, as the expected list shows, arg1 runs 1, 2, 3 and a single end
        // message follows.
        new TimerManager(handler, 0, 10, 3).startTimer();
        Await.until(() -> whats.contains(-1));
        // ticks 1..3, then the end message (what 1), then nothing more
        assertEquals(List.of(1, 2, 3, -1), whats);

        whats.clear();
        // Without the limit argument the timer keeps ticking until closeTimer is called.
        TimerManager endless = new TimerManager(handler, 0, 10);
        endless.startTimer();
        Await.until(() -> whats.size() >= 2);
        endless.closeTimer();
        // The first idle drains ticks already queued; sleeping 100 ms and idling again then shows
        // no tick was posted after closeTimer.
        shadowOf(Looper.getMainLooper()).idle();
        int ticks = whats.size();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ticks, whats.size());
    }

    @Test
    public void flatMapPassesResultAndError() {
        final AtomicReference<Object> out = new AtomicReference<>();
        Callback<Integer> cb = new Callback<Integer>() {
            public void onResult(Integer result) { out.set(result); }
            public void onError(Exception e) { out.set(e); }
        };
        // "abc" is mapped to the job of its length, so the callback gets 3.
        AsyncJob.wrapper("abc").flatMap(s -> AsyncJob.wrapper(s.length())).start(cb);
        assertEquals(3, out.get());

        final Exception boom = new Exception("denied");
        // A job that fails at once; flatMap must pass the same exception to onError and never call
        // the mapper, so called stays null.
        AsyncJob<String> failing = new AsyncJob<String>() {
            public void start(Callback<String> callback) { callback.onError(boom); }
        };
        final AtomicReference<String> called = new AtomicReference<>();
        failing.flatMap(s -> { called.set(s); return AsyncJob.wrapper(1); }).start(cb);
        assertSame(boom, out.get());
        assertNull(called.get());
    }

    @Test
    public void md5OfTextAndFile() throws Exception {
        // The standard MD5 digest of "abc"; the file holding the same three bytes must hash the
        // same.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode2Hex("abc"));
        File f = File.createTempFile("md5", ".bin");
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.fileCheckSum(f.getPath()));
        // A missing file yields null rather than an exception.
        assertNull(MD5.fileCheckSum(f.getPath() + ".missing"));
    }
}
