/*
 * Wraps TalkingData CPA tracking. The constructor switches on provider logging from the activity,
 * init() starts the TalkingData SDK with an app id and a channel id read from the given JSON, and
 * onLogin() reports a user id to it. The sandbox flag is only stored and logged.
 */
package com.sydelix.lcm.advertisementprovider.talkingdata;

import android.app.Activity;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONObject;

public class TalkingDataAdProvider {
    private static final String TAG = TalkingDataAdProvider.class
            .getSimpleName();

    @SuppressWarnings("unused")
    private boolean mSandbox;

    public TalkingDataAdProvider(Activity activity, boolean sandbox) {
        TalkingDataAPLog.init(activity);

        TalkingDataAPLog.i(TAG, "Instantiate "+TAG+". sandbox="+sandbox);

        mSandbox = sandbox;
    }

    public void init(Activity activity, JSONObject json) {
        TalkingDataAPLog.i(TAG, "init(). json="+json);

        if (activity == null || json == null) {
            throw new IllegalArgumentException("activity & json can not be null");
        }

        // json must carry an advParams object; a missing appId or channelId key becomes an empty
        // string through optString.
        JSONObject params = json.optJSONObject("advParams");

        String advertiserID = params.optString("appId");
        String channelId = params.optString("channelId");

        TalkingDataAppCpa.init(activity, advertiserID, channelId);

        TalkingDataAPLog.i(TAG,TAG+" initiate done.");
        TalkingDataAPLog.i(TAG, "MATAdProvider start collecting Device Identifiers.");
    }

    public void onLogin(String userid) {
        TalkingDataAPLog.i(TAG,"onlogin. userid="+userid);
        // The null check runs after the log call, so a null id is still logged as "null" before
        // the exception is thrown.
        if (userid == null) {
            throw new IllegalArgumentException("userid can not be null");
        }
        TalkingDataAppCpa.onLogin(userid);
        TalkingDataAPLog.i(TAG,"talkingdata onlogin complete");
    }
}
