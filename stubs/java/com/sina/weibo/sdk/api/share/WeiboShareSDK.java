/*
 * Stand-in for the Sina Weibo Android share SDK (the IWeiboShareAPI generation), which no registry
 * serves. The API it makes answers as on a device without the Weibo app: not installed, no
 * supported API level (-1), requests are not sent, and no Weibo response ever arrives, so
 * handleWeiboResponse returns false without calling the handler.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return false;
            }

            public boolean isWeiboAppInstalled() {
                return false;
            }

            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            public int getWeiboAppSupportAPI() {
                return -1;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                Log.d("WeiboShareSDK", "no Weibo app: request " + request.transaction + " of " + appKey + " not sent");
                return false;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
