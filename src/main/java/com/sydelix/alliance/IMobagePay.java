package com.sydelix.alliance;

import android.content.Context;

public interface IMobagePay {
    /**
     * @param params the purchase info as JSON
     */
    void pay(Context context, String params, MobagePayCallback callback);
}
