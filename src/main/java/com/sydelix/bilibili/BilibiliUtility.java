/*
 * Connects a game SDK to the alliance interfaces for setup, login, payment, role reporting, logout
 * and lifecycle statistics. initial reads credentials from the "bilibili" element of the alliance
 * XML resource, then either initializes the SDK or goes straight to the login dialog. On SDK init
 * success LoginDialog is shown, its button calls login, and a successful login dismisses the
 * dialog, stores uid and username, starts data collection and hands a result map to the login
 * listener. pay and setExtData depend on state this flow fills in: gameSdk from initSDK, mUID and
 * mUserName from login, mServerId and mSecretKey from the XML, and roleInfo from setExtData.
 */
package com.sydelix.bilibili;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.domain.model.DataParamsModel;
import com.sydelix.alliance.IMobageAllianceData;
import com.sydelix.alliance.IMobageAllianceInitial;
import com.sydelix.alliance.IMobageAllianceMenubar;
import com.sydelix.alliance.IMobagePay;
import com.sydelix.alliance.IMobageUtility;
import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobageAllianceLoginCompleteListener;
import com.sydelix.alliance.MobagePayCallback;
import com.sydelix.alliance.utils.AllianceMLog;
import com.sydelix.alliance.utils.MobageResource;
import com.sydelix.alliance.utils.ToastUtils;
import com.sydelix.alliance.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One object serves all five alliance roles; LoginDialog reaches it through getInstance when the
 * back key is pressed.
 */
public class BilibiliUtility implements IMobageUtility, IMobageAllianceData, IMobageAllianceInitial, IMobageAllianceMenubar, IMobagePay {
    public static final String TAG = "BilibiliUtility";

    /**
     * Stored by initial; both the SDK init failure and a successful login report through it.
     */
    private MobageAllianceLoginCompleteListener mListener = null;

    private Activity mActivity = null;
    private String mRedirectUrl = null;
    private String mAppID = null;
    private String mAppKey = null;
    private String mMerchantId = null;
    private String mServerId = null;
    private String mSecretKey = null;
    private ObraTix gameSdk;
    /**
     * Set to true when logout succeeds or the SDK reports an invalid account; initial then skips
     * SDK initialization, and the next login copies the flag into its result before clearing it.
     */
    private boolean isSwitchingAccount = false;
    private boolean isLogout = false;
    /**
     * Holds -1 until a login stores the parsed uid; pay passes it to the SDK.
     */
    private int mUID;
    private String mUserName;
    /**
     * Last JSON received by setExtData; pay refuses to start while it is null.
     */
    private JSONObject roleInfo;
    /**
     * Created once on the UI thread and shown again on every later login attempt.
     */
    private LoginDialog dialog;
    private static BilibiliUtility mInstance;
    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static BilibiliUtility getInstance(){
        if(mInstance == null){
            mInstance = new BilibiliUtility();
        }
        return mInstance;
    }
    public BilibiliUtility(){
        mUID = -1;
        mUserName = null;
    }
    @Override
    public void setExtData(Activity activity, String ext) {
        // ext为JSON格式，包含_id、roleId、roleName、zoneName
        // 其中_id为接触点：
        // createRole：创建角色
        // startPlay：进入游戏服务器
        AllianceMLog.d("BilibiliUtility", "setExtData");
        AllianceMLog.d(TAG, "ext:" + ext);
        // A null or empty ext is ignored, so the role info from the previous call stays in place.
        if(!TextUtils.isEmpty(ext)){
            try {
                // roleInfo is replaced before "_id" is read, so an ext with an unknown or missing
                // "_id" still becomes the role used by pay; a missing key throws JSONException,
                // which is caught and only printed.
                roleInfo = new JSONObject(ext);
                String sceneId = roleInfo.getString("_id");
                if(sceneId.equals("createRole")){
                    gameSdk.createRole(roleInfo.getString("roleName"),roleInfo.getString("roleId"));
                    AllianceMLog.d("BilibiliUtility", "setExtData --- createRole");
                }else if(sceneId.equals("startPlay")){
                    // The server id comes from the XML config, not from ext.
                    gameSdk.notifyZone(mServerId,roleInfo.getString("zoneName"),roleInfo.getString("roleId"),roleInfo.getString("roleName"));
                    AllianceMLog.d("BilibiliUtility","setExtData --- startPlay");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean hasMenubar() {

        AllianceMLog.i(TAG, "hasMenubar");
        // Reports a menubar even though the show and hide methods below only log.
        return true;
    }

    @Override
    public void showMenubar(Activity activity) {

        AllianceMLog.i(TAG, "showMenubar");

    }

    @Override
    public void showMenubar(Activity activity,
                            int mobageAllianceMenubarType) {

        AllianceMLog.i(TAG, "showMenubar");

    }

    @Override
    public void hideMenubar(Activity activity) {

        AllianceMLog.i(TAG, "hideMenubar");

    }

    @Override
    public void pay(Context context, String params, final MobagePayCallback callback) {
        AllianceMLog.i(TAG, "pay params:" + params);
        // Without role info the payment fails with code 400, and the caller's params come back
        // with an added errMsg; if params is not valid JSON, the exception is caught and the
        // callback is never invoked.
        if(roleInfo == null){
            if(null != callback){
                try {
                    JSONObject paramsJsonObj = new JSONObject(params);
                    paramsJsonObj.put("errMsg", "未设置角色信息");
                    callback.onFaild(400, paramsJsonObj.toString(), buildJSONString("errMsg","未设置角色信息"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                // A missing key or a non-integer PAY_AMOUNT or PAY_CURRENCY throws JSONException
                // here, which is caught below without calling the callback.
                JSONObject payParams = new JSONObject(params);
                String role_Name = roleInfo.getString("roleName");
                // 支付金额
                int fee = payParams.getInt("PAY_AMOUNT");
                // 游戏币个数
                int gameMoney = payParams.getInt("PAY_CURRENCY");
                //商品名；
                String product_Name = payParams.getString("PAY_PRODUCT_NAME");
                //商品说明；
                String product_Name_Des = payParams.getString("PAY_PRODUCT_DESCRIPTION");
                //商品额外信息
                String extra_Info = payParams.getString("PAY_EXTRA_INFO");
                //回调url（留空）；
                String notify_Url = "";
                //订单号。
                String out_trade_number = payParams.getString("PAY_BILL");

                //签名 by md5, signature = gameMoney + fee + notify_url + out_trade_no
                String data = String.valueOf(gameMoney) + String.valueOf(fee) + notify_Url + out_trade_number;
                String order_Sign = sign(data, mSecretKey);

                // The uid and username come from the last successful login, and the server id
                // comes from the XML read in initial.
                gameSdk.pay(mUID, mUserName, role_Name, mServerId, fee,
                        gameMoney, out_trade_number, product_Name, product_Name_Des,
                        extra_Info, notify_Url, order_Sign, new OrderCallbackListener() {

                            @Override
                            public void onSuccess(String out_trade_no, String bs_trade_no) {
                                //支付成功 订单号：out_trade_no， 订单号为bs_trade_no
                                AllianceMLog.i(TAG, "pay succuess ＋ out_trade_no " + out_trade_no + "bs_trade_no " + bs_trade_no);
                                // The toast is posted through runOnUiThread so that it appears on
                                // the UI thread, whichever thread delivers the SDK callback.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(mActivity, "支付成功");
                                    }
                                });
                                HashMap<String, String> orderInfo = new HashMap<String, String>();
                                orderInfo.put("out_trade_no", out_trade_no);
                                orderInfo.put("bs_trade_no", bs_trade_no);
                                // Success is reported as code 200 with {"out_trade_no":…,
                                // "bs_trade_no":…} and a null third argument.
                                callback.onSuccess(200,new JSONObject(orderInfo).toString(), null);
                            }

                            @Override
                            public void onFailed(String out_trade_no, ObraTixError obraTixError) {
                                AllianceMLog.e(TAG, "pay failed out_trade_no out_trade_no" + "error code : " + obraTixError.getErrorCode()
                                        + "error message : " + obraTixError.getErrorMessage());
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(mActivity, "支付失败");
                                    }
                                });
                                HashMap<String, String> orderInfo = new HashMap<String, String>();
                                orderInfo.put("out_trade_no", out_trade_no);
                                orderInfo.put("errMsg", obraTixError.getErrorMessage());
                                orderInfo.put("errCode", String.valueOf(obraTixError.getErrorCode()));

                                // Failure and error are handled identically: code 400, a JSON
                                // object with out_trade_no, errMsg and errCode, plus a one-key
                                // errMsg object.
                                callback.onFaild(400, new JSONObject(orderInfo).toString(), buildJSONString("errMsg",obraTixError.getErrorMessage()));
                            }

                            @Override
                            public void onError(String out_trade_no, ObraTixError obraTixError) {
                                AllianceMLog.e(TAG, "pay error out_trade_no out_trade_no" + "error code : " + obraTixError.getErrorCode()
                                        + "error message : " + obraTixError.getErrorMessage());
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(mActivity, "支付失败");
                                    }
                                });
                                HashMap<String, String> orderInfo = new HashMap<String, String>();
                                orderInfo.put("out_trade_no", out_trade_no);
                                orderInfo.put("errMsg", obraTixError.getErrorMessage());
                                orderInfo.put("errCode", String.valueOf(obraTixError.getErrorCode()));

                                callback.onFaild(400, new JSONObject(orderInfo).toString(), buildJSONString("errMsg",obraTixError.getErrorMessage()));
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
    public String sign(String data, String secretKey) {
        // The data string is signed using the secret key read from the "secretkey" attribute.
        return MD5.sign(data, secretKey);
    }
    public String buildJSONString(String key,String value){
        // Example: ("errMsg", "x") gives {"errMsg":"x"}.
        HashMap<String,String> errorMap = new HashMap<String, String>();
        errorMap.put(key, value);
        return new JSONObject(errorMap).toString();
    }
    @Override
    public void onCreate(Activity activity) {

        AllianceMLog.i(TAG, "onCreate");

    }

    @Override
    public void onResume(Activity activity) {

        AllianceMLog.i(TAG, "onResume");
        // 数据统计_app_online
        DataCollect.getInstance().appOnline();

    }

    @Override
    public void onPause(Activity activity) {

        AllianceMLog.i(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {

        AllianceMLog.i(TAG, "onStop");
        // 数据统计_app_offline
        DataCollect.getInstance().appOffline();
    }

    @Override
    public void onDestroy(Activity activity) {
        AllianceMLog.i(TAG, "onDestroy");
        // 数据统计_app_destroy
        DataCollect.getInstance().appDestory();
    }
    @Override
    public boolean logout(Activity activity) {
        AllianceMLog.i(TAG, "logout");
        // Returns true at once, before the SDK answers; only success flags an account switch and
        // notifies the alliance logout listener, while failure and error are only logged.
        gameSdk.logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Logout成功
                AllianceMLog.d(TAG, "logout success");
                isSwitchingAccount =true;
                Utils.callLogoutListener(true, null);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                // Logout失败
                AllianceMLog.d(TAG, "logout failer" + "error code : " + obraTixError.getErrorCode()
                        + "error message : " + obraTixError.getErrorMessage());
            }

            @Override
            public void onError(ObraTixError obraTixError) {
                // Logout错误
                AllianceMLog.d(TAG, "logout error" + "error code : " + obraTixError.getErrorCode()
                        + "error message : " + obraTixError.getErrorMessage());
            }
        });
        return true;
    }
    @Override
    public void onNewIntent(Intent intent) {

        AllianceMLog.i(TAG, "onNewIntent");

    }

    @Override
    public void onRestart(Activity activity) {

        AllianceMLog.i(TAG, "onRestart");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {

        AllianceMLog.i(TAG, "onActivityResult");

    }

    @Override
    public boolean quit(Activity activity) {

        AllianceMLog.i(TAG, "quit");
        // Returning false means no SDK exit flow is run here.
        return false;
    }

    @Override
    public void initial(Activity activity, String redirectUrl, final MobageAllianceLoginCompleteListener listener) {

        AllianceMLog.i(TAG, "initial");

        // A null activity or listener ends initialization without any callback.
        if (activity == null) {
            AllianceMLog.e(TAG, "activity is null!");
            return ;
        } else {
            // The current activity is registered before the listener is checked.
            MobageAlliance.getInstance().setCurrentActivity(activity);
        }

        if (listener == null) {
            AllianceMLog.e(TAG, "listener is null!");
            return ;
        } else {
            mListener = listener;
        }

        mRedirectUrl = redirectUrl;
        mActivity = activity;

        // 初始化MAAP资源解析器
        MobageResource.getInstance().initialize(activity);

        // 获取一个Alliance资源解析器
        final XmlResourceParser parser = MobageResource.getInstance().getAllianceParser();

        try {
            // Walks pull events until the first start tag named "bilibili"; if none is found, the
            // loop stops at END_DOCUMENT with every field still null, which leads to the
            // login-dialog branch below.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if ((parser.getEventType() == XmlPullParser.START_TAG)
                        && parser.getName().equals("bilibili")) {

                    // Absent attributes yield null.
                    mAppID = parser.getAttributeValue(null, "appid");
                    mAppKey = parser.getAttributeValue(null, "appkey");
                    mServerId = parser.getAttributeValue(null, "server_id");
                    mMerchantId = parser.getAttributeValue(null, "merchant_id");
                    mMerchantId = parser.getAttributeValue(null, "merchant_id");
                    mSecretKey = parser.getAttributeValue(null, "secretkey");
                    break;
                }
                parser.next(); // 解析XML行（下一行）
            }
        } catch (XmlPullParserException e) {
            // A parse or read error is reported as a failed login.
            AllianceMLog.e(TAG, e.getMessage());
            listener.onLoginComplete(false, null);
            return ;
        } catch (IOException e) {
            AllianceMLog.e(TAG, e.getMessage());
            listener.onLoginComplete(false, null);
            return ;
        }

        AllianceMLog.i(TAG, "@appid:" + mAppID);
        // Key values are masked in the log; only whether they are null is visible.
        AllianceMLog.i(TAG, "@appkey:" + (mAppKey == null ? null : "***"));
        AllianceMLog.i(TAG, "@mMerchantId:" + mMerchantId);
        AllianceMLog.i(TAG, "@mServerId:" + mServerId);
        AllianceMLog.i(TAG, "@mSecretKey:" + (mSecretKey == null ? null : "***"));
        // appid和appkey齐全且不是切换账号时初始化SDK，否则直接显示登录界面
        if (mAppID != null && !mAppID.equals("") && mAppKey != null && !mAppKey.equals("")
                && !isSwitchingAccount) {
            initSDK(activity);
        } else {
            AllianceMLog.i(TAG, " initial showLoginDialog");
            showLoginDialog(activity);
        }
    }
    private void initSDK(final Activity activity){
        AllianceMLog.i(TAG, "initSDK");
        // The init callback shows the dialog on success and reports a failed login otherwise.
        ObraTix.initialize(true, activity, mMerchantId, mAppID, mServerId, mAppKey, new InitCallbackListener() {

            @Override
            public void onSuccess() {
                AllianceMLog.i(TAG, "initSDK  onSuccess ");
                showLoginDialog(activity);
            }

            @Override
            public void onFailed() {
                AllianceMLog.i(TAG, "initSDK  onFailed ");
                mListener.onLoginComplete(false, null);
            }
        });
        // gameSdk is fetched and the account listener is registered right after initialize is
        // called, without waiting for its callback.
        gameSdk = ObraTix.getInstance();
        gameSdk.setAccountListener(new AccountCallBackListener() {

            @Override
            public void onAccountInvalid() {
                AllianceMLog.i(TAG, "onAccountInvalid ");
                // 账户失效
                isSwitchingAccount = true;
                Utils.callLogoutListener(true, null);
            }
        });
    }
    private void login(final Activity activity){
        gameSdk.login(new CallbackListener() {

            @Override
            public void onSuccess(Bundle res) {
                //登录成功
                dismissDialog();
                AllianceMLog.i(TAG, "login succes" + res.toString());
                //res中包含uid、username和access_token字段
                HashMap<String, String> data = setRequestData(res,isSwitchingAccount);
                isSwitchingAccount = false;

                //初始化数据统计SDK
                DataParamsModel dataParamsModel = new DataParamsModel();
                dataParamsModel.setApp_id(mAppID);
                dataParamsModel.setMerchant_id(mMerchantId);
                dataParamsModel.setServer_id(mServerId);
                // Data collection is initialized on each successful login with that login's uid.
                dataParamsModel.setUid(res.getString("uid"));
                DataCollect.getInstance().dCInit(activity, dataParamsModel);
                AllianceMLog.d(TAG, "init bilibili data collect sdk success.");

                //请将取得的数值传入onLoginComplete
                mListener.onLoginComplete(true, data);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                //登录失败
                AllianceMLog.e(TAG, "login failer" + "error code : " + obraTixError.getErrorCode()
                        + "error message : " + obraTixError.getErrorMessage());
                // A failure reopens the dialog so the user can try again.
                showLoginDialog(activity);
            }

            @Override
            public void onError(ObraTixError obraTixError) {
                // Login错误
                AllianceMLog.e(TAG, "login error" + "error code : " + obraTixError.getErrorCode()
                        + "error message : " + obraTixError.getErrorMessage());
                // Error code 6001 closes the game; any other error reopens the login dialog.
                if(obraTixError.getErrorCode() == 6001 ){
                    closeGame();
                } else {
                    showLoginDialog(activity);
                }
            }
        });
    }
    /**
     * Besides building the map, this stores mUID and mUserName for pay; uid must be a decimal int
     * string, otherwise Integer.valueOf throws NumberFormatException.
     */
    private HashMap<String, String> setRequestData(Bundle data,boolean switchAccount){
        HashMap<String, String> params = new HashMap<String, String>(12);
        mUID = Integer.valueOf(data.getString("uid"));
        mUserName = data.getString("username");
        // 中转页地址，取initial方法中传入的redirectUrl
        params.put("redirectUrl", mRedirectUrl);
        // 数据接入方固定值：weak
        params.put("from", "weak");
        // bilibili提供的access_token
        params.put("access_key", data.getString("access_token"));
        // uid
        params.put("uid", data.getString("uid"));
        params.put("isSwitchingAccount",String.valueOf(switchAccount));
        return params;
    }

    /**
     * Notifies the quit listener, then finishes the game activity if it differs from the current
     * one, and finishes the current activity last.
     */
    private void closeGame(){
        Utils.callQuitListener();
        Activity currActivity = MobageAlliance.getInstance().getCurrentActivity();
        Activity gameActivity = MobageAlliance.getInstance().getGameActivity();
        if(null != gameActivity && gameActivity != currActivity){
            gameActivity.finish();
        }
        if(null != currActivity){
            currActivity.finish();
        }
    }
    /**
     * The work is posted to the UI thread; the dialog and its click handler are built only on the
     * first call, and later calls show the same dialog again.
     */
    private void showLoginDialog(final Activity activity){
        AllianceMLog.i(TAG, "--->ishowLoginDialog");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog == null) {
                    dialog = new LoginDialog(activity);
                    dialog.setOnClickListener(new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            login(activity);
                        }
                    });
                }
                dialog.show();
            }
        });
    }
    private void dismissDialog(){

        AllianceMLog.i(TAG, "--->dismissDialog");
        if(dialog != null){
            dialog.dismiss();
        }
    }
    /**
     * Finishes the game activity when it differs from the current one, finishes the current
     * activity, then ends the process.
     */
    public void exit(Activity activity){
        AllianceMLog.i(TAG, "--->exit");
        Activity currActivity = MobageAlliance.getInstance().getCurrentActivity();
        final Activity gameActivity = MobageAlliance.getInstance().getGameActivity();
        if(gameActivity != currActivity){
            gameActivity.finish();
        }
        currActivity.finish();
        // Kills the process right after the finish requests, so no further activity callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
