package com.sydelix.lcm.track;

import android.app.Activity;

import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.sdk.bank.LCMBankTask;

import org.json.JSONObject;

import java.util.Set;

/**
 * Purchase tracking of the logged-in user, sent through the bank's track call. Tracks that could
 * not be sent are kept per user (LCMBankTask) and sent again by storeTrack after the next login.
 */
public class TrackManager {
    private static final String TAG = TrackManager.class.getSimpleName();
    private static String sDomain;
    private static String sLid;

    public static void init(Activity activity, String domain, String lid) {
        TrackLog.init(activity);
        sDomain = domain;
        sLid = lid;
        TrackLog.d(TAG, "init. domain: " + domain + ", lid: " + lid);
    }

    /**
     * Sends again the tracks stored for the user given to init.
     */
    public static void storeTrack(Activity activity) {
        Set<String> tracks = new PreferencesUtils(activity).getCommonStringSet("lcm_track" + sLid);
        if (tracks == null || tracks.isEmpty()) {
            TrackLog.d(TAG, "storeTrack: no stored tracks for lid " + sLid);
            return;
        }
        TrackLog.d(TAG, "storeTrack: " + tracks.size() + " stored tracks for lid " + sLid);
        LCMBankTask.getInstance(activity).track(true, tracks);
    }

    public static void track(Activity activity, String event, String errorMsg, String transactionId, JSONObject info) {
        TrackLog.d(TAG, "track. event: " + event + ", transactionId: " + transactionId);
        LCMBankTask.getInstance(activity).trackOnGoingPurchase(event, errorMsg, transactionId, info);
    }
}
