/*
 * Lets the caller check for, show (optionally by type) and hide a channel menu bar.
 */
package com.sydelix.alliance;

import android.app.Activity;

public interface IMobageAllianceMenubar {
    boolean hasMenubar();

    void showMenubar(Activity activity);

    void showMenubar(Activity activity, int mobageAllianceMenubarType);

    void hideMenubar(Activity activity);
}
