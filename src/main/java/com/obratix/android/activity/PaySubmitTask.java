/*
 * Places the pay order on a background thread, then builds the payment page URL on the main thread
 * and loads it into the activity's web view. doInBackground prefers a normal login and falls back
 * to a tourist login, sending the activity's order fields to placePayOrder. A thrown
 * ObraTixExceptionCode becomes a runnable posted to alipayHandler, so error handling runs on the
 * main thread. onPostExecute reads the returned array as [page URL, order id, optional value later
 * used as the WeChat app id] and appends SDK, WeChat-support and access-key query parameters.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;

class PaySubmitTask extends AsyncTask<String, Integer, String[]> {
      PaySubmitTask(PaymentActivity activity) {
            super();
            this.activity = activity;
            // errorCode and errorJson keep these empty values unless placePayOrder throws;
            // PaySubmitFailRunnable reads errorCode for its toast.
            errorJson = "";
            errorCode = 0;
      }

      @Override
      protected String[] doInBackground(String... args) {
            try {
                  boolean isLogin = SdkLoader.utils.checkIsLogined(this.activity.context);
                  // Kept in a field because the posted runnables read it later to decide whether
                  // to log the submit result.
                  touristLogin = SdkLoader.utils.checkIsTouristLogined(this.activity.context);
                  if (isLogin) {
                        String payUid = String.valueOf(this.activity.payRequest.uid);
                        UserParcelable u = new UserLoginCache(this.activity.context).getUser();
                        // Falls back to the request's uid when no cached user exists or its uid is
                        // 0. For example, cached uid 0 with request uid 42 sends "42" as both ids.
                        String localUserId = u != null && u.uid != 0 ? String.valueOf(u.uid) : payUid;
                        // A null cached user sends a null access token instead of failing here.
                        return SdkLoader.authApi.placePayOrder(this.activity, u != null ? u.access_token : null,
                                    String.valueOf(this.activity.payRequest.uid), localUserId,
                                    this.activity.username, this.activity.role, this.activity.outTradeNo,
                                    this.activity.money, this.activity.gameMoney, this.activity.itemName,
                                    this.activity.payRequest.item_desc, this.activity.payRequest.extension_info,
                                    this.activity.notifyUrl, this.activity.orderSign);
                  }
                  // Reached only when there is no normal login. When neither login holds,
                  // execution falls through to return null, which onPostExecute treats as a
                  // failure.
                  if (touristLogin) {
                        String payUid = String.valueOf(this.activity.payRequest.uid);
                        TouristUserParceable tu = new TouristLoginCache(this.activity.context).getTouristUser();
                        String localUserId = tu != null && tu.uid != 0 ? String.valueOf(tu.uid) : payUid;
                        return SdkLoader.authApi.placePayOrder(this.activity, tu != null ? tu.access_token : null,
                                    String.valueOf(this.activity.payRequest.uid), localUserId,
                                    this.activity.username, this.activity.role, this.activity.outTradeNo,
                                    this.activity.money, this.activity.gameMoney, this.activity.itemName,
                                    this.activity.payRequest.item_desc, this.activity.payRequest.extension_info,
                                    this.activity.notifyUrl, this.activity.orderSign);
                  }
            } catch (ObraTixExceptionCode e) {
                  int code = e.mCode;
                  LogUtils.printExceptionStackTrace(e);
                  errorCode = e.mCode;
                  errorJson = "{result:-1,error_code:" + e.mCode + ",error_msg:" + e.getMessage() + "}";
                  // -15：转游客下单流程
                  if (code == -15) {
                        // Posting to alipayHandler, which was created with the activity on the
                        // main thread, moves the follow-up onto the main thread. Returning null
                        // then makes onPostExecute skip loading the page.
                        this.activity.alipayHandler.post(new PaySubmitCompleteRunnable(this));
                        return null;
                  }
                  // Any other code goes to the failure runnable; the method still returns null
                  // below.
                  this.activity.alipayHandler.post(new PaySubmitFailRunnable(this, e));
            }
            return null;
      }

      @Override
      protected void onPostExecute(String[] res) {
            String host;
            // Fewer than two elements counts as failure: only the progress dialog is closed and
            // nulled, and the page is not loaded. Both returns end the method the same way.
            if (res == null || res.length < 2) {
                  if (this.activity.progressDialog != null) {
                        this.activity.progressDialog.dismiss();
                        this.activity.progressDialog = null;
                        return;
                  }
                  return;
            }
            host = res[0];
            this.activity.orderId = res[1];
            // When present, the third element is stored globally in SdkInfo.defaultText. If it is
            // missing, the field becomes null, and the WeChat availability check below is skipped,
            // leaving the flag false.
            SdkInfo.defaultText = res.length > 2 ? res[2] : null;
            //检查微信支付
            boolean isWechatPayAvailable = false;
            if (!TextUtils.isEmpty(SdkInfo.defaultText)) {
                  isWechatPayAvailable = this.activity.isWechatPayAvailable();
            }
            host = host + "&supportSdk=alipay&version=" + ObraTix.getInstance().sdkVersion() + "&isSupportWechat=" + isWechatPayAvailable;
            // 支付页面需要的 accessKey
            boolean isLogin = SdkLoader.utils.checkIsLogined(this.activity.context);
            boolean isTouristLogin = SdkLoader.utils.checkIsTouristLogined(this.activity.context);
            UserParcelable u = new UserLoginCache(this.activity.context).getUser();
            TouristUserParceable tu2 = new TouristLoginCache(this.activity.context).getTouristUser();
            // Login state is read again here instead of reusing doInBackground's result; a normal
            // login takes precedence over a tourist one for the accessKey.
            if (isLogin) {
                  host = host + "&accessKey=" + u.access_token;
            } else if (isTouristLogin) {
                  host = host + "&accessKey=" + tu2.access_token;
            }
            // bsTradeNo mirrors orderId, and the success and failure handlers report it in results
            // and logs.
            this.activity.bsTradeNo = res[1];

            // releaseAndFinish sets destroyed, so a result that arrives late is not loaded into a
            // destroyed web view.
            if (!this.activity.destroyed) {
                  this.activity.webView.loadUrl(host);
            }
      }

      boolean touristLogin;
      final PaymentActivity activity;
      int errorCode;
      String errorJson;
}
