package com.sydelix.lcm.socialprovider.cellphone;

import android.text.TextUtils;

import com.sydelix.lcm.common.Utils;

/**
 * The SDK's Utils (toasts, raw app info) plus the phone number check of the phone dialog.
 */
public class MobileUtil extends Utils {

    /**
     * A number without area code: 6 to 15 digits.
     */
    public static boolean validatePhoneNumber(String phoneNum) {
        return !TextUtils.isEmpty(phoneNum) && phoneNum.matches("[0-9]{6,15}");
    }
}
