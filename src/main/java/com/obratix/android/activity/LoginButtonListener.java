/*
 * Decides where the activity goes when this button is pressed. When realNameFlag is set, its value
 * picks a finish path. Cases 1 and 2 first go to the licence agreement screen if agreements are
 * enabled and the user has not agreed yet. With no flag, the code either refills the login form
 * (pageMode 0) or finishes with success.
 */
package com.obratix.android.activity;

import android.content.Intent;
import android.view.View;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.model.LicenseAgreementStore;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;

class LoginButtonListener implements View.OnClickListener {

    final Login_RegActivity activity;

    LoginButtonListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.realNameFlag != -1) {
            switch (this.activity.realNameFlag) {
                case 1: {
                    // Case 1 keys the agreement check on authResult.mMid, the id from the current
                    // authentication result.
                    LicenseAgreementStore agreementStore = new LicenseAgreementStore(this.activity.context);
                    // The licence agreement must be accepted first when it is required
                    if ((ApiConfig.getInstance().getAgreementStatus()) && (!agreementStore.isAgreed(this.activity.authResult.mMid))) {
                        Intent intent = new Intent(this.activity.context, LicenseAgreementActivity.class);
                        intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                        intent.putExtra("UID", this.activity.authResult.mMid);
                        // The result comes back to the activity under licenseRequestCode. The
                        // activity is not finished on this path.
                        this.activity.startActivityForResult(intent, Login_RegActivity.licenseRequestCode);
                        break;
                    }
                    this.activity.finishWithUserInfo();
                    break;
                }
                case 2: {
                    // Case 2 uses the cached user's uid, turned into a string by concatenation, so
                    // uid 42 becomes "42".
                    UserParcelable user = new UserLoginCache(this.activity.context).getUser();
                    LicenseAgreementStore agreementStore = new LicenseAgreementStore(this.activity.context);
                    if ((ApiConfig.getInstance().getAgreementStatus()) && (!agreementStore.isAgreed("" + user.uid))) {
                        Intent intent = new Intent(this.activity.context, LicenseAgreementActivity.class);
                        intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                        intent.putExtra("UID", "" + user.uid);
                        this.activity.startActivityForResult(intent, Login_RegActivity.licenseRequestCode);
                        break;
                    }
                    this.activity.finishWithAutoLogin();
                    break;
                }
                // Cases 3 and 4 skip the agreement check. Any other value does nothing.
                case 3:
                    this.activity.finishWithTouristInfo();
                    break;
                case 4:
                    this.activity.finishWithResult();
                    break;
                default:
                    break;
            }
        } else if (this.activity.pageMode == 0) {
            this.activity.accountEdit.setText(activity.inputUsername);
            this.activity.passwordEdit.setText(activity.inputPassword);
            this.activity.showLoginView();
        } else {
            this.activity.finishWithSuccess();
        }
        // The reset runs on every branch, including the agreement detour, so each flag value is
        // acted on only once.
        this.activity.realNameFlag = -1;
    }

}
