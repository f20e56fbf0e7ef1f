package com.sydelix.alliance;

import android.app.Activity;

/**
 * Channel login entry. The channel reports the result through the listener: isFinish true with
 * the channel's login values, or false (params may be null) when the login could not be done.
 */
public interface IMobageAllianceInitial {
    void initial(Activity activity, String redirectUrl, MobageAllianceLoginCompleteListener listener);
}
