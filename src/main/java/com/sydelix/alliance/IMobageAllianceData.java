package com.sydelix.alliance;

import android.app.Activity;

public interface IMobageAllianceData {
    /**
     * @param ext role data as JSON; "_id" names the event (createRole, startPlay, ...)
     */
    void setExtData(Activity activity, String ext);
}
