/*
 * Serves as the SDK's single entry point. initialize builds one instance, which loads native and
 * dynamic components, sets up the global SdkInfo and requests the remote config. Each account or
 * payment call then starts its own worker thread. The threads share this instance's context, its
 * main-thread handler and the responseBody and responseJson fields. Results reach the caller only
 * through the listener passed to each call, on the worker thread or, for the offline dialog, on
 * the main thread.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.obratix.android.api.CollectApi;
import com.obratix.android.api.CollectApiManager;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.BSJNIUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.SdkUtils;

import org.json.JSONObject;

public class ObraTix implements IBSGameSdk {
    Activity context;

    /**
     * These hold only the most recent reply, from whichever request thread wrote last.
     */
    JSONObject responseJson;
    String responseBody;
    public AccountCallBackListener mAccountCallBack;

    private static ObraTix instance;
    private Handler handler;

    /**
     * Returns null until initialize has run.
     */
    public static ObraTix getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls return it unchanged and ignore their
     * arguments, including the callback, which is never invoked.
     */
    public static ObraTix initialize(final boolean debug, final Activity c, String gameId, String appKey, String appSecretKey, String distributorId, InitCallbackListener callback) {
        if (instance == null) {
            ResourceIds.init(c.getApplicationContext());
            instance = new ObraTix(debug, c, gameId, appKey, appSecretKey, distributorId, callback);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    private ObraTix(boolean debug, Activity c, String gameId, String appKey, String appSecretKey, String distributorId, InitCallbackListener callback) {
        // The native library is loaded before BSJNIUtils is used below, and SdkLoader.load must
        // run before SdkLoader.constants and SdkLoader.utils are read.
        System.loadLibrary("bsutils");
        SdkUtils.init(c);
        SdkLoader.load(c);
        IConstant constants = SdkLoader.constants;

        BSJNIUtils.httpDnsEnterprise();

        context = c;
        ApiClient apiClient = new ApiClient(context);
        apiClient.prepare();

        SdkInfo.init(c, gameId, appKey, appSecretKey, distributorId,
                constants.getSDK_NAME(), constants.getSDK_Version(),
                constants.isBiliSDK(), constants.getVersion());

        // A Handler on the main looper lets worker threads post UI work, such as the network-error
        // dialog.
        handler = new Handler(context.getMainLooper());

        if (SdkLoader.utils.isConnectingToInternet(context)) {
            LogUtils.d("已连接到互联网");
        } else {
            LogUtils.d("未连接到互联网");
        }
        // The debug flag is set only here, after the connectivity message above, so that message
        // is logged under the earlier setting.
        LogUtils.DEBUG = debug;
        LogUtils.d("debug:" + this + " BSGame");

        PayPalHelper.initPaymentApi(context);

        CollectApiManager.start2(c);

        // Initialization ends with the config request, whose outcome reaches the caller through
        // InitCallbackWrapper.
        apiClient.requestConfig(new InitCallbackWrapper(this, callback), "initConfig");
    }

    /**
     * Posting to the main-thread handler lets worker threads call this; the listener receives code
     * 2002 once the alert is confirmed or cancelled.
     */
    protected void showNetworkErrorDialog(CallbackListener l) {
        NetworkErrorDialog dialog = new NetworkErrorDialog(this, l);
        handler.post(dialog);
    }

    @Override
    public void setAccountListener(AccountCallBackListener callback) {
        this.mAccountCallBack = callback;
    }

    /**
     * The arguments are reordered for the thread constructor, which takes id before name.
     */
    public void notifyZone(final String zoneName, final String zone, final String name, final String id) {
        NotifyZoneThread thread = new NotifyZoneThread(this, zoneName, zone, id, name);
        thread.start();
    }

    @Override
    public void createRole(String roleName, String id) {
        CreateRoleThread thread = new CreateRoleThread(this, roleName, id);
        thread.start();
    }

    @Override
    public void isRealNameAuth(final CallbackListener l) {
        RealNameAuthThread thread = new RealNameAuthThread(this, l);
        thread.start();
    }

    @Override
    public void register(final CallbackListener l) {
        RegisterThread thread = new RegisterThread(this, l);
        thread.start();
    }

    @Override
    public void isLogin(final CallbackListener l) {
        IsLoginThread thread = new IsLoginThread(this, l);
        thread.start();
    }

    @Override
    public void login(final CallbackListener l) {
        LoginThread thread = new LoginThread(this, l);
        thread.start();
    }

    @Override
    public void logout(final CallbackListener l) {
        LogoutThread thread = new LogoutThread(this, l);
        thread.start();
    }

    @Override
    public void exit(final ExitCallbackListener l) {
        ExitThread thread = new ExitThread(this, l);
        thread.start();
    }

    @Override
    public void getUserInfo(final CallbackListener l) {
        UserInfoThread thread = new UserInfoThread(this, l);
        thread.start();
    }

    @Override
    public void pay(
            final int channel,
            final String productId,
            final String productName,
            final String productDesc,
            final int amountFen,
            final int multi,
            final String description,
            final String extraData,
            final String roleId,
            final String roleName,
            final String zoneid,
            final String rechargeNum,
            final OrderCallbackListener listener
    ) {
        // The payment attempt is logged through CollectApi before any check, so it is recorded
        // even when the zone check below rejects it.
        new CollectApi(
                context,
                SdkInfo.apiHost,
                SdkInfo.gameId,
                SdkInfo.appKey,
                String.valueOf(channel),
                SdkInfo.loginMode,
                SdkInfo.appVersion,
                SdkInfo.distributorId,
                SdkInfo.platformType
        ).logPayResult(0, String.valueOf(amountFen), productId, productName, String.valueOf(multi), "", description, extraData, 9000, rechargeNum);
        // notifyZone must have been called before paying
        if (TextUtils.isEmpty(SdkInfo.deviceModel)) {
            // Code 8001 is reported at once on the caller's thread, unlike the thread-based
            // results. deviceModel is filled only by a NotifyZoneThread that found a login, and
            // notifyZone runs asynchronously, so a pay issued right after it can still land here.
            listener.onError(description, new ObraTixError(8001, ErrorMessages.getErrorMessage(8001)));
            return;
        }
        PayThread thread = new PayThread(this, channel, productId, productName, productDesc, amountFen, multi, description, extraData, roleId, roleName, zoneid, rechargeNum, listener);
        thread.start();
    }

    /**
     * Read from SdkLoader.constants, which the constructor loads through SdkLoader.load.
     */
    public String sdkVersion() {
        return SdkLoader.constants.getSDK_Version();
    }

    public Activity getContext() {
        return context;
    }
}
