/*
 * A started service that runs one update download at a time on a DownloaderThread and shows its
 * progress in a custom notification. The URL, the target path and the unfinished flag are saved in
 * preferences before the thread starts. Only a successful finish clears them, so a failed or
 * interrupted download leaves them in place for a later resume. The service stops itself once the
 * thread reports that it is done.
 */
package com.sydelix.lcm.sdk.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.sdk.LCMLog;

/**
 * Runs the update download (extras KeyDownloadURL, KeyDownloadPATH) with its progress in the
 * notification bar (layout lcm_update_notificationbar_ui). Until the download ends, the task is
 * kept as "unfinished" in PreferencesUtils so that LCMUpdater can resume or drop it.
 */
public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    private static final String CHANNEL_ID = "lcm_update";
    private static final int NOTIFICATION_ID = 13002;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a download already running makes this start a no-op. START_NOT_STICKY
        // keeps the system from restarting the service with a null intent after it is killed.
        if (intent == null || DownloaderThread.isAlive) {
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("KeyDownloadURL");
        final String path = intent.getStringExtra("KeyDownloadPATH");
        LCMLog.d(TAG, "download " + url + " to " + path);
        final PreferencesUtils pUtils = new PreferencesUtils(this);
        pUtils.setUTaskUrl(url);
        pUtils.setUTaskSPath(path);
        pUtils.setUnfinishedTaskFlag(true);
        // The flag is raised before the thread starts, so a second start that arrives in between
        // is already rejected above.
        DownloaderThread.isAlive = true;
        new DownloaderThread(url, path, new DownloaderThread.Listener() {
            @Override
            public void onProgress(long totalSize, long currentSize) {
                showProgress(totalSize, currentSize);
            }

            @Override
            public void onFinish(boolean success) {
                // On failure the saved URL, path and flag stay set, and only the service stops.
                if (success) {
                    pUtils.setUnfinishedTaskFlag(false);
                    pUtils.setUTaskUrl(null);
                    pUtils.setUTaskSPath(null);
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void showProgress(long totalSize, long currentSize) {
        LCMResource res = LCMResource.getInstance(getApplicationContext());
        // The layout is looked up by name in the app's own package, and 0 means it is missing, so
        // no notification is shown.
        int layout = getResources().getIdentifier("lcm_update_notificationbar_ui", "layout", getPackageName());
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (layout == 0 || nm == null) {
            return;
        }
        // Long arithmetic, with the multiply done before the divide, gives whole percents: 50 of
        // 200 bytes is 5000 / 200 = 25. An unknown or zero total shows 0%.
        int percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
        RemoteViews views = new RemoteViews(getPackageName(), layout);
        views.setTextViewText(res.getId("lcm_update_message"), res.getString("lcm_update_notification_title_content"));
        views.setProgressBar(res.getId("lcm_update_pb"), 100, percent, false);
        views.setTextViewText(res.getId("lcm_update_percent"), percent + "%");
        views.setImageViewResource(res.getId("lcm_update_img"), getApplicationInfo().icon);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating an existing channel again leaves it as
            // it is, so repeating this on each update adds no channels.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The notification stays ongoing, so it cannot be swiped away while bytes remain. Once
        // currentSize reaches totalSize it becomes dismissible. Every call reuses NOTIFICATION_ID
        // and so replaces the previous progress.
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContent(views).setOngoing(currentSize < totalSize);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
