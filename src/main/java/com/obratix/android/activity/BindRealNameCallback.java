/*
 * Handles the outcome of a real-name binding request. On failure it toasts the bundle's "message".
 * On success it clears the name and ID fields, marks the user record as verified, saves it and
 * hides the auth block.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ToastUtils2;

class BindRealNameCallback extends SimpleTaskCallBackListener {

    final Login_RegActivity activity;
    final UserParcelable parcelable;

    /**
     * The parcelable is the user record that is updated and saved again on success.
     */
    BindRealNameCallback(Login_RegActivity activity, Context context, UserParcelable parcelable) {
        super(context);
        this.activity = activity;
        this.parcelable = parcelable;
    }

    public void onFailed(Bundle bundle) {
        String str = bundle.getString("message");
        ToastUtils2.showToast(this.activity.context, str);
    }

    public void onSuccess(Bundle bundle) {
        this.activity.realNameEdit.setText("");
        this.activity.idNumberEdit.setText("");
        // The flag is set before saveUser so that the stored copy records the verification,
        // because the cache is written from this same object.
        this.parcelable.realname_verified = 1;
        new UserLoginCache(this.activity.context).saveUser(this.parcelable);
        this.activity.hideAuthBlock();
    }

}
