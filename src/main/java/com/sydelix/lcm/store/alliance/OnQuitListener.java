/*
 * Called once quitting completes, with a result string.
 */
package com.sydelix.lcm.store.alliance;

public interface OnQuitListener {
    void onQuitComplete(String result);
}
