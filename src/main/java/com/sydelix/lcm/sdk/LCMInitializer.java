package com.sydelix.lcm.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;

/**
 * What LCMSDK.init hands to onInitComplete: an error, or the way on from init to login.
 */
public class LCMInitializer {
    private static final String TAG = LCMInitializer.class.getSimpleName();
    private Activity activity;
    private LCMError lcmError;
    private JSONObject beforeLoginAnnouncement;
    private ImageView splashView;

    public LCMInitializer(Activity activity, LCMError lcmError, JSONObject beforeLoginAnnouncement, ImageView splashView) {
        this.activity = activity;
        this.lcmError = lcmError;
        this.beforeLoginAnnouncement = beforeLoginAnnouncement;
        this.splashView = splashView;
    }

    public LCMInitializer(LCMError lcmError) {
        this.lcmError = lcmError;
    }

    public LCMError getLcmError() {
        return lcmError;
    }

    public void hideSplash() {
        if (activity == null || splashView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                }
            }
        });
    }

    /**
     * A forced update goes first; skipping it (LCMUpdater.continueProcessing) leads on to the
     * agreement and login. Without one, the before-login announcement is handed to the game, and
     * its closing (LCMAnnouncement.showDefaultUI) leads on to the agreement check and login.
     */
    public void continueProcessing() {
        LCMLog.d(TAG, "continueProcessing");
        if (LCMSDK.checkUpdate()) {
            return;
        }
        if (LCMSDK.checkBeforeLoginAnnouncement(beforeLoginAnnouncement)) {
            return;
        }
        LCMSDK.checkAgreementAndLogin();
    }
}
