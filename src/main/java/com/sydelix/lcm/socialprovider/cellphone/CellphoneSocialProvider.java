package com.sydelix.lcm.socialprovider.cellphone;

import android.app.Activity;
import android.content.Intent;

import com.sydelix.lcm.socialprovider.cellphone.cellphone.MobileLinkDialog;

/**
 * The phone social provider: the account is the phone number the user proves with an SMS code in
 * MobileLinkDialog.
 */
public class CellphoneSocialProvider {
    private static final String TAG = CellphoneSocialProvider.class.getSimpleName();

    public CellphoneSocialProvider(Activity activity) {
        SPLog.init(activity);
    }

    /**
     * Shows the phone dialog; its login button answers onGetSocialAccount with {"userId": area code
     * and number, "phone_verify_code": the code}. The app id is not used by this provider.
     */
    public void getSocialAccount(Activity activity, String socialAppid, OnGetSocialAccount onGetSocialAccount) {
        SPLog.d(TAG, "invoke getSocialAccount()");
        MobileLinkDialog.showDialog(activity, onGetSocialAccount, true);
    }

    /**
     * The lifecycle hooks SocialProvider forwards only log.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SPLog.d(TAG, "onActivityResult");
    }

    public void onResume(Activity activity) {
        SPLog.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        SPLog.d(TAG, "onPause");
    }

    /**
     * Same numbering as the WeChat provider's error codes.
     */
    public static class ErrorCode {
        public static int PARAM_ERROR = 701;
    }
}
