package com.sydelix.lcm.common;

import android.content.Context;

import com.sydelix.lcm.sdk.env.ChangeEnvSpUtils;

/**
 * The SDK's own preferences (agreement, stored purchases and tracks, download task). Same accessors
 * as ChangeEnvSpUtils, on the file "<package>_lcm.config".
 */
public class PreferencesUtils extends ChangeEnvSpUtils {

    public PreferencesUtils(Context context) {
        super(context);
        PREFS_NAME = context.getPackageName() + "_lcm.config";
    }
}
