/*
 * Callback held by MobageAlliance and fired through Utils.callLogoutListener.
 */
package com.sydelix.alliance;

import java.util.HashMap;

public interface MobageAllianceLogoutCompleteListener {
    void onLogoutComplete(boolean isFinish, HashMap<String, String> params);
}
