/*
 * Callback that receives an activity's new Configuration when it changes.
 */
package com.sydelix.alliance;

import android.content.res.Configuration;

public interface IOnConfigurationChanged {
    void onConfigurationChanged(Configuration newConfig);
}
