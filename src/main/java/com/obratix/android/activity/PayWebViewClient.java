/*
 * Routes the navigations of the payment web view. A URL on the result host ends the activity with
 * success or failure, and quickpay_* pseudo-URLs start WeChat app pay, PayPal, Alipay, Heepay or
 * WeChat H5 pay instead of loading. Each branch first resets the activity's flow flags (isHeepay,
 * heepayLaunched, isWechatH5, wechatH5Launched), which onResume, onRestart and onBackPressed read
 * later. A load error switches to the error layout and shows a dialog whose listeners either
 * reload the page or fail the payment. firstLoadUrl holds the first overridden URL for a loop
 * check that applies only under certain app keys.
 */
package com.obratix.android.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obratix.android.model.HeepayInfo;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.WechatPayInfo;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PayWebViewClient extends WebViewClient {
      public PayWebViewClient(PaymentActivity activity) {
            super();
            this.firstLoadUrl = null;
            this.activity = activity;
      }

      final PaymentActivity activity;
      /**
       * The first URL seen by shouldOverrideUrlLoading while appKey equals sdkBuildCode or
       * sdkRevision; seeing the same URL again is treated as a loop and backs out.
       */
      public String firstLoadUrl;

      @Override
      public void onLoadResource(WebView view, String url) {
            // While loadError is set, resource loads leave the error view showing;
            // ErrorRetryClickListener and the activity's retry button clear the flag.
            if (!activity.loadError)

            {
                  activity.webView.setVisibility(View.VISIBLE);
                  activity.errorView.setVisibility(View.GONE);
            }
            LogUtils.d("url onLoadResource:" + url);
            // Result URLs are also caught here, because resource requests do not pass through
            // shouldOverrideUrlLoading. The path decides the outcome: ".../success" calls
            // onSuccess and ".../failure?error_msg=x" calls onFailure("x", 1000). Any other path
            // is only logged, and the default handling is skipped.
            if (url.startsWith("http://paymentresult.example")) {
                  Uri uri = Uri.parse(url);
                  if (uri.getPath().contains("success")) {
                        activity.onSuccess();
                  }
                  if (uri.getPath().contains("failure")) {
                        activity.onFailure(uri.getQueryParameter("error_msg"), 1000);
                  }
                  LogUtils.d("onLoadResource ---> Url = " + url);
                  return;
            }
            super.onLoadResource(view, url);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
            activity.loadingView.setVisibility(View.GONE);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.loadingView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the page, shows the error view and sets loadError, so onLoadResource does not
            // flip the views back while the dialog is open.
            activity.webView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
            activity.loadError = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            int i;
            // The dialog icon depends only on SdkInfo.debugMode.
            if (SdkInfo.debugMode) {
                  i = ResourceIds.DrawableIds.biliSmallLogo;
            } else {
                  i = ResourceIds.DrawableIds.sharejoyLogo;
            }
            builder.setIcon(i);
            builder.setTitle(ResourceIds.StringIds.alipayConfirmTitle);
            builder.setMessage(ResourceIds.StringIds.obratixNetworkError);
            builder.setPositiveButton(ResourceIds.StringIds.alipayRedo, new ErrorRetryClickListener(this));
            builder.setOnCancelListener(new ErrorCancelListener(this));
            builder.setNegativeButton(ResourceIds.StringIds.obratixCloseTitle, new ErrorExitClickListener(this));
            // Not cancelable by the back key or an outside touch, so the user normally chooses
            // retry or close; the cancel listener applies the same failure as close.
            builder.setCancelable(false);
            // 创建网络不可用对话框
            AlertDialog localAlertDialog = builder.create();
            // 显示错误提示对话框
            localAlertDialog.show();
            LogUtils.d("onReceivedError: " + description + "\nfailingUrl: " + failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation clears reloadOnRestart and receivedWxResult; only the
            // quickpay_wechat branch sets reloadOnRestart back to true.
            activity.reloadOnRestart = false;
            activity.receivedWxResult = false;
            LogUtils.d("onshouldOverrideUrlLoading ---> url = " + url);
            // 防护循环引用
            if (SdkInfo.appKey.equalsIgnoreCase(SdkInfo.sdkBuildCode) || SdkInfo.appKey.equalsIgnoreCase(SdkInfo.sdkRevision)) {
                  // The first URL is only recorded. A later case-insensitive match of it calls
                  // onBackPressed and cancels the load.
                  if (this.firstLoadUrl == null) {
                        this.firstLoadUrl = url;
                  } else if (this.firstLoadUrl.equalsIgnoreCase(url)) {
                        activity.onBackPressed();
                        return true;
                  }
            }
            // Any navigation that gets this far shows the page again, even after a load error.
            activity.webView.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
            if (url.startsWith("http://paymentresult.example")) {
                  // Each quickpay branch resets the Heepay and H5 flags, so state left from an
                  // earlier flow cannot trigger onResume's refetch or the quit-on-back behaviour.
                  activity.isHeepay = false;
                  activity.heepayLaunched = false;
                  activity.isWechatH5 = false;
                  activity.wechatH5Launched = false;
                  Uri uri = Uri.parse(url);
                  if (uri.getPath().contains("success")) {
                        return activity.onSuccess();
                  }
                  if (uri.getPath().contains("failure")) {
                        return activity.onFailure(uri.getQueryParameter("error_msg"), 1000);
                  }
                  // A result URL whose path contains neither word is loaded normally, unless the
                  // activity has already been torn down.
                  if (!activity.destroyed) {
                        view.loadUrl(url);
                  }
                  return true;
            } else if (url.startsWith("http://quickpay_wechat/")) {
                  activity.isHeepay = false;
                  activity.heepayLaunched = false;
                  activity.isWechatH5 = false;
                  activity.wechatH5Launched = false;
                  // If the user returns from WeChat before a result broadcast arrives, this flag
                  // makes onRestart reload the page.
                  activity.reloadOnRestart = true;
                  String formatPayInfo = url.replace("http://quickpay_wechat/", "");
                  // Splits the payload into key=value items on &. An empty remainder gives one
                  // empty item, so length 0 occurs only when the remainder is made of & characters
                  // alone, for example "&&".
                  String[] wxPayItems = formatPayInfo.split("&");
                  if (wxPayItems.length == 0) {
                        // 微信支付失败
                        activity.onFailure("微信支付失败", 1001);
                        return true;
                  }
                  WechatPayInfo wxPayInfo = new WechatPayInfo();
                  // The first key found as a substring of an item wins. The key and every = are
                  // removed, so "prepayid=wx12" sets the prepay id to "wx12".
                  for (String item : wxPayItems) {
                        if (item.contains("appid")) {
                              wxPayInfo.setAppId(item.replace("appid", "").replace("=", ""));
                        } else if (item.contains("noncestr")) {
                              wxPayInfo.setNonceStr(item.replace("noncestr", "").replace("=", ""));
                        } else if (item.contains("partnerid")) {
                              wxPayInfo.setPartnerId(item.replace("partnerid", "").replace("=", ""));
                        } else if (item.contains("prepayid")) {
                              wxPayInfo.setPrepayId(item.replace("prepayid", "").replace("=", ""));
                        } else if (item.contains("sign")) {
                              wxPayInfo.setSign(item.replace("sign", "").replace("=", ""));
                        } else if (item.contains("timestamp")) {
                              wxPayInfo.setTimeStamp(item.replace("timestamp", "").replace("=", ""));
                        }
                  }
                  // All seven getters must return non-empty values; any empty one fails with 1001
                  // without calling WeChat.
                  if (TextUtils.isEmpty(wxPayInfo.getAppId()) || TextUtils.isEmpty(wxPayInfo.getPackageValue()) || TextUtils.isEmpty(wxPayInfo.getNonceStr()) || TextUtils.isEmpty(wxPayInfo.getPartnerId()) || TextUtils.isEmpty(wxPayInfo.getTimeStamp()) || TextUtils.isEmpty(wxPayInfo.getPrepayId()) || TextUtils.isEmpty(wxPayInfo.getSign())) {
                        activity.onFailure("微信支付失败", 1001);
                        return true;
                  }
                  // payWithWechat always returns true, so the URL is consumed whatever the
                  // outcome.
                  return activity.payWithWechat(wxPayInfo);
            } else if (url.startsWith("http://quickpay_paypal/")) {
                  activity.isHeepay = false;
                  activity.heepayLaunched = false;
                  activity.isWechatH5 = false;
                  activity.wechatH5Launched = false;

                  String formatPayInfo = url.replace("http://quickpay_paypal/", "");

                  String[] paypalItems = formatPayInfo.split("&");
                  // Otherwise the raw items go to PayPalHelper, whose return value decides whether
                  // the web view treats the URL as handled.
                  if (paypalItems.length == 0) {
                        activity.onFailure("paypal支付失败", 6006);
                        return true;
                  }

                  return activity.payWithPaypal(paypalItems);
            } else if (url.startsWith("http://quickpay_alipay/?")) {
                  activity.isHeepay = false;
                  activity.heepayLaunched = false;
                  activity.isWechatH5 = false;
                  activity.wechatH5Launched = false;
                  String alipayUrlEncoded = url.replace("http://quickpay_alipay/?", "");
                  // On API levels above 18, one trailing '/' is dropped before decoding; the check
                  // compares the length with lastIndexOf("/") + 1. For example, "abc/" becomes
                  // "abc" and "abc" stays as it is.
                  if (Build.VERSION.SDK_INT > 18) {
                        LogUtils.d("Android SDK VERSION: " + Build.VERSION.SDK_INT);
                        int i = alipayUrlEncoded.length();
                        if (i == alipayUrlEncoded.lastIndexOf("/") + 1) {
                              LogUtils.d("最后一个字符是 '/'");
                              alipayUrlEncoded = alipayUrlEncoded.substring(0, i - 1);
                              LogUtils.d("srcString ---> " + alipayUrlEncoded);
                        } else {
                              LogUtils.d("最后一个字符不是 '/'");
                        }
                  }
                  // Flag 0 is Base64.DEFAULT. The decoded bytes become a string in the platform
                  // default charset, and that string is the order string handed to the Alipay SDK.
                  String alipayUrl = new String(Base64.decode(alipayUrlEncoded, 0));
                  // An empty decoded string fails with 1001 before any SDK call.
                  if (alipayUrl == null || "".equals(alipayUrl)) {
                        activity.onFailure("支付宝交易失败", 1001);
                        return true;
                  }
                  LogUtils.d("returnUrl: " + alipayUrl);
                  // onAlipay starts the SDK thread and returns true at once; the outcome arrives
                  // later through alipayHandler.
                  return activity.onAlipay(alipayUrl);
            } else if (url.startsWith("http://quickpay_heepay/")) {
                  // isHeepay is set while heepayLaunched stays false, so the first weixin: link
                  // from the Heepay page opens WeChat once.
                  activity.isHeepay = true;
                  activity.heepayLaunched = false;
                  activity.isWechatH5 = false;
                  activity.wechatH5Launched = false;
                  String formatPayInfo = url.replace("http://quickpay_heepay/", "");
                  String[] heepayItems = formatPayInfo.split("&");
                  if (heepayItems.length == 0) {
                        // 微信支付失败
                        activity.onFailure("微信支付失败", 7001);
                        return true;
                  }
                  activity.heepayInfo = new HeepayInfo();
                  // Same first-match parsing as the WeChat branch, with "version" tested first.
                  for (String item : heepayItems) {
                        if (item.contains("version")) {
                              activity.heepayInfo.setVersion(item.replace("version", "").replace("=", ""));
                        } else if (item.contains("agent_id")) {
                              activity.heepayInfo.setAgentId(item.replace("agent_id", "").replace("=", ""));
                        } else if (item.contains("agent_bill_id")) {
                              activity.heepayInfo.setAgentBillId(item.replace("agent_bill_id", "").replace("=", ""));
                        } else if (item.contains("agent_bill_time")) {
                              activity.heepayInfo.setAgentBillTime(item.replace("agent_bill_time", "").replace("=", ""));
                        }
                  }
                  // All four fields must be present, otherwise the payment fails with 7001. The
                  // parsed values stay on activity.heepayInfo.
                  if (TextUtils.isEmpty(activity.heepayInfo.getVersion()) || TextUtils.isEmpty(activity.heepayInfo.getAgentBillId()) || TextUtils.isEmpty(activity.heepayInfo.getAgentBillTime()) || TextUtils.isEmpty(activity.heepayInfo.getAgentId())) {
                        activity.onFailure("微信支付失败", 7001);
                        return true;
                  }
                  // The whole payload, not the parsed fields, is forwarded unchanged as the query
                  // of the Heepay payment page.
                  view.loadUrl("https://pay.heepay.com/Payment/Index.aspx?" + formatPayInfo);
                  return true;
            } else if (!url.startsWith("http://quickpay_wechath5/")) {
                  if (!url.startsWith("http://quickpay_wechatH5/")) {
                        if (!url.startsWith("weixin:")) {
                              return super.shouldOverrideUrlLoading(view, url);
                        }
                        try {
                              // Only the first weixin: link per Heepay or H5 flow launches WeChat,
                              // because the launched flag blocks repeats. onResume also uses that
                              // flag to place the order again when the user comes back.
                              if (activity.isHeepay && !activity.heepayLaunched) {
                                    activity.heepayLaunched = true;
                                    LogUtils.d("启动微信客户端", "-------");
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                              } else if (activity.isWechatH5 && !activity.wechatH5Launched) {
                                    activity.wechatH5Launched = true;
                                    LogUtils.d("启动微信客户端", "-------");
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                              }
                        } catch (ActivityNotFoundException e) {
                              // With no app to handle the weixin: link, onWeiPayFailure gets 7003.
                              // That code is not retried, is stored as error_code 1000 and ends
                              // with the delayed finish.
                              ToastUtils2.show(activity, "请检查是否安装新版客户端");
                              activity.onWeiPayFailure("请检查是否安装新版客户端", 7003);
                        }
                        // weixin: links are always consumed, even when neither flag allows a
                        // launch.
                        return true;
                  }
            }
            // WeChat H5 path: isWechatH5 makes the back key show the quit dialog and lets the next
            // weixin: link launch WeChat once.
            activity.isHeepay = false;
            activity.heepayLaunched = false;
            activity.isWechatH5 = true;
            activity.wechatH5Launched = false;
            String mwebUrl;
            if (url.startsWith("http://quickpay_wechatH5/")) {
                  mwebUrl = url.replace("http://quickpay_wechatH5/", "");
            } else {
                  mwebUrl = url.replace("http://quickpay_wechath5/", "");
            }
            if (!mwebUrl.contains("mweb_url")) {
                  activity.onFailure("微信支付失败", 7001);
                  return true;
            }
            try {
                  mwebUrl = URLDecoder.decode(Pattern.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&").matcher(mwebUrl).replaceAll("").replace("mweb_url=", ""), "UTF-8");
                  String systemVersion = Build.VERSION.RELEASE;
                  if (!TextUtils.isEmpty(systemVersion) && systemVersion.startsWith("4.4")) {
                        String referrerHtml = "<script>window.location.href=\"" + mwebUrl + "\";</script>";
                        view.loadDataWithBaseURL("http://h5pay.example", referrerHtml, "text/html", "utf-8", null);
                  } else {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://h5pay.example");
                        view.loadUrl(mwebUrl, extraHeaders);
                  }
            } catch (Exception e) {
                  e.printStackTrace();
                  // Any failure while decoding or loading fails the payment with 7001.
                  activity.onFailure("微信支付失败", 7001);
            }
            return true;
      }
}
