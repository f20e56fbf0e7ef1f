/*
 * A lazily created singleton holding four references that other classes share: the game activity,
 * the current activity, and the logout and quit listeners. Each is a plain field, null until set,
 * and a later set replaces the earlier value.
 */
package com.sydelix.alliance;

import android.app.Activity;

/**
 * Holds what the channel adapter and the store provider share: the game activity, the activity in
 * front, and the listeners the channel fires on logout and quit (see utils.Utils).
 */
public class MobageAlliance {
    private static MobageAlliance mInstance;

    private Activity mGameActivity;
    private Activity mCurrentActivity;
    private MobageAllianceLogoutCompleteListener mLogoutListener;
    private MobageAllianceQuitCompleteListener mQuitCompleteListener;

    /**
     * The first call creates the instance and every later call returns it, so all getters and
     * setters share one state.
     */
    public static MobageAlliance getInstance() {
        if (mInstance == null) {
            mInstance = new MobageAlliance();
        }
        return mInstance;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public MobageAllianceLogoutCompleteListener getMobageAllianceLogoutListener() {
        return mLogoutListener;
    }

    /**
     * Only one logout listener is held; setting another replaces it, and Utils.callLogoutListener
     * reaches only the last one set.
     */
    public void setMobageAllianceLogoutListener(MobageAllianceLogoutCompleteListener listener) {
        mLogoutListener = listener;
    }

    public MobageAllianceQuitCompleteListener getMobageAllianceQuitCompleteListener() {
        return mQuitCompleteListener;
    }

    public void setMobageAllianceQuitCompleteListener(MobageAllianceQuitCompleteListener listener) {
        mQuitCompleteListener = listener;
    }
}
