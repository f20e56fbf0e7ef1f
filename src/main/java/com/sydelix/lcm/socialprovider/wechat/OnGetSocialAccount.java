/*
 * Receives the WeChat login result: a JSON account, or an error code and message.
 */
package com.sydelix.lcm.socialprovider.wechat;

import org.json.JSONObject;

public interface OnGetSocialAccount {
    void onGetSocialAccountSuccess(JSONObject account);

    void onGetSocialAccountError(int errorCode, String errorMsg);
}
