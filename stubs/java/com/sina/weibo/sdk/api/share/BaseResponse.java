/*
 * Stand-in for the Sina Weibo Android share SDK (the IWeiboShareAPI generation), which no registry
 * serves. See WeiboShareSDK for what it does.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
