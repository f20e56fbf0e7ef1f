/*
 * Stand-in for the Sina Weibo Android share SDK (the IWeiboShareAPI generation), which no registry
 * serves. See WeiboShareSDK for what it does.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
}
