package com.sydelix.lcm.sdk.social;

import org.json.JSONObject;

/**
 * One social account type of the server's link info: its type, the account linked to the user
 * ("" when none) and what the social provider reported about it.
 */
public class SocialInfo {
    private String socialType;
    private String socialAccount;
    private JSONObject socialInfo;

    public SocialInfo(String socialType, String socialAccount, JSONObject socialInfo) {
        this.socialType = socialType;
        this.socialAccount = socialAccount;
        this.socialInfo = socialInfo;
    }

    public String getSocialType() {
        return socialType;
    }

    public String getSocialAccount() {
        return socialAccount;
    }

    public void setSocialAccount(String socialAccount) {
        this.socialAccount = socialAccount;
    }

    public JSONObject getSocialInfo() {
        return socialInfo;
    }
}
