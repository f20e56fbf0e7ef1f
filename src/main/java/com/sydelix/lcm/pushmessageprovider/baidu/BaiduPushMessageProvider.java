package com.sydelix.lcm.pushmessageprovider.baidu;

import android.app.Activity;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.pushmessageprovider.PushMessageProvider;

/**
 * The push provider of region CN, built by PushMessageProvider through reflection with the
 * (Activity) constructor. initPushNotification binds the Baidu push service with the API key of
 * string baidu_api_key; BaiduPushMessageReceiver hands the bind's channel id (the device token)
 * and the messages to the listener, or keeps a message as a notification while there is none.
 */
public class BaiduPushMessageProvider {
    private static final String TAG = BaiduPushMessageProvider.class.getSimpleName();
    static PushMessageProvider.PushMessageListener mListener;

    public BaiduPushMessageProvider(Activity activity) {
        BPPLog.init(activity);
        BPPLog.i(TAG, "Instantiate " + TAG + ".");
    }

    public void onCreate(Activity activity) {
        BPPLog.d(TAG, "onCreate");
    }

    public void onResume(Activity activity) {
        BPPLog.d(TAG, "onResume");
    }

    /**
     * The listener leads to the game being destroyed: messages from now on are kept as
     * notifications until the next login.
     */
    public void onDestroy(Activity activity) {
        BPPLog.d(TAG, "onDestroy");
        mListener = null;
    }

    public void initPushNotification(Activity activity, PushMessageProvider.PushMessageListener listener) {
        BPPLog.i(TAG, "initPushNotification");
        mListener = listener;
        String apiKey = LCMResource.getInstance(activity).getString("baidu_api_key");
        PushManager.startWork(activity.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, apiKey);
    }

    public void stopWork(Activity activity) {
        BPPLog.i(TAG, "stopWork");
        mListener = null;
        PushManager.stopWork(activity.getApplicationContext());
    }
}
