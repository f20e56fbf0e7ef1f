/*
 * Called by the alliance store on logout, with an extra string.
 */
package com.sydelix.lcm.store.alliance;

public interface OnLogoutListener {
    void onLogout(String extra);
}
