package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.ChannelInfo;
import com.obratix.android.utils.ConfigRegistry;

/**
 * Callback that only acts on success, showing the name of the selected channel.
 */
class Login_RegActivity$47 extends SimpleTaskCallBackListener {

    Login_RegActivity$47(Login_RegActivity loginregactivity, Context context) {
        this.activity = loginregactivity;
        super(context);
    }

    public void onFailed(Bundle bundle) {
    }

    public void onFinish() {
    }

    public void onStart() {
    }

    public void onSuccess(Bundle bundle) {
        // countryIndex is read at success time, so it must point inside countryList then.
        activity.platformText.setText(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.countryIndex)).getName());
    }

    final Login_RegActivity activity;
}
