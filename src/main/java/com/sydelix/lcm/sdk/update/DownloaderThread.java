/*
 * Downloads one URL to a file path, resuming from whatever bytes the file already holds. The
 * existing length becomes the start offset and is sent as an HTTP Range. A 206 answer appends to
 * the file, a 200 answer rewrites it from byte 0, and any other code fails the download. Progress
 * goes to the listener on this worker thread and is also posted to the updater's
 * ProcessChangeListener on the main thread. The finally block clears isAlive and then calls
 * listener.onFinish on the worker thread, both on success and on failure.
 */
package com.sydelix.lcm.sdk.update;

import android.os.Handler;
import android.os.Looper;

import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file, going on from what an earlier attempt left at the path (HTTP Range). Progress
 * goes to the updater's ProcessChangeListener on the main thread. Only one runs at a time.
 */
public class DownloaderThread extends Thread {
    private static final String TAG = DownloaderThread.class.getSimpleName();
    /**
     * Set true on entry to run and false in its finally block, so it reads true only while a
     * download body is executing.
     */
    public static boolean isAlive = false;

    private final String url;
    private final String path;
    private final Listener listener;
    /**
     * Bound to the main looper, so posted runnables reach the updater's listener on the UI thread
     * while the I/O stays on this thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    interface Listener {
        void onProgress(long totalSize, long currentSize);

        void onFinish(boolean success);
    }

    DownloaderThread(String url, String path, Listener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        isAlive = true;
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Resume offset: a partial file of 1000 bytes makes the request ask for "bytes=1000-".
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(LCMUpdater.CONNECTION_TIMEOUT_SEC);
            conn.setReadTimeout(LCMUpdater.CONNECTION_TIMEOUT_SEC);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server sent the whole file despite the Range header, so the
                // write restarts at 0 and setLength below truncates the old bytes.
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            // Content length of a 206 covers only the remaining bytes. For example, 1000 bytes on
            // disk plus a 4000-byte answer gives a total of 5000.
            long total = done + conn.getContentLength();
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Cuts the file to the offset before writing. For a 206 this leaves the file
                // unchanged; for a 200 it empties it.
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                int n;
                long lastReport = 0;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Throttles reports to one per 64 KiB of new data, plus one when the byte
                    // count reaches the total.
                    if (done - lastReport >= 64 * 1024 || done == total) {
                        lastReport = done;
                        report(total, done);
                    }
                }
            }
            // Reports the final count even when the last chunk fell under the 64 KiB step.
            report(total, done);
            success = true;
        } catch (Exception e) {
            LCMLog.e(TAG, "download error: " + url, e);
            // Failures reach the updater's listener as an UPDATE_DOWNLOAD_ERROR on the main
            // thread; listener.onFinish(false) still follows from the finally block.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LCMUpdater.ProcessChangeListener l = LCMUpdater.getProcessChangeListener();
                    if (l != null) {
                        l.onError(new LCMError(LCMError.ErrorType.UPDATE_DOWNLOAD_ERROR));
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Cleared before onFinish, so code run from onFinish already sees isAlive as false.
            isAlive = false;
            listener.onFinish(success);
        }
    }

    /**
     * Calls the local listener synchronously, then posts the same numbers to whichever
     * ProcessChangeListener the updater holds when the runnable runs.
     */
    private void report(final long total, final long current) {
        listener.onProgress(total, current);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LCMUpdater.ProcessChangeListener l = LCMUpdater.getProcessChangeListener();
                if (l != null) {
                    l.onProcessChange(total, current);
                }
            }
        });
    }
}
