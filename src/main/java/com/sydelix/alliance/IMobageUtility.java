package com.sydelix.alliance;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel adapter, loaded by the alliance store provider through its static getInstance() and
 * driven with the game activity's lifecycle.
 */
public interface IMobageUtility extends IMobageAllianceInitial {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * @return true when the channel logs out and reports it through the logout listener held by
     *         MobageAlliance; false when nothing will be reported
     */
    boolean logout(Activity activity);

    /**
     * @return true when the channel shows its own quit UI; false to let the caller show its own
     */
    boolean quit(Activity activity);
}
