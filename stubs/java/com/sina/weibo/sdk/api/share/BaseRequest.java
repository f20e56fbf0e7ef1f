/*
 * Stand-in for the Sina Weibo Android share SDK (the IWeiboShareAPI generation), which no registry
 * serves. There is no Weibo app here: see WeiboShareSDK.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
