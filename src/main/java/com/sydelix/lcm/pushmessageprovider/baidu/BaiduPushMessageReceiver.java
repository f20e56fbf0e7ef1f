/*
 * Reads the static listener again on every callback, so whether a message reaches the game or
 * becomes a notification depends on that field when the message arrives. A notification's id comes
 * from DBHelper when the same message and extras are already stored. Otherwise a new id is drawn
 * and stored, and the same id serves as the launch intent extra, the PendingIntent request code
 * and the notification id.
 */
package com.sydelix.lcm.pushmessageprovider.baidu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.pushmessageprovider.PushMessageProvider;
import com.sydelix.lcm.pushmessageprovider.baidu.utils.DBHelper;

import java.util.Random;

/**
 * Receives the Baidu push service's answers (declared in the manifest). A message goes to the
 * provider's listener while the game is logged in; otherwise it is shown as a notification that
 * launches the game with the extra "notificationId" and kept in DBHelper's table, where
 * LCMSDK.checkPushNotification reads it back.
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();
    /**
     * One channel id for every notification. Creating a channel again with an existing id does not
     * add a second channel.
     */
    private static final String CHANNEL_ID = "lcm_push";

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        BPPLog.d(TAG, "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId);
        PushMessageProvider.PushMessageListener listener = BaiduPushMessageProvider.mListener;
        // A failed bind or a missing listener drops the channel id; nothing here stores it for
        // later.
        if (errorCode == 0 && listener != null) {
            listener.onDeviceTokenRefresh(channelId);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        BPPLog.d(TAG, "onMessage message=" + message + " customContentString=" + customContentString);
        // A null custom content becomes "", so the listener, the stored row and the later lookup
        // all see the same value.
        String extras = customContentString == null ? "" : customContentString;
        PushMessageProvider.PushMessageListener listener = BaiduPushMessageProvider.mListener;
        if (listener != null) {
            listener.onMessageReceived("baidu", message, extras);
        } else {
            showNotification(context, message, extras);
        }
    }

    private void showNotification(Context context, String message, String extras) {
        DBHelper dbHelper = new DBHelper(context);
        // A repeated push with the same message and extras reuses its stored id, so it replaces
        // the earlier notification instead of adding one, and no second row is inserted.
        int notificationId = dbHelper.selectNotificationId(message, extras);
        if (notificationId == -1) {
            // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2; adding 1 gives 1 to MAX_VALUE - 1.
            // The id is therefore never 0 and never the -1 "not found" value.
            notificationId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
            dbHelper.insert(notificationId, message, extras);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("notificationId", notificationId);
        // Using the notification id as request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extra when an id repeats, and newer Android versions
        // need a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel, and the two-argument Builder exists only
        // from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Utils.getApplicationName(context),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The icon is looked up by name as a drawable of the app's package. Auto cancel removes
        // the notification when it is tapped.
        builder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()))
                .setContentTitle(Utils.getApplicationName(context))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
