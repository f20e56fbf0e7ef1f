// Stand-in for the Baidu Cloud Push SDK's PushManager (com.baidu.android.pushservice), which no
// registry here serves. There is no Baidu push service on this machine: startWork binds at once on
// the device, answering the app's receiver by broadcast (PushConstants.ACTION_RECEIVE, method
// "method_bind") with error code 0 and ids computed from the inputs: the app id and user id from
// the API key, the channel id (the device token the app uploads) from the API key, the package
// name and the device's ANDROID_ID. An empty API key fails to bind (error code 30602, the
// stand-in's own number for it) with no ids.
// stopWork only ends the binding in the log; messages reach the receiver as PushConstants.ACTION_MESSAGE
// broadcasts, as the push service would send them.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "BaiduPushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey);
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        if (apiKey == null || apiKey.isEmpty()) {
            intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 30602);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushConstants.EXTRA_APP_ID, hash(apiKey).substring(0, 8));
            intent.putExtra(PushConstants.EXTRA_USER_ID, hash("user/" + apiKey).substring(0, 16));
            intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, hash(apiKey + "/" + context.getPackageName() + "/" + androidId));
        }
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        Log.i(TAG, "stopWork " + context.getPackageName());
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
