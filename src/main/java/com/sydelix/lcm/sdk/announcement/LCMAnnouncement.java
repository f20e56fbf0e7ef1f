/*
 * Decides whether one server announcement is shown and shows it. An object is either a full
 * announcement (first constructor) or an error (second). showDefaultUI drops errors and
 * announcements whose time window or targets do not match. Otherwise it reads the title and
 * content from the layout JSON and hands them to LCMAnnouncementDialog. Every way out, shown or
 * not, goes through closed, which tells the caller and, for a before-login announcement, continues
 * to the agreement check and login.
 */
package com.sydelix.lcm.sdk.announcement;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An announcement from the server (before login from init, after login from
 * LCMSDK.checkAnnouncement), or the error that there is none. It is shown only while it runs
 * (startTime..endTime, 0 = open) and when every target list (comma-separated, empty = all) holds
 * this app's value.
 */
public class LCMAnnouncement {
    private static final String TAG = LCMAnnouncement.class.getSimpleName();
    private Activity activity;
    private int announcementId;
    private String layoutJson;
    private long startTime;
    private long endTime;
    private int canSkip;
    private String[] targets;
    private boolean isBeforeLogin;
    private LCMError lcmError;

    public LCMAnnouncement(Activity activity, int announcementId, String layoutJson, long startTime, long endTime,
                           int canSkip, String targetStoreType, String targetCountry, String targetAffcode,
                           String targetLid, String targetAppVersion, String targetSdkVersion, boolean isBeforeLogin) {
        this.activity = activity;
        this.announcementId = announcementId;
        this.layoutJson = layoutJson;
        this.startTime = startTime;
        this.endTime = endTime;
        this.canSkip = canSkip;
        // The order here fixes each target's index in isTargeted: 0 store type, 1 country, 2
        // affcode, 3 lid, 4 app version, 5 SDK version. The values array there must keep the same
        // order.
        this.targets = new String[]{targetStoreType, targetCountry, targetAffcode, targetLid, targetAppVersion, targetSdkVersion};
        this.isBeforeLogin = isBeforeLogin;
    }

    /**
     * Only lcmError and isBeforeLogin are set here, and activity and targets stay null.
     */
    public LCMAnnouncement(LCMError lcmError, boolean isBeforeLogin) {
        this.lcmError = lcmError;
        this.isBeforeLogin = isBeforeLogin;
    }

    public boolean isBeforeLoginAnnouncement() {
        return isBeforeLogin;
    }

    public LCMError getLCMError() {
        return lcmError;
    }

    /**
     * Shows the announcement; the callback hears when it closes, at once when it is not shown. A
     * before-login announcement then goes on to the agreement check and login.
     */
    public void showDefaultUI(final AnnouncementCallback callback) {
        // lcmError is checked first because an error object has no activity or targets, and
        // isTargeted reads both.
        if (lcmError != null || !isTargeted()) {
            LCMLog.d(TAG, "announcement " + announcementId + " not shown");
            closed(callback);
            return;
        }
        LCMResource R = LCMResource.getInstance(activity);
        String title = R.getString("lcm_unknown_announcement_title");
        String content = R.getString("lcm_unknown_announcement_content");
        // The localized fallbacks stay when layoutJson is not a valid JSON object or lacks a key,
        // so a dialog is still shown.
        try {
            JSONObject layout = new JSONObject(layoutJson);
            title = layout.optString("title", title);
            content = layout.optString("content", content);
        } catch (JSONException e) {
            LCMLog.e(TAG, "layoutJson error", e);
        }
        // Any non-zero canSkip makes the dialog skippable.
        LCMAnnouncementDialog.showDialog(activity, title, content, canSkip != 0, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closed(callback);
            }
        });
    }

    /**
     * The caller hears first, and only then does a before-login announcement start the agreement
     * check and login.
     */
    private void closed(AnnouncementCallback callback) {
        callback.onDismiss();
        if (isBeforeLogin) {
            LCMSDK.checkAgreementAndLogin();
        }
    }

    boolean isTargeted() {
        long now = System.currentTimeMillis();
        // The bounds are compared with System.currentTimeMillis, so they are epoch milliseconds.
        // Both bounds are inclusive: when now equals endTime the announcement is still shown.
        if ((startTime > 0 && now < startTime) || (endTime > 0 && now > endTime)) {
            return false;
        }
        LCMApplication application = (LCMApplication) activity.getApplication();
        Map<String, String> appInfo = application.loadAppInfo();
        Map<String, String> storeInfo = application.getStoreInfoMap();
        // lid is null when no user is logged in, and the loop below uses that to skip index 3.
        String lid = application.getUser_2() == null ? null : String.valueOf(application.getUser_2().getUserId());
        String[] values = {storeInfo == null ? null : storeInfo.get("storeType"), Locale.getDefault().getCountry(),
                appInfo.get(LCMSDK.AppInfoKeyEnum.AFFCODE), lid, appInfo.get(LCMSDK.AppInfoKeyEnum.APPVERSION),
                LCMSDK.getSDKVersion()};
        for (int i = 0; i < targets.length; i++) {
            // Before login there is no user yet, so a user target cannot be checked.
            if (TextUtils.isEmpty(targets[i]) || (i == 3 && lid == null)) {
                continue;
            }
            // Each list is split on commas and matched exactly, with no trimming or case folding.
            // With targetCountry "JP,KR", a device country of "KR" passes and "US" returns false
            // at once. A null value never matches a non-empty list.
            if (!Arrays.asList(targets[i].split(",")).contains(values[i])) {
                return false;
            }
        }
        return true;
    }

    public interface AnnouncementCallback {
        void onDismiss();
    }
}
