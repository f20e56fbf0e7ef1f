// Stand-in for TalkingData's ad-tracking SDK class com.tendcloud.appcpa.TalkingDataAppCpa, which no
// registry here serves. It sends nothing anywhere: it keeps the app id and channel given to init
// and the user ids given to onLogin, and logs them.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";
    public static String appId;
    public static String channelId;
    public static final List<String> logins = new ArrayList<>();

    public static void init(Context context, String appId, String channelId) {
        TalkingDataAppCpa.appId = appId;
        TalkingDataAppCpa.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    public static void onLogin(String userId) {
        logins.add(userId);
        Log.i(TAG, "onLogin " + userId);
    }
}
