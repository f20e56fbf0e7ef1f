package com.sydelix.lcm.socialprovider.cellphone.cellphone;

import android.os.Handler;

import com.sydelix.lcm.common.TimerManager;

/**
 * The resend countdown of the phone dialog: the SDK's TimerManager with a tick limit.
 */
public class CellphoneTimerManager extends TimerManager {

    public CellphoneTimerManager(Handler handler, int delay, int period, int maxTimes) {
        super(handler, delay, period, maxTimes);
    }
}
