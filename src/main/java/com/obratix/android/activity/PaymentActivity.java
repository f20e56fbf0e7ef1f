/*
 * Hosts the payment web page for one payment request from another process, identified by the
 * CallingPid extra. It reports the outcome by putting a result JSON into ApiClient.resultMap under
 * that pid and notifying the lock in ApiClient.waitLocks. onCreate reads the request and SDK
 * settings from the intent and rejects a cached user whose uid differs from the request. It then
 * checks login, configures the web view and runs PaySubmitTask to place the order and load the
 * page. The page drives one payment channel through PayWebViewClient, JsPayBridge, the Alipay
 * thread, the WeChat result broadcast or PayPalHelper, and each channel ends in one of the success
 * or failure methods below.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.HeepayInfo;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.WechatPayInfo;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressWarnings("deprecation")
public class PaymentActivity extends Activity {

    /**
     * Remaining page refetches allowed for WeChat failures 7002 and 7004; each such failure uses
     * one before the error is finally reported.
     */
    private int retryCount = 2;

    /**
     * Order id taken from the second element of the order response; it appears in every result and
     * pay log.
     */
    String bsTradeNo;
    String itemName = "";
    String outTradeNo;
    String orderId;
    /**
     * These defaults hold until onCreate copies the request. They are the values sent to
     * placePayOrder and to the pay logs.
     */
    String money = "0", username = "", role = "", gameMoney = "0", orderSign;
    PayRequest payRequest;
    private String pendingData = "";
    String userId;
    String notifyUrl;
    /**
     * Process id of the caller. It keys the caller's entry in ApiClient.resultMap and its lock in
     * ApiClient.waitLocks.
     */
    int callingPid;
    Context context;
    Bundle extras;
    ProgressDialog progressDialog;
    /**
     * releaseAndFinish sets destroyed, which stops late loads into the destroyed web view;
     * loadError keeps the error view showing until a retry clears it.
     */
    boolean destroyed = false, loadError = false;
    private ImageButton backButton;
    private TextView titleView;
    private Button submitButton;
    WebView webView;
    private LinearLayout webContainer;
    LinearLayout loadingView, errorView;
    public static final int RQF_LOGIN = 2;
    public static final int RQF_PAY = 1;
    @SuppressLint("HandlerLeak")
    Handler alipayHandler = new AlipayResultHandler(PaymentActivity.this);
    private ReceiveBroadCast wxResultReceiver = new ReceiveBroadCast();
    public static final int RQF_CODE = 128;
    private CollectApi sdkApi;
    private IWXAPI wxApi;
    /**
     * Set when WeChat app pay starts and cleared by any navigation; onRestart reloads the page if
     * the flag is still set and no WeChat broadcast has arrived.
     */
    boolean reloadOnRestart = false;
    boolean receivedWxResult = false;
    /**
     * isHeepay and isWechatH5 mark an external-app flow, during which the back key asks before
     * leaving. The two launched flags ensure WeChat opens once and make onResume place the order
     * again on return.
     */
    boolean isHeepay = false;
    boolean isWechatH5 = false;
    boolean heepayLaunched = false;
    boolean wechatH5Launched = false;
    /**
     * Heepay parameters parsed by PayWebViewClient.
     */
    HeepayInfo heepayInfo;

    /**
     * Builds a PayReq from the parsed fields, with packageValue fixed to "Sign=WXPay", and sends
     * it through the WeChat API. The API object is created only when none exists, so one made
     * earlier by isWechatPayAvailable is reused. A missing or outdated WeChat only shows a toast
     * while the activity stays open; any result arrives later through ReceiveBroadCast. Exceptions
     * are logged, and the method always returns true.
     */
    boolean payWithWechat(WechatPayInfo wxPayInfo) {
        try {
            // Stores this app id globally, replacing the value taken from the order response.
            SdkInfo.defaultText = wxPayInfo.getAppId();
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, wxPayInfo.getAppId());
                wxApi.registerApp(wxPayInfo.getAppId());
            }

            // 检测微信客户端 是否 安装 && 微信版本是否支持支付api
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "未安装微信无法进行微信支付", Toast.LENGTH_SHORT).show();
            } else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                Toast.makeText(this, "您的微信版本不支持微信支付", Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                req.appId = wxPayInfo.getAppId();
                req.partnerId = wxPayInfo.getPartnerId();
                req.prepayId = wxPayInfo.getPrepayId();
                req.nonceStr = wxPayInfo.getNonceStr();
                req.timeStamp = wxPayInfo.getTimeStamp();
                req.packageValue = "Sign=WXPay";
                req.sign = wxPayInfo.getSign();

                boolean resultOrder = wxApi.sendReq(req);
                LogUtils.d("weipay reslut:" + resultOrder);
                Log.e("===weipay reslut:==", resultOrder + "");
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return true;
    }

    /**
     * PayPalHelper's return value decides whether the web view treats the PayPal URL as handled.
     */
    boolean payWithPaypal(String[] paypalItems) {
        return PayPalHelper.parseAndStartPayment(paypalItems, this);
    }

    /**
     * Receives the "wei_pay" broadcast registered in onCreate. A wei_pay_result of 0 means
     * success, and -1, -2 and -3 each fail with 1001 and their own message. Any other value
     * changes nothing beyond marking a result as received.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Set before the result code is read, so onRestart does not reload the page once a
                // result has arrived.
                receivedWxResult = true;
                Integer result = (Integer) bundle.get("wei_pay_result");
                Log.e("weipay", "result:" + result);

                switch (result) {
                    case -2: {
                        onWeiPayFailure("微信取消支付", 1001);
                        break;
                    }
                    case -1: {
                        onWeiPayFailure("微信支付失败", 1001);
                        break;
                    }
                    case -3: {
                        onWeiPayFailure("微信支付出现未知错误", 1001);
                        break;
                    }
                    case 0: {
                        onWeiPaySuccess();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Places the order again and reloads the payment page; onResume calls it after a Heepay or H5
     * launch, and onWeiPayFailure calls it for retries. It repeats PaySubmitTask's logic inline.
     * On -15 it switches to the tourist PayPal flow, other errors store 2001 or -5, and a
     * successful response rebuilds the page URL with the same extra parameters. userId starts as
     * the request uid and becomes the cached tourist or normal uid when that uid is non-zero.
     */
    private void fetchPayPage() {
        userId = String.valueOf(payRequest.uid);
        if (SdkLoader.utils.checkIsTouristLogined(context)) {
            TouristUserParceable tu = new TouristLoginCache(context).getTouristUser();
            if (tu != null && tu.uid != 0) {
                userId = String.valueOf(tu.uid);
            }
        } else {
            UserParcelable u = new UserLoginCache(context).getUser();
            if (u != null && u.uid != 0) {
                userId = String.valueOf(u.uid);
            }
        }
        new AsyncTask<String, Integer, String[]>() {
            String errorJson = "";
            int errorCode = 0;
            boolean touristLogin;

            @Override
            protected String[] doInBackground(String... args) {
                try {
                    boolean isLogin = SdkLoader.utils.checkIsLogined(context);
                    touristLogin = SdkLoader.utils.checkIsTouristLogined(context);
                    if (isLogin) {
                        String payUid = String.valueOf(payRequest.uid);
                        UserParcelable u = new UserLoginCache(context).getUser();
                        String localUserId = u != null && u.uid != 0 ? String.valueOf(u.uid) : payUid;
                        return SdkLoader.authApi.placePayOrder(
                                PaymentActivity.this, u.access_token,
                                String.valueOf(payRequest.uid),
                                localUserId, username, role, outTradeNo,
                                money, gameMoney, itemName, payRequest.item_desc,
                                payRequest.extension_info, notifyUrl, orderSign);
                    } else if (touristLogin) {
                        // 游客登录提交下单信息
                        String payUid = String.valueOf(payRequest.uid);
                        TouristUserParceable tu = new TouristLoginCache(context).getTouristUser();
                        String localUserId = tu != null && tu.uid != 0 ? String.valueOf(tu.uid) : payUid;
                        return SdkLoader.authApi.placePayOrder(
                                PaymentActivity.this, tu.access_token,
                                String.valueOf(payRequest.uid),
                                localUserId, username, role, outTradeNo,
                                money, gameMoney, itemName, payRequest.item_desc,
                                payRequest.extension_info, notifyUrl, orderSign);
                    }
                } catch (final ObraTixExceptionCode e) {
                    int code = e.mCode;
                    LogUtils.printExceptionStackTrace(e);
                    errorCode = e.mCode;
                    errorJson = "{result:-1,error_code:" + e.mCode + ",error_msg:"
                            + e.getMessage() + "}";
                    // -15 hands the payment to the tourist PayPal flow and finishes without
                    // notifying the caller's lock; only non-tourist sessions log this outcome.
                    if (code == -15) {
                        alipayHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!touristLogin) {
                                    new CollectApi(context).logSubmitResult("1", "1", "0", "doPaySubmit", "resTourist");
                                }
                                PayPalHelper.startTouristPayment(PaymentActivity.this, extras);
                                finish();
                            }
                        });
                        return null;
                    }
                    alipayHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (touristLogin) {
                                new CollectApi(context).logSubmitResult("1", "0", "1", "doPaySubmit", "resTourist");
                            }
                            // Both tmp and ec default to 2001, and only -5 keeps its own code. For
                            // example, mCode -5 gives error_code:-5 and a toast with -5, while
                            // mCode -8 gives 2001 in both places.
                            String tmp;
                            String ec = String.valueOf(e.mCode);
                            try {
                                tmp = "{result:-1,error_code:" + 2001 + ",error_msg:"
                                        + ErrorMessages.getErrorMessage(2001) + "}";
                                ec = String.valueOf(2001);
                                if (e.mCode == -5) {
                                    ec = String.valueOf(e.mCode);
                                    tmp = "{result:-1,error_code:" + e.mCode + ",error_msg:"
                                            + ObraTixExceptionCode.getErrorMessage(-5) + "}";
                                }
                                ApiClient.resultMap.put(callingPid, tmp);
                                releaseAndFinish();
                            } catch (Exception ee) {
                                LogUtils.printExceptionStackTrace(ee);
                                finish();
                            }
                            ToastUtils2.show(context, "下单失败" + ec);
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (result != null && result.length >= 2) {
                    String payUrl = result[0];
                    orderId = result[1];
                    // Unlike PaySubmitTask, a missing third element becomes "" rather than null;
                    // either way the WeChat check is skipped.
                    SdkInfo.defaultText = result.length > 2 ? result[2] : "";
                    boolean isWechatPayAvailable = false;
                    if (!TextUtils.isEmpty(SdkInfo.defaultText)) {
                        isWechatPayAvailable = isWechatPayAvailable();
                    }
                    payUrl += "&supportSdk=alipay&version=" + ObraTix.getInstance().sdkVersion() + "&isSupportWechat=" + isWechatPayAvailable;
                    // 支付页面需要的 accessKey
                    boolean isLogin = SdkLoader.utils.checkIsLogined(context);
                    boolean isTouristLogin = SdkLoader.utils.checkIsTouristLogined(context);
                    UserParcelable userParcelable = new UserLoginCache(context).getUser();
                    TouristUserParceable touristUserParceable = new TouristLoginCache(context).getTouristUser();
                    if (isLogin) {
                        payUrl += "&accessKey=" + userParcelable.access_token;
                    } else if (isTouristLogin) {
                        payUrl += "&accessKey=" + touristUserParceable.access_token;
                    }
                    bsTradeNo = result[1];

                    // Skips loading if releaseAndFinish has already torn the web view down.
                    if (!destroyed) {
                        webView.loadUrl(payUrl);
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }

        }.execute();
    }

    /**
     * Requires a normal or tourist login. Without either, it shows a non-cancelable dialog whose
     * OK button stores error 3002 and finishes. Otherwise the web view is configured before the
     * order task starts, because the task's result is loaded into that web view.
     */
    private void checkLoginAndPay() {
        final boolean isLogin = SdkLoader.utils.checkIsLogined(context);
        if (!isLogin && !SdkLoader.utils.checkIsTouristLogined(context)) {
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setIcon(ResourceIds.DrawableIds.obratixIconInfo);
            ad.setTitle("提示");
            ad.setMessage("充值前请先登录");
            ad.setCancelable(false);
            ad.setPositiveButton(android.R.string.ok, new
                    LoginRequiredClickListener(this));
            ad.show();
            return;
        }
        setupWebView();
        submitPayOrder();
    }

    private void submitPayOrder() {
        new PaySubmitTask(this).execute("");
    }

    /**
     * Creates and registers a WeChat API object for the app id held in SdkInfo.defaultText and
     * keeps it in wxApi, so payWithWechat reuses it. Returns true only when WeChat is installed
     * and its supported API level is at least PAY_SUPPORTED_SDK_INT.
     */
    final boolean isWechatPayAvailable() {
        wxApi = WXAPIFactory.createWXAPI(this, SdkInfo.defaultText);
        wxApi.registerApp(SdkInfo.defaultText);
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Applies the settings, exposes JsPayBridge to page scripts as "android" and installs
     * PayWebViewClient. This must run before the first loadUrl so the first navigations are
     * routed.
     */
    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupWebView() {
        configureWebSettings();
        JsPayBridge bridge = new JsPayBridge(this);
        webView.addJavascriptInterface(bridge, "android");
        webView.setWebViewClient(new PayWebViewClient(this));
    }

    /**
     * Shows the loading dialog, then after 1500 ms on the main looper dismisses it and releases
     * the caller through DelayedFinishRunnable; only the WeChat result methods use this path.
     */
    private void finishAfterDelay() {
        LoadingDialog.show(context, null, "数据加载中，请稍候...", true, false);
        new Handler(getMainLooper()).postDelayed(new DelayedFinishRunnable(this), 1500);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();

        // 支持 Javascript 以及其执行窗口弹窗
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 布局与缩放
        settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        // Zoom density follows screen density. Low density gives CLOSE and high gives FAR; medium
        // and any other density, such as 480 dpi, give MEDIUM.
        int screen = getResources().getDisplayMetrics().densityDpi;
        ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
        switch (screen) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = ZoomDensity.FAR;
                break;
        }
        settings.setDefaultZoom(zoomDensity);
        // Font size is 20 at 120 and 160 dpi and 16 at every other density, including 240, 320 and
        // higher.
        int defaultFontSize = 16;
        switch (screen) {
            case 120:
                defaultFontSize = 20;
                break;
            case 160:
                defaultFontSize = 20;
                break;
            case 240:
                defaultFontSize = 16;
                break;
            case 320:
                defaultFontSize = 16;
                break;
        }
        settings.setDefaultFontSize(defaultFontSize);
        // 不支持多窗口
        settings.setSupportMultipleWindows(false);
        // 适应内容大小
        settings.setLoadWithOverviewMode(true);
        // 配置数据库支持
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置缓存大小
        settings.setAppCacheMaxSize(2 * 1024 * 1024);
        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setPluginState(PluginState.OFF);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Wakes every thread waiting on the caller's lock in ApiClient.waitLocks, then tears down the
     * web view and finishes. If no lock is stored, synchronized throws NullPointerException, which
     * is caught and logged, so teardown still runs. Every result method stores its entry in
     * ApiClient.resultMap before calling this.
     */
    protected void releaseAndFinish() {
        Integer lock = (Integer) ApiClient.waitLocks.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        webContainer.removeView(webView);
        webView.removeAllViews();
        // destroyed is set before destroy() so pending page callbacks see it and skip loadUrl.
        destroyed = true;
        webView.destroy();
        finish();
    }

    public void dismissLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes to PayPalHelper, which receives the request and result codes
        // to pick out its own.
        PayPalHelper.handlePayPalResult(PaymentActivity.this, requestCode, resultCode, data);
    }

    /**
     * Returns at once; AlipayPayThread runs the SDK and posts the result to alipayHandler.
     */
    public boolean onAlipay(final String payUrl) {
        new AlipayPayThread(this, payUrl).start();
        return true;
    }

    @Override
    public void onBackPressed() {
        // During a Heepay or H5 WeChat flow the back key always asks before quitting. Otherwise it
        // walks back the web history first and shows the quit dialog only at the start of the
        // history.
        if (isHeepay || isWechatH5) {
            showQuitConfirmDialog();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showQuitConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.obratixActivityPayment);
        context = this;
        extras = getIntent().getExtras();
        // getInt returns 0 when CallingPid is absent; the boxed value is parsed back to an int.
        Object obj = extras.getInt("CallingPid");
        callingPid = Integer.valueOf(obj.toString());
        LogUtils.d("callingpid:" + callingPid);
        try {
            // These extras overwrite static SdkInfo fields that later API calls read.
            SdkInfo.appKey = extras.getString("appId");
            SdkInfo.distributorId = extras.getString("channel");
            SdkInfo.apiHost = extras.getString("serverId");
            SdkInfo.gameId = extras.getString("merchantId");
            SdkInfo.deviceId = extras.getString("key");
            SdkInfo.appSecret = extras.getString("appKey");
            // A stale result for this pid is cleared before the new payment. It is cleared again
            // after the try block, so the removal still happens when reading the extras throws
            // first.
            ApiClient.resultMap.remove(callingPid);
            payRequest = extras.getParcelable("request");
            outTradeNo = payRequest.out_trade_no;
            String serverId = extras.getString("serverId");
            String merchantId = extras.getString("merchantId");
            String appId = extras.getString("appId");
            String payUid = String.valueOf(payRequest.uid);
            String version = payRequest.version;
            String channel = extras.getString("channel");
            String platformType = SdkInfo.platformType;
            String loginMode = SdkInfo.loginMode;
            money = String.valueOf(payRequest.money);
            if (pendingData == null) {
                pendingData = "";
            }
            username = payRequest.username;
            role = payRequest.role;
            gameMoney = String.valueOf(payRequest.game_money);
            itemName = payRequest.item_name;
            orderSign = payRequest.order_sign;
            notifyUrl = payRequest.notify_url;

            // sdkApi is used for logging by the retry check below and by every result method.
            sdkApi = new CollectApi(context, serverId, merchantId, appId,
                    payUid, loginMode, version, channel, platformType);
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        // 清除这次交易 开始的 callingPid
        ApiClient.resultMap.remove(this.callingPid);
        webView = (WebView) findViewById(ResourceIds.ViewIds.obratixWebView);
        backButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixTitleClose);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(ResourceIds.ViewIds.obratixTitleContent);
        titleView.setText("充值");
        loadingView = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixLayoutLoading);
        webContainer = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixLayoutWeb);
        errorView = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixErrorLinearLayout);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.obratixIdErrorRetry);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadError = false;
                webView.reload();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // This replaces the receiver created at construction, so this instance is the one that
        // onDestroy unregisters.
        wxResultReceiver = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wei_pay");
        registerReceiver(wxResultReceiver, intentFilter);

        heepayLaunched = false;
        wechatH5Launched = false;
        // The cached user's uid (tourist first, otherwise normal) must match the request uid. A
        // mismatch shows a toast, logs 7005 and fails with 7005 before any order is placed. For
        // example, cached 12 against request 15 fails, while no cached user, which gives an empty
        // uid, passes.
        final boolean isTouristLoggedIn = SdkLoader.utils.checkIsTouristLogined(context);
        String uid = "";
        if (isTouristLoggedIn) {
            TouristUserParceable tu = new TouristLoginCache(context).getTouristUser();
            if (tu != null && tu.uid != 0) {
                uid = String.valueOf(tu.uid);
            }
        } else {
            UserParcelable u = new UserLoginCache(context).getUser();
            if (u != null && u.uid != 0) {
                uid = String.valueOf(u.uid);
            }
        }
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, String.valueOf(payRequest.uid))) {
            ToastUtils2.show(this, "下单失败，请清理游戏缓存再重试");
            sdkApi.logPayRetry(1, money, username, role,
                    gameMoney, bsTradeNo, outTradeNo, itemName, 7005, uid);
            onFailure(ErrorMessages.getErrorMessage(7005), 7005);
            return;
        }

        checkLoginAndPay();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The web view is destroyed here as well, whether or not releaseAndFinish has run; the
        // receiver registered in onCreate is unregistered and the PayPal service is stopped.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.destroy();
        }

        unregisterReceiver(wxResultReceiver);
        PayPalHelper.stopPayPalService(PaymentActivity.this);
        super.onDestroy();
    }

    public boolean onFailure(String errorMessage, int errorCode) {
        // Only 7005 keeps its own code in the caller's result, and every other code is stored as
        // 1000 while the real code goes to the pay log. For example, onFailure("x", 6001) stores
        // "{result:-1,error_code:1000,error_msg:x}" and logs 6001. Always returns true so URL
        // handlers can return its value.
        if (errorCode == 7005) {
            ApiClient.resultMap.put(this.callingPid, "{result:-1,error_code:7005,error_msg:"
                    + errorMessage + "}");
        } else {
            ApiClient.resultMap.put(this.callingPid, "{result:-1,error_code:1000,error_msg:"
                    + errorMessage + "}");
        }
        sdkApi.logPayResult(1, money, username, role,
                gameMoney, bsTradeNo, outTradeNo, itemName, errorCode, orderSign);
        releaseAndFinish();
        return true;
    }

    /**
     * Same as onFailure, except it always stores code 1000 and logs the third-party trade number
     * in place of orderSign.
     */
    public boolean onFailureWithThirdTradeNo(String errorMessage, int errorCode, String thirdTradeNo) {
        ApiClient.resultMap.put(this.callingPid, "{result:-1,error_code:1000,error_msg:"
                + errorMessage + "}");
        sdkApi.logPayResultWithThirdTradeNo(1, money, username, role, gameMoney, bsTradeNo, outTradeNo, itemName, errorCode, thirdTradeNo);
        releaseAndFinish();
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads once when the user returns from WeChat app pay without a broadcast result, then
        // clears the flag.
        if (reloadOnRestart && !receivedWxResult) {
            webView.reload();
            reloadOnRestart = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a return from a Heepay or H5 WeChat launch, the flow flags are cleared and
        // fetchPayPage places the order again behind the loading dialog.
        if (heepayLaunched || wechatH5Launched) {
            isHeepay = false;
            isWechatH5 = false;
            LoadingDialog.show(context, null, "数据加载中，请稍候...", true, false);
            fetchPayPage();
        }

    }

    public void onWeiPayFailure(String errorMessage, int errorCode) {
        // While retryCount lasts, codes 7002 and 7004 refetch the page instead of failing; with
        // retryCount starting at 2, the third such failure is reported. Only 7004 keeps its code
        // in the stored result, and other codes become 1000.
        if ((errorCode == 7002 || errorCode == 7004) && retryCount > 0) {
            retryCount--;
            fetchPayPage();
            return;
        }

        if (errorCode == 7004) {
            ApiClient.resultMap.put(this.callingPid, "{result:-1,error_code:7004,error_msg:"
                    + errorMessage + "}");
        } else {
            ApiClient.resultMap.put(this.callingPid, "{result:-1,error_code:1000,error_msg:"
                    + errorMessage + "}");
        }
        sdkApi.logPayResult(1, money, username, role, gameMoney, bsTradeNo,
                outTradeNo, itemName, errorCode, orderSign);
        finishAfterDelay();
    }

    public void onWeiPaySuccess() {
        // Stores a success JSON with both trade numbers, logs status 9000 and finishes after the
        // 1500 ms delay.
        String resultMessage = "{result:1,out_trade_no:" + outTradeNo
                + ",bs_trade_no:" + bsTradeNo + "}";
        ApiClient.resultMap.put(this.callingPid, resultMessage);
        sdkApi.logPayResult(0, money, username, role,
                gameMoney, bsTradeNo, outTradeNo,
                itemName, 9000, orderSign);
        finishAfterDelay();
    }

    public boolean onSuccess() {
        // For example, outTradeNo A1 and bsTradeNo B2 store
        // "{result:1,out_trade_no:A1,bs_trade_no:B2}". The result is logged with 9000, the caller
        // is released at once, and the method returns true for URL handlers.
        ApiClient.resultMap.put(this.callingPid, "{result:1,out_trade_no:" + outTradeNo
                + ",bs_trade_no:" + bsTradeNo + "}");
        sdkApi.logPayResult(0, money, username, role, gameMoney, bsTradeNo,
                outTradeNo, itemName, 9000, orderSign);
        releaseAndFinish();
        return true;
    }

    public boolean onSuccessWithThirdTradeNo(String thirdTradeNo) {
        // Same as onSuccess, except the log carries the third-party trade number instead of
        // orderSign.
        ApiClient.resultMap.put(this.callingPid, "{result:1,out_trade_no:" + outTradeNo
                + ",bs_trade_no:" + bsTradeNo + "}");
        sdkApi.logPayResultWithThirdTradeNo(0, money, username, role
                , gameMoney, bsTradeNo, outTradeNo,
                itemName, 9000, thirdTradeNo);
        releaseAndFinish();
        return true;
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showQuitConfirmDialog() {
        // OK fails the payment with 6001 through QuitDialogClickListener; cancel only closes the
        // dialog.
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setIcon(ResourceIds.DrawableIds.obratixIconInfo);
        ad.setTitle("提示");
        ad.setMessage("交易尚未完成，确定放弃？");
        ad.setPositiveButton(android.R.string.ok, new
                QuitDialogClickListener(this));
        ad.setNegativeButton(android.R.string.cancel, null);
        ad.show();
    }

}
