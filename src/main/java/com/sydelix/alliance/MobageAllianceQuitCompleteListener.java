/*
 * Callback held by MobageAlliance and fired through Utils.callQuitListener.
 */
package com.sydelix.alliance;

public interface MobageAllianceQuitCompleteListener {
    void onQuitComplete();
}
