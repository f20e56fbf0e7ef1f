/*
 * Callback passed to initial for the channel's login outcome and values.
 */
package com.sydelix.alliance;

import java.util.HashMap;

public interface MobageAllianceLoginCompleteListener {
    void onLoginComplete(boolean isFinish, HashMap<String, String> params);
}
