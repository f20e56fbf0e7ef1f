/*
 * Stand-in for the Sina Weibo Android share SDK (the IWeiboShareAPI generation), which no registry
 * serves. The API it makes asks the device's package manager whether the Weibo app (WEIBO_PACKAGE)
 * is installed; if so it supports API level SUPPORT_API, else -1. sendRequest starts the Weibo app
 * with an intent carrying the app key, the transaction, the caller's activity and the message's
 * image. The Weibo app answers by starting that activity again with the error code and the
 * transaction; handleWeiboResponse reads them into a BaseResponse for the handler, and returns
 * false without calling it when the intent holds no such answer.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int SUPPORT_API = 10351;
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String EXTRA_APP_KEY = "weibo_app_key";
    public static final String EXTRA_CALLER = "weibo_caller";
    public static final String EXTRA_IMAGE = "weibo_image";
    public static final String EXTRA_TRANSACTION = "weibo_transaction";
    public static final String EXTRA_ERR_CODE = "weibo_err_code";
    public static final String EXTRA_ERR_MSG = "weibo_err_msg";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return false;
            }

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWeiboAppSupportAPI() {
                return getWeiboAppSupportAPI() != -1;
            }

            public int getWeiboAppSupportAPI() {
                return isWeiboAppInstalled() ? SUPPORT_API : -1;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                ImageObject image = request instanceof SendMultiMessageToWeiboRequest
                        ? ((SendMultiMessageToWeiboRequest) request).multiMessage.imageObject
                        : ((SendMessageToWeiboRequest) request).message.mediaObject;
                activity.startActivity(new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                        .putExtra(EXTRA_APP_KEY, appKey).putExtra(EXTRA_CALLER, activity.getComponentName())
                        .putExtra(EXTRA_TRANSACTION, request.transaction)
                        .putExtra(EXTRA_IMAGE, image == null ? null : image.image));
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                String transaction = intent == null ? null : intent.getStringExtra(EXTRA_TRANSACTION);
                if (transaction == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                Log.d("WeiboShareSDK", "answer to request " + transaction + ": " + response.errCode);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
