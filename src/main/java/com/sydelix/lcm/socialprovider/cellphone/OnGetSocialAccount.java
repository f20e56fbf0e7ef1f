/*
 * Receives the phone login result: a JSON account, or an error code and message.
 */
package com.sydelix.lcm.socialprovider.cellphone;

import org.json.JSONObject;

public interface OnGetSocialAccount {
    void onGetSocialAccountSuccess(JSONObject account);

    void onGetSocialAccountError(int errorCode, String errorMsg);
}
