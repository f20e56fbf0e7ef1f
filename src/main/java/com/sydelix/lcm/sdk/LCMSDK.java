/*
 * Serves as the single static entry point that a host app drives from its main Activity, and it
 * holds all of its state in shared static fields. init loads the app settings, uses reflection to
 * pick a host configuration by region, and sets up push. It then asks the server for the store
 * type, builds the store provider, and reports onInitComplete once both that reply and any
 * two-second splash have finished. Login runs getStoreCredential, getStoreAccount and
 * createSession. After that, a three-minute timer, pause and resume refresh the session, but not
 * while mBlockResume is set.
 */
package com.sydelix.lcm.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.advertisementprovider.AdvertisementProvider;
import com.sydelix.lcm.common.LCMDBHelper;
import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.NetworkUtils;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.common.TimerManager;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.customerserviceprovider.CustomerServiceProvider;
import com.sydelix.lcm.entity.Capability;
import com.sydelix.lcm.entity.HostConfigClassMap;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.google.OnConsume;
import com.sydelix.lcm.google.OrderUtils;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Callback;
import com.sydelix.lcm.permission.async.Func;
import com.sydelix.lcm.pushmessageprovider.PushMessageProvider;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.agreement.LCMAgreementDialog;
import com.sydelix.lcm.sdk.agreement.LCMAgreementTask;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncementDialog;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncementTask;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;
import com.sydelix.lcm.sdk.authorize.LCMAuthorizationTask;
import com.sydelix.lcm.sdk.authorize.LCMSessionTask;
import com.sydelix.lcm.sdk.bank.LCMBankTask;
import com.sydelix.lcm.sdk.bank.VCBundle;
import com.sydelix.lcm.sdk.env.AddTestMd5Dialog;
import com.sydelix.lcm.sdk.env.ChangeEnvDialog;
import com.sydelix.lcm.sdk.env.ChangeEnvDialog2;
import com.sydelix.lcm.sdk.env.ChangeEnvSpUtils;
import com.sydelix.lcm.sdk.permission.PermissionDefaultDialog;
import com.sydelix.lcm.sdk.push.NotificationBean;
import com.sydelix.lcm.sdk.push.UploadTokenTask;
import com.sydelix.lcm.sdk.update.DownloadService;
import com.sydelix.lcm.sdk.update.LCMUpdateDialog;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.update.MD5;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.StoreAccount;
import com.sydelix.lcm.sdk.user.User;
import com.sydelix.lcm.socialprovider.SocialProvider;
import com.sydelix.lcm.store.StoreProvider;
import com.sydelix.lcm.store.StoreProviderException;
import com.sydelix.lcm.track.TrackManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance members; every field and method is static, so one set of state serves the whole
 * process, and a second init is refused until resetIsSDKInit clears isSDKInited.
 */
public class LCMSDK {
    /**
     * Holds the ad types whose provider was found and initialised by initAdProvider. pause,
     * resume, setExtra and createSession look the providers up again by these names. init replaces
     * it with an empty list, so types from an earlier init are dropped.
     */
    public static List<String> advTypeList;
    /**
     * Holds only the last provider that initAdProvider created; other methods use a local lookup
     * per type instead.
     */
    private static AdvertisementProvider adProvider;
    private static StoreProvider storeProvider;
    private static PushMessageProvider pushProvider;
    /**
     * Built in init and handed to the store provider. When the provider reports a logout, it
     * clears the cached login data before telling the host.
     */
    private static StoreProvider.OnLogoutListener logoutListener;

    /**
     * The 'advs' array from the init response, passed to initAdProvider.
     */
    private static JSONArray advsJsonArray;
    /**
     * Taken from VolleyManager in init; onDestroy cancels the requests tagged 'request_tag' on it.
     */
    private static RequestQueue requestQueue;     // 网络请求队列
    /**
     * One-shot timer that ends the splash wait after 2000 ms. Its own task cancels it, and so does
     * the init callback when the server answers after the splash is done.
     */
    private static Timer splashTimer;
    /**
     * Most network tasks, dialogs and preference helpers in this class are built from this
     * Activity, so calls made before init find it null.
     */
    private static Activity mActivity;    // 目标Activity
    /**
     * Receives what==0 messages from timerManager to trigger the periodic session refresh. It also
     * schedules the exit after a capability failure. Because it is created with the no-argument
     * Handler constructor, it binds to the looper of the thread that runs init.
     */
    private static Handler mTimerHandler;
    /**
     * Drives the session refresh. It is started after a successful createSession or on an
     * unblocked resume while a user is cached. It is closed on pause and in cleanLoginInfo.
     */
    private static TimerManager timerManager;
    private static LCMApplication application;    // Application
    /**
     * Preference store for the test environment overrides; init writes the current sandbox and env
     * values into it, and showAddMd5Dialog writes the MD5 entries.
     */
    private static ChangeEnvSpUtils chanegSpUtils;
    /**
     * Created lazily wherever it is needed; holds the agreement's accepted flag, version and text.
     */
    private static PreferencesUtils spUtil;
    /**
     * Splash image added on top of the Activity content. Once it is set, showSplashView reuses it
     * and adds no second view. It is also handed to LCMInitializer.
     */
    private static ImageView mSplashIv;
    /**
     * The clipboard watch that opens the environment dialog. The listener is kept in a field so it
     * can be removed before registering again and in onDestroy.
     */
    private static ClipboardManager mClipboardManager;
    private static ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    /**
     * Kept so that a second trigger does not open another copy while one is still showing.
     */
    private static  ChangeEnvDialog mChangeEnvDialog;
    private static ChangeEnvDialog2 mChangeEnvDialog2;

    /**
     * Built by getCapabilities inside createSession and sent with the credential; cleared by
     * cleanLoginInfo.
     */
    private static JSONObject capability;         // 设备信息
    /**
     * The 'forceUpdate' object from the init response; checkUpdate turns it into an LCMUpdater
     * when it is present.
     */
    private static JSONObject mForceUpdate;       // 更新信息
    /**
     * Key/value settings from application.loadAppInfo(). Saved test overrides can overwrite them,
     * and so can the storeType from the init response.
     */
    private static Map<String, String> appInfo;
    /**
     * Holds 'apiProvider' and 'storeType' from the init response. It is passed to
     * StoreProvider.getInstance in init and in updateSessionWithRetryMechanism, and
     * getCapabilities reads both entries.
     */
    private static Map<String, String> storeInfoMap = new HashMap<>();
    /**
     * The raw credential string from the store provider. createSession sends it, and afterwards
     * parses it as JSON to look for a 'credential' object.
     */
    private static String credential;     // 认证Token
    /**
     * Set by setAuthCode and copied into the capability data; clearActivationCode empties it after
     * each createSession result.
     */
    private static String activeCodeM;

    // 维护AppInfo中的key
    public static class AppInfoKeyEnum {
        public static String REGION = "region";
        public static String ENV = "env";
        public static String SANDBOX = "sandbox";
        @Deprecated
        public static String STAGE = "stage";
        @Deprecated
        public static String APPVERSION = "appVersion";
        public static String MD5 = "md5";
        public static String AFFCODE = "affcode";
        public static String MODE = "mode";
        public static String STORETYPE = "storeType";
        public static String PRODUCTID = "productId";
        public static String TEST_MD5 = "test_md5";
        public static String TEST_SANDBOX = "test_sandbox";
        public static String TEST_ENV = "test_env";
        public static String TEST_STAGE_MD5 = "test_stage_md5";
        public static String TEST_LIVE_MD5 = "test_live_md5";
        public static String TEST_SAND_MD5 = "test_sand_md5";
    }

    private static final String TAG = LCMSDK.class.getSimpleName();
    /**
     * Core of the pattern for isMatchClipboard: copied text that contains it (with its last
     * character repeated any number of times) makes the app come to the front and open the
     * environment dialog.
     */
    private static final String CLIP_BOARD_MATCHS_STRING = "LCMSDK9.4.6";
    /**
     * getStoreCredential compares the store error code against this value to report
     * AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT instead of the general credential error.
     */
    private static final int GOOGLE_ACCOUNT_NOT_LOGIN_ERROR_CODE = 5555;    // Google账号未登录时返回的错误码
    /**
     * These three preference keys hold whether the user accepted the agreement, the cached
     * agreement text and the cached agreement version.
     */
    private static final String SP_NAME_AGREEMENT_CHECKED = "lcm_agreement_checked";
    private static final String SP_NAME_AGREEMENT_CONTENT = "lcm_agreement_content";
    private static final String SP_NAME_AGREEMENT_VERSION = "lcm_agreement_version";

    /**
     * The host callback stored by init; most results in this class reach the host through it.
     */
    private static EventHandler mEventHandler;

    /**
     * Only updateSession changes this count. A success or a 403 resets it, other non-409 failures
     * add one, and at 6 it is reported and reset.
     */
    private static int sessionErrCount;     // 更新session的错误计数累计，当前设置为6次，这个值为给玩家关闭SDK的时间预留定时任务执行时机
    /**
     * Set by init, login and logout; only a successful createSession clears it.
     */
    private static boolean mBlockResume = false;    // App在进行完认证后再进行resume操作（如果app逻辑restart的话在createSession时这里也会block提高认证效率）
    /**
     * Both flags are read and written under the LCMSDK class lock. As a result, whichever of the
     * splash task and the init callback finishes second sees the other done and fires
     * onInitComplete, and the first one does not.
     */
    private static boolean isSplashComplete = false;    // 闪屏计时是否结束
    private static boolean isInitComplete = false;  // init是否结束
    /**
     * Guards against a second init. It is cleared by resetIsSDKInit on each init failure and by
     * reInitApp.
     */
    private static boolean isSDKInited = false;  // SDK是否初始化完毕
    /**
     * Used by login together with loginTimes. After reInitApp sets this flag, the next login
     * raises loginTimes to 1. A further login call then only resets the count, unless
     * createSession has succeeded in between and reset it already.
     */
    private static  boolean isEnvDialogShown = false;
    private static   int loginTimes = 0;
    /**
     * Records whether showSplashView placed an image; it decides whether onInitComplete waits for
     * the splash timer.
     */
    private static boolean hasSplash;

    /**
     * Replaced by a new StoreAccount on each successful credential fetch. It is then filled with
     * the store user, device token and ad id, and attached to the User objects built after login.
     */
    private static StoreAccount storeAccountInfo; // 平台帐号相关信息
    private static String region;                 // region 标记
    private static String affcode;                // affcode
    private static String storeType;              // 商店平台
    private static String environment;            // 运行环境
    private static boolean sandbox;               // 运行环境
    private static String signatureSHA1;          // 签名MD5，appInfo中配置的md5优先
    /**
     * 0 when the init response lacks the field; checkAgreement treats any value below 1 as no
     * agreement to show.
     */
    private static int agreementVersion;          // 用户协议版本号，由init接口返回

    /**
     * The 'announcement' object from the init response, passed to LCMInitializer; null when the
     * response has none.
     */
    private static JSONObject beforeLoginAnnouncement;

    /**
     * A region-to-class-name map, created lazily, that initServerConfig uses to find the
     * HostConfig class.
     */
    private static Map<String, String> hostConfigClassMap;

    /**
     * Looks up strings and drawables by name. It is set in init before showSplashView runs,
     * because the splash drawables come from it.
     */
    private static LCMResource R;     // LCM资源

    /**
     * Local store of received push notifications; checkPushNotification reads all rows and then
     * deletes them.
     */
    private static LCMDBHelper mDBHelper;

    /**
     * Android 6.0 权限申请(回调来报),register一下
     */
    public interface OnRegisterPermissionListener {
        public void onRegisterPermissionsComplete(String... unpermissions);
    }

    // 处理 SDK 回调事件入口
    public interface EventHandler {
        /**
         * Each callback runs on the thread that delivers its result; only the splash-timer path
         * explicitly posts onInitComplete to the UI thread.
         */
        void onActivation(LCMActivation activation);

        void onAnnouncement(LCMAnnouncement announcement);

        void onLoginComplete(String accessToken, User user);

        /**
         * Receives the extra string from the store provider's logout callback, after
         * cleanLoginInfo has run.
         */
        void onLogoutComplete(String errorMsg);

        void onQuitComplete(String errorMsg);

        void onUpdate(LCMUpdater updater);

        void onInitComplete(LCMInitializer initialization);

        void onRemoteMessage(String message, String extras);

        /**
         * Carries most login and refresh failures, including network loss, account freeze, an
         * occupied session, credential errors and agreement fetch errors.
         */
        void onSessionError(LCMError error);

        void onSessionUpdate(String accessToken, User user);
    }

    public interface OnGetAllUserIdsComplete {
        void onComplete(List<IdBean> idBeanList, LCMError error);
    }

    // 重置用户信息回调
    public interface OnResetUserComplete {
        void onComplete(User userBefore, User userAfter, String accessToken, LCMError error);
    }

    // 切换用户回调
    public interface OnSwitchUserComplete {
        void onComplete(User userBefore, User userAfter, String accessToken, LCMError error);
    }

    public interface OnRepayListener {
        /**
         * Used only by the server-checked path of recover. onError carries either a code from the
         * store or bank, or StoreProvider.ErrorCode.REPAY_FAILURE.
         */
        void onComplete(String transactionId, JSONObject payInfo);

        void onError(int code, String msg);
    }

    public interface OnRealNameListener {
        void onComplete(String str, LCMError error);
    }

    // 附加功能枚举
    public enum LCMAdditionalFunction {
        /**
         * Its code 0 is the value additionalFunction passes to the store provider.
         */
        STORE_ACCOUNT_MANAGER(0);
        private int code;

        LCMAdditionalFunction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity     activity
     * @param eventHandler 回调入口
     */
    public static void init(final Activity activity, EventHandler eventHandler) {
        Log.i(TAG, "init");
        // Both arguments are kept in static fields and used by later callbacks, so a null is
        // rejected up front with IllegalArgumentException.
        if (activity == null || eventHandler == null) {
            String errorMsg = "Host activity or eventHandler could not be null.";
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        // A repeated init returns without effect. The flag is set before any work starts, so each
        // failure path below must clear it through resetIsSDKInit before init can run again.
        if (isSDKInited) {
            LCMLog.i(TAG, "LCMSDK has inited,return");
            return;
        } else {
            isSDKInited = true;
        }
        // 打印环境开关
        LCMLog.init(activity);
        shouldBlockResume(true); //在 init 的时候设置 block resume过程，直到 createSession 完成才可以允许 resume

        // Resets the refresh error count and the splash/init handshake flags, so that an init run
        // again after reInitApp starts clean.
        sessionErrCount = 0;
        isSplashComplete = false;
        isInitComplete = false;


        // 初始化数据
        // 设置Native environment for Volley
        requestQueue = VolleyManager.getInstance(activity).getRequestQueue();
        mEventHandler = eventHandler;
        mActivity = activity;
        R = LCMResource.getInstance(mActivity);
        application = (LCMApplication) activity.getApplication();
        // A fresh list, so ad types recorded by an earlier init do not linger.
        advTypeList = new ArrayList<>();
        // 显示闪屏界面
        hasSplash = showSplashView(activity);
        LCMLog.d(TAG, "hasSplash:" + hasSplash);
        if (hasSplash) {
            // The task captures this local timer so it can cancel itself, and splashTimer keeps a
            // reference so the init callback can cancel it. Example: if the server answers after
            // 800 ms, the init callback sees the splash unfinished and waits; at 2000 ms this task
            // sees initDone set and posts onInitComplete.
            final Timer timer = new Timer();
            splashTimer = timer;
            TimerTask splashViewLastTime = new TimerTask() {
                public void run() {
                    timer.cancel();
                    boolean initDone;
                    // Sets and reads the flags under one lock, mirroring the block in the init
                    // callback, so that exactly one side decides to report.
                    synchronized (LCMSDK.class) {
                        isSplashComplete = true;
                        initDone = isInitComplete;
                    }
                    if (initDone) {
                        LCMLog.d(TAG, "isSplashComplete --- callback to onInitComplete.");
                        final LCMInitializer lcmInitialization = new LCMInitializer(activity, null, beforeLoginAnnouncement, mSplashIv);
                        // A TimerTask runs on the Timer's own thread, so the host callback is
                        // posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEventHandler.onInitComplete(lcmInitialization);
                            }
                        });
                    }
                }
            };
            splashTimer.schedule(splashViewLastTime, 2000L);
        }
        // 初始化Timer handler
        initTimerHandler();
        mDBHelper = new LCMDBHelper(activity);
        // load app info
        appInfo = application.loadAppInfo();
        // 读取已保存的测试环境设置
        changeAppEnvironment();
        //注册监听监听复制事件
        registerClipEvents();

        // 获取签名MD5
        signatureSHA1 = Utils.getSignatureMD5(mActivity);
        // 寻找appinfo中的MD5---build.gradle
        if (appInfo != null) {
            // A missing affcode becomes an empty string, so capability data and getAffcode never
            // see null from appInfo.
            affcode = appInfo.get(AppInfoKeyEnum.AFFCODE);
            if (affcode == null) {
                affcode = "";
            }
            // Upper-cased here; initPushProvider then compares the result against 'CN', and
            // initServerConfig uses it as the lookup key.
            region = Utils.toUpperCase(appInfo.get(AppInfoKeyEnum.REGION));
            // parseBoolean gives false for a missing value and for anything other than 'true'
            // (ignoring case).
            sandbox = Boolean.parseBoolean(appInfo.get(AppInfoKeyEnum.SANDBOX));
            environment = appInfo.get(AppInfoKeyEnum.ENV);
            storeType = appInfo.get(AppInfoKeyEnum.STORETYPE);
            if (!TextUtils.isEmpty(appInfo.get(AppInfoKeyEnum.MD5)))
                signatureSHA1 = appInfo.get(AppInfoKeyEnum.MD5);

            // Normalises the environment. Examples: null or an empty value becomes 'live', an
            // unknown value such as 'qa' becomes 'live', and 'dev' or 'stage' stay as they are.
            if (TextUtils.isEmpty(environment)) {
                environment = "live";
            } else if (!("dev".equals(environment)
                    || "live".equals(environment)
                    || "stage".equals(environment))) {
                // 非dev/live/stage的环境按live处理
                environment = "live";
            }
        }


        LCMLog.i(TAG, "****************************** INFO ******************************");
        LCMLog.i(TAG, "sdkVersion: " + LCMSDK.getSDKVersion());
        LCMLog.i(TAG, "packageName: " + activity.getPackageName());
        LCMLog.i(TAG, "appInfo: " + appInfo);
        LCMLog.i(TAG, "Signature MD5: " + signatureSHA1);
        LCMLog.i(TAG, "****************************** INFO ******************************");

        application.setRegion(region);
        application.setSandbox(sandbox);
        application.setSignatureSHA1(signatureSHA1);
        LCMLog.e(TAG, "############################### change environment #######################");
        LCMLog.i(TAG, " change environment sandbox===: " + sandbox);
        LCMLog.i(TAG, " change environment env=======: " + environment);
        LCMLog.e(TAG, "############################### change environment #######################");

        // Stores the raw sandbox string and the normalised env in the test-override store.
        // changeAppEnvironment reads both on the next init and, when both are non-empty, they
        // override appInfo there.
        chanegSpUtils = new ChangeEnvSpUtils(application);
        chanegSpUtils.setCommonString("test_sandbox", appInfo.get(AppInfoKeyEnum.SANDBOX));
        chanegSpUtils.setCommonString("test_env", environment);

        /**
         * 初始化Sever Config
         */
        initServerConfig(region, sandbox, environment);
        // The push provider object is created now, but its services start only after createSession
        // succeeds.
        boolean initPushProviderSuccess = initPushProvider(activity);
        if (!initPushProviderSuccess) {
            LCMLog.w(TAG, "No Push Message Provider Instance initiated, Push function can not run properly!");
        } else {
            pushProvider.onCreate(activity);
        }
        // 初始化LogoutListener
        logoutListener = new StoreProvider.OnLogoutListener() {
            @Override
            public void onLogout(String extra) {
                LCMLog.i(TAG, "logout success");
                LCMLog.i(TAG, "logout extra:" + extra);
                cleanLoginInfo(mActivity);
                mEventHandler.onLogoutComplete(extra);
            }
        };

        // 开始进行初始化
        LCMAuthorizationTask.GetStoreTypeListener listener = new LCMAuthorizationTask.GetStoreTypeListener() {
            // Parses the store-type reply. Each failure below clears isSDKInited and reports
            // onInitComplete with an LCMError, so the host can call init again.
            public void onSuccess(String response) {
                LCMLog.d(TAG, "auth/init success. √∫: " + response);
                JSONObject jo;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    LCMLog.e(TAG, e.getMessage(), e);
                    resetIsSDKInit();
                    mEventHandler.onInitComplete(new LCMInitializer(new LCMError(LCMError.ErrorType.AUTH_STORE_TYPE_ERROR)));
                    return;
                }
                // 获取商店StoreType
                String productId = jo.optString("productId");
                // A storeType configured in appInfo takes priority. Only when it is empty is the
                // server value used, and it is then written back into appInfo.
                if (TextUtils.isEmpty(storeType)) {
                    storeType = jo.optString(AppInfoKeyEnum.STORETYPE);
                    appInfo.put(AppInfoKeyEnum.STORETYPE, storeType);
                }
                String apiProvider = jo.optString("apiProvider");
                mForceUpdate = jo.optJSONObject("forceUpdate");
                advsJsonArray = jo.optJSONArray("advs");
                // A missing field or 0 sets the link-or-load flag to false; any other number sets
                // it to true.
                int isFirstToLinkOrLoad = jo.optInt("linkLoadFront");
                agreementVersion = jo.optInt("agreementVersion", 0);
                // Treated as true only when the field equals 1; it reaches the store provider
                // inside the extra JSON.
                boolean isMigration = jo.optInt("isMigration", 0) == 1? true : false;
                if (isFirstToLinkOrLoad == 0) {
                    application.setFirstToLinkOrLoad(false);
                } else {
                    application.setFirstToLinkOrLoad(true);
                }
                // 登录前公告
                beforeLoginAnnouncement = jo.optJSONObject("announcement");

                // These two entries are what StoreProvider.getInstance receives just below, and
                // getCapabilities later sends both.
                storeInfoMap.put("apiProvider", apiProvider);
                storeInfoMap.put("storeType", storeType);
                application.setStoreInfoMap(storeInfoMap);
                application.setProductId(productId);
                // A repayFlag of 1 enables the server-checked path in the public recover, together
                // with store type 'GOOGLE'; any other value sends recover to plain store recovery.
                application.setRepayFlag(jo.optInt("repayFlag") == 1 ? true : false);
                LCMLog.i(TAG, "mmmmmmmmmmmmmmmmmmmmmmmmmmm:" + (jo.optInt("repayFlag") == 1 ? true : false) + "");
                // 初始化广告
                initAdProvider(mActivity, advsJsonArray);

                // Passed to the store provider as a JSON string carrying the server domain and the
                // migration flag. If building it throws, the provider gets whatever fields were
                // already added.
                JSONObject extra = new JSONObject();
                try {
                    extra.put("domain", HostConfig.getInstance().getDomain());
                    extra.put("isMigration",isMigration);
                } catch (Exception e) {
                    LCMLog.e(TAG, "StoreProvider.getInstance extra generate error.", e);

                }
                try {
                    storeProvider = StoreProvider.getInstance(activity, storeInfoMap, extra.toString());
                } catch (StoreProviderException e) {

                    LCMLog.e(TAG, e.getMessage(), e);
                    resetIsSDKInit();
                    mEventHandler.onInitComplete(new LCMInitializer(new LCMError(LCMError.ErrorType.AUTH_STORE_PROVIDER_ERROR)));
                    return;
                }
                // Only once the store provider exists does init count as complete. The locked
                // block mirrors the splash task so that exactly one side reports.
                if (storeProvider != null) {
                    storeProvider.onCreate(activity);
                    storeProvider.setOnLogoutListener(mActivity, logoutListener);
                    boolean splashDone;
                    synchronized (LCMSDK.class) {
                        isInitComplete = true;
                        splashDone = isSplashComplete;
                    }
                    // With a splash, this side reports only if the timer already ran; otherwise
                    // the timer task reports later.
                    if (hasSplash) {
                        if (splashDone) {
                            LCMLog.d(TAG, "isInitComplete --- callback to onInitComplete.");
                            final LCMInitializer lcmInitialization = new LCMInitializer(activity, null, beforeLoginAnnouncement, mSplashIv);
                            mEventHandler.onInitComplete(lcmInitialization);
                            if (splashTimer != null) {
                                splashTimer.cancel();
                            }
                        }
                    } else {
                        // No splash was shown, so the result is reported as soon as the store
                        // provider is ready.
                        final LCMInitializer lcmInitialization = new LCMInitializer(activity, null, beforeLoginAnnouncement, mSplashIv);
                        mEventHandler.onInitComplete(lcmInitialization);
                    }
                } else {
                    resetIsSDKInit();
                    String errorMsg = "Can not find StoreProvider. apiProvider = " + apiProvider;
                    LCMLog.e(TAG, errorMsg);
                    mEventHandler.onInitComplete(new LCMInitializer(new LCMError(LCMError.ErrorType.AUTH_STORE_PROVIDER_ERROR)));
                }
            }

            public void onError(VolleyError error) {
                // A failure of the store-type request clears the init flag and reports
                // AUTH_STORE_TYPE_ERROR together with the Volley error.
                resetIsSDKInit();
                LCMLog.e(TAG, "init/getStoreType error: " + error);
                mEventHandler.onInitComplete(new LCMInitializer(new LCMError(error, LCMError.ErrorType.AUTH_STORE_TYPE_ERROR)));
            }
        };
        // The request is asynchronous. init returns right away, and the listener above runs when
        // the reply arrives.
        LCMAuthorizationTask.getInstance(activity).getStoreType(listener);
    }

    /**
     * 设置Debug模式，打印日志
     *
     * @param isDebug 是否打印日志
     */
    public static void setDebugMode(boolean isDebug) {
        // Does nothing before init sets mActivity. The flag is stored as the string 'true' or
        // 'false', so getDebugMode can tell 'never set' (empty) apart from false.
        if (mActivity != null) {
            SharedPreferences settings = mActivity.getSharedPreferences("dena_lcm_debug_log.cfg", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            if (isDebug) {
                editor.putString("lcm_debug_mode", "true");
            } else {
                editor.putString("lcm_debug_mode", "false");
            }
            editor.apply();
        }
    }

    /**
     * 获取Debug模式信息
     *
     * @return 是否开启Debug Mode
     */
    public static boolean getDebugMode() {
        boolean isDebug = false;
        if (mActivity != null) {
            String defaultvalue = "";
            SharedPreferences settings = mActivity.getSharedPreferences("dena_lcm_debug_log.cfg", Activity.MODE_PRIVATE);
            // An explicitly saved value takes priority; only when none was saved does the manifest
            // meta-data 'debugLog' decide. Example: a saved 'false' returns false even if the
            // meta-data says true.
            defaultvalue = settings.getString("lcm_debug_mode", defaultvalue);
            try {
                if (!TextUtils.isEmpty(defaultvalue)) {
                    isDebug = Boolean.parseBoolean(defaultvalue);
                    LCMLog.e(TAG, "debug node :isDebug:" + isDebug);
                } else {
                    ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        // Bundle.getBoolean returns false when the key is absent.
                        isDebug = appInfo.metaData.getBoolean("debugLog");
                    } else {
                        LCMLog.e(TAG, "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LCMLog.e(TAG, "no debug log");
            }

        }

        return isDebug;
    }

    //注册监听复制相关事件
    private static void registerClipEvents() {
        // Removes the listener left by an earlier init first, so a re-init leaves exactly one
        // listener on the clipboard.
        if (mClipboardManager != null && mClipChangedListener != null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Log.i(TAG, "onPrimaryClipChanged： 粘贴板 changeed");

                // Only the text of the first clip item is checked; clips without text give null
                // and are ignored.
                if (mClipboardManager.hasPrimaryClip()
                        && mClipboardManager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence clipText = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                    String addedText = clipText == null ? null : clipText.toString();
                    if (!TextUtils.isEmpty(addedText) && isMatchClipboard(addedText, CLIP_BOARD_MATCHS_STRING)) {
                        startAPP(mActivity.getPackageName());
                        showChangeEnvrionmentDialog();
                        // Replacing the clip with empty text stops the same content from matching
                        // on the next change; that change event itself carries empty text and is
                        // ignored.
                        mClipboardManager.setPrimaryClip(ClipData.newPlainText("Label", ""));
                    }
                }
            }
        });
    }

    //启动app
    public static void startAPP(String appPackageName) {
        // Any exception, including one caused by a package with no launch intent, is caught and
        // ignored, so a failure has no visible effect.
        try {
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(appPackageName);
            mActivity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    //判断内容中是否包含regex（regex的末尾字符可重复）
    public static boolean isMatchClipboard(String content, String regex) {
        // The given string is placed into the pattern unquoted, so its characters act as regex
        // syntax: '+' applies to its last character and '.' matches any single character. Example
        // with 'LCMSDK9.4.6': 'xLCMSDK9.4.66y' and 'LCMSDK9x4y6' both match, while 'LCMSDK9.4.'
        // does not. '.' does not match line breaks, so content containing a newline never matches.
        Pattern p = Pattern.compile(".*" + regex + "+.*");
        Matcher m = p.matcher(content);
        return m.matches() ? true : false;
    }

    public static boolean isEnvDialogShown() {
        return isEnvDialogShown;
    }

    public static void setEnvDialogShown(boolean envDialogShown) {
        isEnvDialogShown = envDialogShown;
    }

    //重新初始化md5后，应当在重新加载前清空之前的MD5
    private static void resetCurrentEnvironmentMD5() {
        // Chooses which saved test MD5 to clear from the current appInfo values. Sandbox 'true'
        // clears the sandbox entry; otherwise env 'live' clears the live entry; otherwise (dev or
        // stage) the stage entry is cleared. The generic test_md5 is cleared in every branch.
        final String curEnv = appInfo.get(AppInfoKeyEnum.ENV);
        final String curSand = appInfo.get(AppInfoKeyEnum.SANDBOX);
        ChangeEnvSpUtils chanegSpUtils = new ChangeEnvSpUtils(mActivity);
        //重新设置清空MD5
        if ("true".equals(curSand)) {
            chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_SAND_MD5, "");
            chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_MD5, "");
        } else if ("live".equals(curEnv)) {
            chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_LIVE_MD5, "");
            chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_MD5, "");
        } else {
            //包含 dev,stage
            chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_STAGE_MD5, "");
            chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_MD5, "");
        }
        LCMLog.e(TAG, "!!!!重启后才能加载默认的数据!!!!");
    }

    private static void changeAppEnvironment() {
        // Uses a local helper, because the chanegSpUtils field is assigned later in init than this
        // call.
        ChangeEnvSpUtils chanegSpUtils = new ChangeEnvSpUtils(mActivity);
        String env = chanegSpUtils.getCommonString("test_env");
        String sand = chanegSpUtils.getCommonString("test_sandbox");

        LCMLog.e(TAG, "############################### change environment #######################");
        LCMLog.i(TAG, " change environment cccc sandbox===: " + sand);
        LCMLog.i(TAG, " change environment cccc env===: " + env);
        LCMLog.e(TAG, "############################### change environment #######################");

        // Overrides apply only when both env and sandbox were saved; a half-saved pair leaves
        // appInfo untouched. Example: env 'stage' with sandbox 'true' replaces both appInfo
        // entries, which init reads right after.
        if (!TextUtils.isEmpty(env)
                && !TextUtils.isEmpty(sand)) {
            appInfo.put(AppInfoKeyEnum.ENV, env);
            appInfo.put(AppInfoKeyEnum.SANDBOX, sand);
        }
    }

    //显示监听复制弹出框
    public static void showChangeEnvrionmentDialog() {
        // Works only after init. It makes sure the shared override store exists, because
        // showAddMd5Dialog writes through that field, and then shows the second dialog variant.
        if (mActivity != null && mEventHandler != null) {
            if (chanegSpUtils == null) {
                chanegSpUtils = new ChangeEnvSpUtils(mActivity);

            }
            showChangeEnvDialog2();
        } else {
            LCMLog.e(TAG, "mActivity is null or mEvent");
        }
    }

    //显示修改环境弹出框
    private static void showChangeEnvDialog() {
        // A dialog that is already showing is left alone; otherwise a new one replaces the
        // reference. Its settings button closes it and opens the MD5 entry dialog, whose confirm
        // button comes back here.
        if (mChangeEnvDialog == null || !mChangeEnvDialog.isShowing()) {
            mChangeEnvDialog = ChangeEnvDialog.create(mActivity);
            mChangeEnvDialog.setOnSettingClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChangeEnvDialog != null)
                        mChangeEnvDialog.dismiss();
                    showAddMd5Dialog(mActivity);
                }
            });
            mChangeEnvDialog.setCanceledOnTouchOutside(false);
            mChangeEnvDialog.show();
        }
    }

    private static void showChangeEnvDialog2() {
        // Same guard as showChangeEnvDialog: a new dialog is created only when none is currently
        // showing.
        if (mChangeEnvDialog2 == null || !mChangeEnvDialog2.isShowing()) {
            mChangeEnvDialog2 = ChangeEnvDialog2.create(mActivity);
            mChangeEnvDialog2.setCanceledOnTouchOutside(false);
            mChangeEnvDialog2.show();
        }
    }

    public static void reInitApp(Activity activity) {
        // Order matters. The env-dialog flag is set first, so the next login counts itself in
        // loginTimes. logout then blocks resume and asks the store to sign out, and clearing
        // isSDKInited lets init run again with the existing event handler. logout only starts the
        // store sign-out, so init can begin before the logout listener fires.
        LCMSDK.setEnvDialogShown(true);
        LCMSDK.logout();
        LCMSDK.resetIsSDKInit();
        LCMSDK.init(activity, mEventHandler);
    }

    /**
     * 输入MD5 add框
     *
     * @param activity
     */
    private static void showAddMd5Dialog(Activity activity) {
        final AddTestMd5Dialog addTestMd5Dialog = AddTestMd5Dialog.create(activity);
        addTestMd5Dialog.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stagemd5 = addTestMd5Dialog.getStageMD5();
                String livemd5 = addTestMd5Dialog.getLiveMD5();
                String sandmd5 = addTestMd5Dialog.getSandMD5();
                // At least one of the three MD5 fields must be filled. Empty fields are still
                // saved, overwriting any earlier value with empty text.
                if (TextUtils.isEmpty(sandmd5) && TextUtils.isEmpty(livemd5) && TextUtils.isEmpty(stagemd5)) {
                    Toast.makeText(mActivity.getApplicationContext(), "请至少填写一个MD5！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //test_stage_md5
                chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_STAGE_MD5, stagemd5);
                chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_LIVE_MD5, livemd5);
                chanegSpUtils.setCommonString(AppInfoKeyEnum.TEST_SAND_MD5, sandmd5);
                addTestMd5Dialog.dismiss();
                showChangeEnvDialog();
            }
        });
        addTestMd5Dialog.setCanceledOnTouchOutside(false);
        addTestMd5Dialog.show();
    }

    /**
     * 调用方法初始化权限描述Dilog，展示完记得调这个方法的dismiss()
     */
    public static void initPermissionDescriptionDialog(Dialog dialog) {
        PermissionUtils.setPermissionInfoDialog(dialog);
    }

    /**
     * 调用方法初始化权限描述Dilog，展示完记得调这个方法的dismiss()
     */
    public static void initPermissionDescriptionDialog(Activity activity, String title, String message, String buttonText) {
        // Builds the default dialog from the given texts and registers it the same way as the
        // Dialog overload.
        final PermissionDefaultDialog permissonDialog = PermissionDefaultDialog.create(activity, title, message, buttonText);
        PermissionUtils.setPermissionInfoDialog(permissonDialog);
    }

    /**
     * Activity Pause触发
     *
     * @param activity 主Activity
     */
    public static void pause(Activity activity) {
        LCMLog.i(TAG, "pause");
        LCMLog.i(TAG, "mBlockResume:" + mBlockResume);
        // Null is rejected because every provider below receives the Activity.
        if (activity == null) {
            String errorMsg = "activity could not be null.";
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        // 调用社交平台的onPause方法
        if (application != null
                && application.getAllSocialProviders() != null
                && !application.getAllSocialProviders().isEmpty()) {
            Set<Map.Entry<String, SocialProvider>> set = application.getAllSocialProviders().entrySet();
            for (Map.Entry<String, SocialProvider> en : set) {
                if (en.getValue() != null) {
                    en.getValue().onPause(activity);
                }
            }
        }
        if (storeProvider != null) {
            storeProvider.onPause(activity);
        }
        if (advTypeList != null) {
            for (String advType : advTypeList) {
                AdvertisementProvider adProvider = AdvertisementProvider.getInstance(activity, advType);
                adProvider.onPause(activity);
            }
        }
        // The refresh timer stops while the app is paused; resume restarts it only when unblocked
        // and a user is cached.
        if (timerManager != null) {
            timerManager.closeTimer();
            LCMLog.d(TAG, "stop auto update session task.");
        }
        // While mBlockResume is set (from init, login or logout until createSession succeeds), no
        // refresh is sent.
        if (mBlockResume) {
            LCMLog.w(TAG, "block resume, skip updateSession");
        } else {
            //增加未登录不刷新session逻辑
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (application == null
                            || application.getUser_2() == null) {
                        LCMLog.d(TAG, "pause / Not logged in yet, do not update session.");
                    } else {
                        LCMLog.d(TAG, "pause / Already logged in, so update session.");
                        updateSession("pause");
                    }
                }
            }).start();
        }
        PermissionUtils.onPause(activity);
    }

    /**
     * Activity onResume触发
     *
     * @param activity 主Activity
     */
    public static void resume(Activity activity) {
        LCMLog.i(TAG, "resume");
        // Null is rejected because every provider below receives the Activity.
        if (activity == null) {
            String errorMsg = "activity could not be null.";
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        // 调用社交平台的onResume方法
        if (application != null
                && application.getAllSocialProviders() != null
                && !application.getAllSocialProviders().isEmpty()) {
            Set<Map.Entry<String, SocialProvider>> set = application.getAllSocialProviders().entrySet();
            for (Map.Entry<String, SocialProvider> en : set) {
                if (en.getValue() != null) {
                    en.getValue().onResume(activity);
                }
            }
        }
        if (storeProvider != null) {
            storeProvider.onResume(activity);
        }
        if (pushProvider != null) {
            pushProvider.onResume(activity);
        }
        if (advTypeList != null) {
            for (String advType : advTypeList) {
                AdvertisementProvider adProvider = AdvertisementProvider.getInstance(activity, advType);
                adProvider.onResume(activity);
            }
        }
        PermissionUtils.onResume(activity);

        // 此处有关 mBlockResume 标志，返回后看情况是否需要执行checkPushNotification等操作
        LCMLog.i(TAG, "mBlockResume: " + mBlockResume + (mBlockResume ? ". Do nothing on resume." : ". Do common resume."));
        // When unblocked and a user is cached, this restarts the timer, delivers stored push
        // notifications and sends an immediate 'resume' refresh. When blocked, none of this runs;
        // that is why createSession itself starts the timer and checks notifications.
        if (!mBlockResume) {
            if (application != null
                    && application.getUser_2() != null) {   // 当已经成功登录情况下
                LCMLog.d(TAG, "Already logged in during resume");
                // 开启计时器，定时更新session
                timerManager.startTimer();
                checkPushNotification(activity);
            }
            //增加未登录不刷新session逻辑
            if (application == null
                    || application.getUser_2() == null) {
                LCMLog.w(TAG, "resume / not logged in yet, skip updateSession");
            } else {
                LCMLog.d(TAG, "resume / Already logged in, so update session.");
                updateSession("resume");
            }
        }
    }

    /**
     * onActivityResult触发
     *
     * @param activity    主Activity
     * @param requestCode 请求ID
     * @param resultCode  结果码
     * @param data        Intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LCMLog.i(TAG, "onActivityResult()");
        // Social providers are served first, then the store provider, then PermissionUtils, each
        // with the same arguments.
        if (application != null
                && application.getAllSocialProviders() != null
                && !application.getAllSocialProviders().isEmpty()) {
            Set<Map.Entry<String, SocialProvider>> set = application.getAllSocialProviders().entrySet();
            for (Map.Entry<String, SocialProvider> en : set) {
                if (en.getValue() != null) {
                    en.getValue().onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        }
        // storeProvider的Activity Result处理
        if (storeProvider != null) {
            storeProvider.onActivityResult(activity, requestCode, resultCode, data);
        }
        PermissionUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onNewIntent触发
     *
     * @param activity
     * @param intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        LCMLog.i(TAG, "onNewIntent()");
        // Replaces the Activity's intent first, so later getIntent() calls, such as
        // checkPushNotification reading 'notificationId', see the new extras.
        activity.setIntent(intent);
        if (storeProvider != null) {
            storeProvider.onNewIntent(intent);
        }
    }

    /**
     * onRestart触发
     *
     * @param activity activity
     */
    public static void onRestart(Activity activity) {
        LCMLog.i(TAG, "onRestart()");
        if (storeProvider != null) {
            storeProvider.onRestart(activity);
        }
    }

    /**
     * onStop触发
     *
     * @param activity 主Activity
     */
    public static void onStop(Activity activity) {
        LCMLog.i(TAG, "onStop()");
        if (storeProvider != null) {
            storeProvider.onStop(activity);
        }
    }

    /**
     * onDestroy触发
     *
     * @param activity 主Activity
     */
    public static void onDestroy(Activity activity) {
        LCMLog.i(TAG, "onDestroy()");
        // 取消未完成的网络请求
        if (requestQueue != null) {
            // Only requests tagged 'request_tag' are cancelled; requests with other tags continue.
            requestQueue.cancelAll("request_tag");
        }
        LCMLog.w(TAG, "Cancel all of the unfinished volley requests!");
        //关闭下载服务
        if (Utils.isServiceRunning(activity, DownloadService.class.getName())) {
            LCMLog.d(TAG, "Stop " + DownloadService.class.getSimpleName() + ".");
            Intent intent = new Intent(activity, DownloadService.class);
            activity.stopService(intent);
        }
        if (storeProvider != null) {
            storeProvider.onDestroy(activity);
        }
        if (pushProvider != null) {
            pushProvider.onDestroy(activity);
        }
        LCMLog.w(TAG, "========> Start to clear providers!");
        LCMLog.d(TAG, "Clear store provider!");
        // The providers are nulled after their onDestroy, so later lifecycle calls skip them until
        // init creates new ones.
        storeProvider = null;
        LCMLog.d(TAG, "Clear push provider!");
        pushProvider = null;
        PermissionUtils.onDestroy(activity);
        if (application != null) {
            application.clear();
        }
        // Removes the clipboard listener that registerClipEvents added.
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LCMLog.d(TAG, "onConfigurationChanged()");
        if (storeProvider != null) {
            storeProvider.onConfigurationChanged(activity, newConfig);
        }
        // The update dialog is told unconditionally; the agreement, announcement and permission
        // dialogs are told only when their static instance exists.
        LCMUpdateDialog.onConfigurationChanged(newConfig);
        if (LCMAgreementDialog.getInstance() != null) {
            LCMAgreementDialog.getInstance().onConfigurationChanged(newConfig);
        }
        if (LCMAnnouncementDialog.getInstance() != null) {
            LCMAnnouncementDialog.getInstance().onConfigurationChanged(newConfig);
        }
        if (PermissionDefaultDialog.getInstance() != null) {
            PermissionDefaultDialog.getInstance().onConfigChanged(newConfig);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // This four-argument overload reaches only the store provider, and the three-argument
        // overload further down reaches only PermissionUtils; a host that needs both must call
        // both.
        if (storeProvider != null) {
            storeProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取AccessToken
     *
     * @return String
     */
    public static String getAccessToken() {
        String token = null;
        // Null before init, and after a logout, because cleanLoginInfo sets the token to null.
        if (application != null) {
            token = application.getAccessToken();
        }
        return token;
    }

    /**
     * 获取缓存的用户信息
     *
     * @return User 用户信息
     */
    public static User getCurrentUser() {
        User user = null;
        if (application != null) {
            user = application.getUser_2();
        } else {
            LCMLog.e(TAG, "LCMApplication is null, maybe not initialized yet!");
        }
        return user;
    }

    /**
     * 获取所有登录过的userId，包括自动切换登录的
     *
     * @param activity                  Activity
     * @param onGetAllUserIdsComplete 回调
     */
    public static void getAllUserIds(Activity activity, final OnGetAllUserIdsComplete onGetAllUserIdsComplete) {
        // The list and the error are mutually exclusive: success passes the list with a null
        // error, and failure passes null with AUTH_GET_ALL_USER_IDS_ERROR.
        LCMAuthorizationTask.getInstance(activity).getAllUserIds(new LCMAuthorizationTask.GetAllUserIdsListener() {
            public void onSuccess(List<IdBean> idBeanList) {
                LCMLog.d(TAG, "getAllUserIds success.");
                onGetAllUserIdsComplete.onComplete(idBeanList, null);
            }

            public void onError(VolleyError error) {
                LCMLog.e(TAG, "getAllUserIds error. errorMsg: " + Utils.getErrorMsgFromVolleyError(error));
                onGetAllUserIdsComplete.onComplete(null, new LCMError(error, LCMError.ErrorType.AUTH_GET_ALL_USER_IDS_ERROR));
            }
        });
    }

    /**
     * 重置用户信息
     *
     * @param activity         Activity
     * @param onResetUserComplete 重置信息回调
     */
    public static void resetUser(Activity activity, final OnResetUserComplete onResetUserComplete) {
        LCMAuthorizationTask.getInstance(activity).resetUser(new LCMAuthorizationTask.ResetUserListener() {
            public void onSuccess(User userBefore, User userAfter, String accessToken) {
                LCMLog.d(TAG, "resetUser success.");
                // Both users get the store account gathered at login. The new user and token then
                // become the cached session before the callback runs.
                userBefore.setStoreAccount(storeAccountInfo);
                userAfter.setStoreAccount(storeAccountInfo);
                if (application != null) {
                    application.setAccessToken(accessToken);
                    application.setUser(userAfter);
                }
                onResetUserComplete.onComplete(userBefore, userAfter, accessToken, null);
            }

            public void onError(VolleyError error) {
                LCMLog.e(TAG, "resetUser error. errorMsg: " + Utils.getErrorMsgFromVolleyError(error));
                onResetUserComplete.onComplete(null, null, null, new LCMError(error, LCMError.ErrorType.AUTH_RESET_USER_ERROR));
            }
        });
    }

    /**
     * 切换用户登录
     *
     * @param activity             Activity
     * @param userId               要切换到的用户ID
     * @param onSwitchUserComplete 切换用户回调
     */
    public static void switchUser(Activity activity, String userId, final OnSwitchUserComplete onSwitchUserComplete) {
        LCMAuthorizationTask.getInstance(activity).switchUser(userId, new LCMAuthorizationTask.SwitchUserListener() {
            public void onSuccess(User userBefore, User userAfter, String accessToken) {
                LCMLog.d(TAG, "switchUser success.");
                // Handled like resetUser: the target user and its token replace the cached session
                // before the host is called back.
                userBefore.setStoreAccount(storeAccountInfo);
                userAfter.setStoreAccount(storeAccountInfo);
                if (application != null) {
                    application.setAccessToken(accessToken);
                    application.setUser(userAfter);
                }
                onSwitchUserComplete.onComplete(userBefore, userAfter, accessToken, null);
            }

            public void onError(VolleyError error) {
                LCMLog.e(TAG, "switchUser error. errorMsg: " + Utils.getErrorMsgFromVolleyError(error));
                onSwitchUserComplete.onComplete(null, null, null, new LCMError(error, LCMError.ErrorType.AUTH_SWITCH_USER_ERROR));
            }
        });
    }

    public static String getSDKVersion() {
        // Same string as the sdkVersion that getCapabilities sends to the server.
        return "RC9.4.7";
    }

    public static boolean isSandbox() {
        return sandbox;
    }

    /**
     * 设置是否在resume阻塞标记，在未完成createSession时为true
     *
     * @param should 是否Block resume过程
     */
    public static void shouldBlockResume(boolean should) {
        LCMLog.w(TAG, "Set mBlockResume to :" + should);
        mBlockResume = should;
    }

    /**
     * 设置激活码
     *
     * @param authCode value为激活码
     */
    public static void setAuthCode(String authCode) {
        LCMLog.d(TAG, "Set Activation code:" + authCode);
        // The code is read only when createSession builds capability data, and that session
        // attempt clears it whatever its result.
        activeCodeM = authCode;
    }

    // 判断是否是第一登录或linlload后的首次登录
    public static boolean isFirstToLinkOrLoad() {
        // Reflects 'linkLoadFront' from the init response; requires init to have set application.
        return application.isFirstToLinkOrLoad();
    }

    public static String getAffcode() {
        return affcode;
    }

    /**
     * 处理init接口返回的before login公告
     *
     * @return 处理结果
     */
    public static boolean checkBeforeLoginAnnouncement(JSONObject announcementJson) {
        LCMLog.w(TAG, "Check before login announcement!");
        // Turns the given object into an LCMAnnouncement flagged true (before login) and hands it
        // to the host. A null object sends nothing and returns false.
        if (announcementJson != null) {
            LCMLog.w(TAG, "Has before login announcement!");
            // Missing fields fall back to defaults: -1 for the id and canSkip, empty text for
            // strings and 0 for the times.
            int announcementId = announcementJson.optInt("announcementId", -1);
            String layoutJsonStr = announcementJson.optString("layoutJson");
            long startTime = announcementJson.optLong("startTime");
            long endTime = announcementJson.optLong("endTime");
            int canSkip = announcementJson.optInt("canSkip", -1);
            String targetStoreType = announcementJson.optString("targetStoreType");
            String targetCountry = announcementJson.optString("targetCountry");
            String targetAffcode = announcementJson.optString("targetAffcode");
            String targetLid = announcementJson.optString("targetLid");
            String targetAppVersion = announcementJson.optString("targetAppVersion");
            String targetSdkVersion = announcementJson.optString("targetSdkVersion");
            LCMAnnouncement announcement = new LCMAnnouncement(mActivity, announcementId, layoutJsonStr, startTime, endTime,
                    canSkip, targetStoreType, targetCountry, targetAffcode, targetLid, targetAppVersion, targetSdkVersion, true);
            mEventHandler.onAnnouncement(announcement);
            return true;
        } else {
            LCMLog.w(TAG, "No before login announcement!");
            return false;
        }
    }

    /**
     * 在LCM中检查初始化接口返回的更新信息
     *
     * @return 处理结果
     */
    public static boolean checkUpdate() {
        LCMLog.w(TAG, "Check update!");
        // Uses the forceUpdate object kept by init. A missing canSkip reads as false and a missing
        // urlType as 0.
        if (mForceUpdate != null) {
            LCMLog.w(TAG, "Has update!");
            String targetAppVersion = mForceUpdate.optString("targetAppVersion");
            String downloadUrl = mForceUpdate.optString("downloadUrl");
            boolean canSkip = mForceUpdate.optBoolean("canSkip");
            int urlType = mForceUpdate.optInt("urlType");
            String fileMd5 = mForceUpdate.optString("fileMd5");
            String description = mForceUpdate.optString("description");
            String patchUrl = mForceUpdate.optString("patchUrl");
            String patchMd5 = mForceUpdate.optString("patchMd5");
            LCMUpdater updater = new LCMUpdater(mActivity, targetAppVersion, downloadUrl, canSkip, urlType, fileMd5, description, patchUrl, patchMd5);
            mEventHandler.onUpdate(updater);
            return true;
        } else {
            LCMLog.w(TAG, "No update!");
            return false;
        }
    }

    /**
     * 在LCM中检查用户协议
     * 
     */
    public static void checkAgreementAndLogin() {
        // Result 1 shows the cached text and waits for acceptance, result 2 fetches the agreement
        // first, and 0 logs in directly. Paths 1 and 2 reach login() after the user accepts. Path
        // 2 also logs in directly when the server has no text, and ends in onSessionError if the
        // fetch fails.
        int checkAgreementRst = checkAgreement(agreementVersion);
        if (checkAgreementRst == 1) {
            if (spUtil == null) {
                spUtil = new PreferencesUtils(mActivity);
            }
            showAgreementDialog(spUtil.getCommonString(SP_NAME_AGREEMENT_CONTENT));
        } else if (checkAgreementRst == 2) {
            fetchAgreement(agreementVersion);
        } else {
            login();
        }
    }

    private static int checkAgreement(int agreementVersion) {
        LCMLog.d(TAG, "check agreement. agreementVersion: " + agreementVersion);
        int checkAgreementRst = 0;
        // A version below 1 means the init response sent none, so nothing is shown.
        if (agreementVersion < 1) {
            LCMLog.w(TAG, "agreementVersion not passed by init API");
        } else {
            if (spUtil == null) {
                spUtil = new PreferencesUtils(mActivity);
            }
            boolean agreementChecked = spUtil.getCommonBoolean(SP_NAME_AGREEMENT_CHECKED);
            // A missing local version reads as -1. Examples: server version 3 with local 2 returns
            // 2 (fetch); local 3 never accepted returns 1 (show the cached text); local 3 accepted
            // returns 0.
            int localVersion = spUtil.getCommonInt(SP_NAME_AGREEMENT_VERSION, -1);
            LCMLog.d(TAG, "agreementChecked: " + agreementChecked);
            LCMLog.d(TAG, "localVersion: " + localVersion);
            if (-1 <= localVersion) {
                if (localVersion < agreementVersion) {
                    checkAgreementRst = 2;
                } else if (!agreementChecked) {
                    checkAgreementRst = 1;
                }
            } else {
                checkAgreementRst = 2;
            }
        }
        String msg = "";
        switch (checkAgreementRst) {
            case 0:
                msg = "Do not show agreement";
                break;
            case 1:
                msg = "Do not fetch agreement, just show agreement";
                break;
            case 2:
                msg = "Fetch agreement and show agreement";
                break;
        }
        LCMLog.d(TAG, "checkAgreement result: " + checkAgreementRst + ". " + msg);
        return checkAgreementRst;
    }

    /**
     * 在LCM中获取用户协议信息
     */
    private static void fetchAgreement(int agreementVersion) {
        LCMAgreementTask.getInstance(mActivity).fetchAgreement(agreementVersion, new LCMAgreementTask.FetchAgreementListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "fetch agreement success. response=" + response);
                String agreement = null;
                int version = 0;
                // A null response or empty content means no agreement applies, and login proceeds
                // without a dialog. Otherwise the version and text are cached before showing, so
                // the next check with the same version returns 1 or 0 instead of fetching again.
                if (response != null) {
                    agreement = response.optString("agreementContent");
                    version = response.optInt("agreementVersion");
                }
                if (TextUtils.isEmpty(agreement)) {
                    LCMLog.w(TAG, "Server can not find matched agreement, go on directly.");
                    login();
                } else {
                    LCMLog.d(TAG, "Server finds matched agreement, show agreement dialog.");
                    if (spUtil == null) {
                        spUtil = new PreferencesUtils(mActivity);
                    }
                    LCMLog.d(TAG, "Store agreement into SharedPreferences. " + "\nversion: " + version + "\ncontent: " + agreement);
                    spUtil.setCommonInt(SP_NAME_AGREEMENT_VERSION, version);
                    spUtil.setCommonString(SP_NAME_AGREEMENT_CONTENT, agreement);
                    showAgreementDialog(agreement);
                }
            }

            @Override
            public void onError(LCMError error) {
                LCMLog.e(TAG, "fetch agreement error. error=" + error);
                // A fetch failure is reported as a session error, and login does not start.
                mEventHandler.onSessionError(error);
            }
        });
    }

    private static void showAgreementDialog(String content) {
        // Only the positive button is wired: accepting stores the accepted flag and starts login.
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (spUtil == null) {
                    spUtil = new PreferencesUtils(mActivity);
                }
                spUtil.setCommonBoolean(SP_NAME_AGREEMENT_CHECKED, true);
                login();
            }
        };
        LCMAgreementDialog.showDialog(mActivity, null, content, null, positiveClickListener,
                null, null, false);
    }

    /**
     * 在LCM中检查Push Notification是否存在并进行处理
     *
     * @return 处理结果
     */
    public static boolean checkPushNotification(Activity activity) {
        LCMLog.w(TAG, "Check push notification!");
        // Needs mDBHelper from init. Each stored notification is removed from the tray, and its
        // row id is collected for deletion.
        List<NotificationBean> notiList = mDBHelper.selectAll();
        if (notiList.size() > 0) {
            LCMLog.w(TAG, "Has push notification!");
            //检查App是否由notification启动
            Bundle bundle = activity.getIntent().getExtras();
            // -1 means the Activity was not opened from a notification.
            int notiIdFromBundle = -1;
            if (bundle != null) {
                notiIdFromBundle = bundle.getInt("notificationId", -1);
            }
            int[] ids = new int[notiList.size()];
            String message = "";
            String extras = "";
            String tmpMessage = "";
            String tmpExtras = "";
            // Without a launch id, message and extras end up as those of the last row read; with
            // one, the matching row wins. Example: for rows A(7) and B(9), launch id 7 delivers A,
            // and no launch id delivers B. A launch id that matches no row delivers empty strings.
            for (int i = 0; i < notiList.size(); i++) {
                cancelNotification(activity, notiList.get(i).getNotificationId());
                ids[i] = notiList.get(i).getId();
                int notificationId = notiList.get(i).getNotificationId();
                message = notiList.get(i).getMessage();
                extras = notiList.get(i).getExtras();
                if (notificationId == notiIdFromBundle) {
                    tmpMessage = message;
                    tmpExtras = extras;
                }
                LCMLog.d(TAG, "Notification exists! \nnotificationId: " + notificationId + "\nmessage: " + message + "\nextras: " + extras);
            }
            if (notiIdFromBundle != -1) {
                message = tmpMessage;
                extras = tmpExtras;
                LCMLog.i(TAG, "App is launched by notification. \nnotificationId: " + notiIdFromBundle + "\nmessage: " + message + "\nextras: " + extras);
            }
            // Only one onRemoteMessage is sent however many rows existed, and all the collected
            // rows are deleted afterwards.
            mEventHandler.onRemoteMessage(message, extras);
            mDBHelper.delete(ids);
            return true;
        } else {
            LCMLog.w(TAG, "No push notification!");
            return false;
        }
    }

    /**
     * 初始化Timer Handler
     */
    private static void initTimerHandler() {
        // Only what==0 is handled, and the refresh is skipped while no user is cached.
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //增加未登录不刷新session逻辑
                        if (application == null
                                || application.getUser_2() == null) {
                            LCMLog.w(TAG, "Update session every 3 minutes. Not logged in yet, skip updateSession");
                        } else {
                            LCMLog.d(TAG, "Update session every 3 minutes.");
                            updateSession("update");
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // 初始化计时器操作管理对象，设置target为本地Handler，每3分钟触发一次Timer
        timerManager = new TimerManager(mTimerHandler, 3 * 60 * 1000, 3 * 60 * 1000);
    }

    /**
     * 清除设备激活码
     */
    private static void clearActivationCode() {
        if (!Utils.isEmpty(activeCodeM)) {
            LCMLog.w(TAG, "Clear activate code!");
            setAuthCode(null);
        }
    }

    /**
     * createSession方法体
     */
    public static void createSession() {
        // Capability data is gathered asynchronously, and the session request is sent only once
        // the whole chain has finished. It relies on the credential and storeAccountInfo set by
        // getStoreCredential.
        getCapabilities(mActivity).start(new Callback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                capability = result;
                LCMSessionTask.getInstance(mActivity).createSession(credential, capability, new LCMSessionTask.OnSessionListener() {

                    public void onSuccess(JSONObject response) {
                        LCMLog.d(TAG, "createSession success");
                        // The activation code is used once: it is cleared here on success and in
                        // onError on failure.
                        clearActivationCode();
                        String token = response.optString("accessToken");
                        JSONObject userInfo = response.optJSONObject("userInfo");
                        // A reply without userInfo counts as a session error even if it carries a
                        // token, and nothing is cached.
                        if (userInfo == null) {
                            mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_SESSION_ERROR));
                        } else {
                            User user = User.parseFromJson(userInfo.toString());
                            // Keeps the store account gathered before the session but takes the
                            // store user id and type from the server reply, then attaches that
                            // account to the user.
                            storeAccountInfo.setStoreUserId(user.getStoreAccount().getStoreUserId());
                            storeAccountInfo.setStoreType(user.getStoreAccount().getStoreType());
                            user.setStoreAccount(storeAccountInfo);
                            try {
                                // A failure while setting up tracking is printed and does not stop
                                // the login.
                                TrackManager.init(mActivity, HostConfig.getInstance().getDomain(), String.valueOf(user.getUserId()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LCMLog.d(TAG, "initToken received.");
                            if (application != null) {
                                application.setAccessToken(token);
                                application.setUser(user);
                            }
                            if (storeProvider != null) {
                                String extra = null;
                                storeProvider.storeTrack(mActivity, extra);
                            }
                            if (pushProvider != null) {
                                // 在createSession完成才进行Pushservice的初始化操作：Google,FCM的token都需要在完成createSession后进行上传
                                LCMLog.i(TAG, "Do initPushNotification(Services will be initiated now).");
                                pushProvider.initPushNotification(mActivity, new PushMessageProvider.PushMessageListener() {
                                    public void onMessageReceived(String from, String message, String extras) {
                                        LCMLog.d(TAG, "OnMessageReceived.\nfrom: " + from + "\nmessage: " + message + "\nextras: " + extras);
                                        mEventHandler.onRemoteMessage(message, extras);
                                    }

                                    public void onDeletedMessages() {
                                        LCMLog.d(TAG, "OnDeletedMessages.");

                                    }

                                    public void onMessageSent(String msgId) {
                                        LCMLog.d(TAG, "OnMessageSent.\nmsgId: " + msgId);

                                    }

                                    public void onSendError(String msgId, String error) {
                                        LCMLog.d(TAG, "onSendError.\nmsgId: " + msgId + "\nerror: " + error);

                                    }

                                    public void onDeviceTokenRefresh(String deviceToken) {
                                        LCMLog.d(TAG, "onDeviceTokenRefresh.\ndeviceToken: " + deviceToken);
                                        // Refreshed push tokens are uploaded right away; the
                                        // outcome is only logged.
                                        doUploadDeviceToken(mActivity, deviceToken);
                                    }
                                });
                            }
                            // The session is live: periodic refresh starts, and the resume block
                            // set by init or login is lifted.
                            timerManager.startTimer();
                            LCMLog.d(TAG, "createSession finished successfully, unblock resume!");
                            shouldBlockResume(false);
                            // 应用宝游戏内重新登录时不通知游戏登录完成
                            try {
                                // credential must be JSON with a 'credential' object; if parsing
                                // fails, the error is printed and normal completion continues.
                                // When 'yybLoadSession' is the string 'true', the method returns
                                // here, so there is no onLoginComplete, no loginTimes reset, no
                                // notification check and no tracking.
                                JSONObject credentialJson = new JSONObject(credential).getJSONObject("credential");
                                LCMLog.i(TAG, "getyybLoadSession-----yybLoadSession=" + credentialJson.optString("yybLoadSession"));
                                if (credentialJson.has("yybLoadSession") && credentialJson.getString("yybLoadSession").equals("true")) {
                                    LCMLog.i(TAG, "channel YYB inGame relogin , no need notificate game ");
                                    return;
                                }
                                LCMLog.i(TAG, "channel YYB NormalLogin need notificate game ");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the ad type named in the check below gets onLogin with the user
                            // id; errors there are printed and ignored.
                            if (advTypeList != null) {
                                for (String advType : advTypeList) {
                                    if (advType.equals("TalkingData")) {
                                        try {
                                            AdvertisementProvider adProvider = AdvertisementProvider.getInstance(mActivity, advType);
                                            adProvider.onLogin(String.valueOf(user.getUserId()));
                                            LCMLog.i(TAG, "talkingdata onLogin");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // After the host is told, the env-dialog flag and loginTimes are reset
                            // so the next login runs normally, then stored notifications are
                            // delivered and a store track is sent.
                            mEventHandler.onLoginComplete(token, user);
                            setEnvDialogShown(false);
                            loginTimes = 0;
                            checkPushNotification(mActivity);
                            TrackManager.storeTrack(mActivity);
                        }
                    }

                    public void onError(VolleyError error) {
                        LCMLog.e(TAG, "createSession error: " + Utils.getErrorMsgFromVolleyError(error));
                        // Keeps the code before clearing it, so the 410 branch can tell whether
                        // the user had entered one.
                        String tempCode = activeCodeM;
                        clearActivationCode();   // 无论成功或失败，进行完createSession后都清除激活码
                        int errorCode;
                        // When there is no HTTP response, LCM_NETWORK_ERROR's code stands in for
                        // the status.
                        if (error.networkResponse == null) {
                            errorCode = LCMError.ErrorType.LCM_NETWORK_ERROR.getErrorCode();
                        } else {
                            errorCode = error.networkResponse.statusCode;
                        }
                        // 409 maps to a freeze: a message of exactly '0' is temporary, and
                        // anything else is permanent.
                        if (errorCode == 409) {
                            String message = Utils.getErrorMsgFromVolleyError(error);
                            LCMError lcmError;
                            if ("0".equals(message)) {
                                lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY);
                            } else {
                                lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_PERMANENT);
                            }
                            mEventHandler.onSessionError(lcmError);
                        } else if (errorCode == 410) {
                            LCMLog.e(TAG, "errorCode:" + errorCode + ", so an activation code is needed.");
                            LCMLog.e(TAG, "activeCodeM" + tempCode);
                            //输入激活码失败
                            if (!TextUtils.isEmpty(tempCode)) {
                                Utils.showLongToast(mActivity, R.getString("lcm_activate_error"));
                            }
                            try {
                                String errorMsgStr = Utils.getErrorMsgFromVolleyError(error);
                                JSONObject errMsgJson = new JSONObject(errorMsgStr);
                                errMsgJson.optString("err_msg");   //激活的error_msg
                                String layoutJson = errMsgJson.optString("layout_json");
                                LCMActivation activation = new LCMActivation(mActivity, layoutJson);
                                mEventHandler.onActivation(activation);
                            } catch (Exception e) {
                                String errorMsg = "Activation code is needed, but error encountered getting layoutJson";
                                LCMLog.e(TAG, errorMsg, e);
                                mEventHandler.onSessionError(new LCMError(error, LCMError.ErrorType.AUTH_SESSION_ERROR));
                            }
                        } else {
                            mEventHandler.onSessionError(new LCMError(error, LCMError.ErrorType.AUTH_SESSION_ERROR));
                        }
                    }
                });
            }

            // 对getCapabilities方法的异常处理，提示并退出应用程序
            @Override
            public void onError(Exception e) {
                // A failure while building capability data is fatal. The message is toasted on the
                // UI thread, and one second later the Activity finishes and the process exits with
                // status 0.
                LCMLog.e(TAG, e.getMessage(), e);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                mTimerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                        System.exit(0);
                    }
                }, 1000);
            }
        });
    }

    private static void checkGoogleOrder() {
        /**
         * 调用google补单方法，工具类
         * 方法中返回未消耗的商品信息
         */
        boolean isGooglePlay = storeType.equals("GOOGLE");
        try {
            if (isGooglePlay) {
                final OrderUtils utils = new OrderUtils(mActivity);
                String purchaseStr = utils.getOrders();
                LCMLog.d(TAG, "google purchase:" + purchaseStr);
                if (!TextUtils.isEmpty(purchaseStr)) {
                    JSONArray jsonArr = new JSONArray(purchaseStr);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject job = jsonArr.getJSONObject(i);
                        if (!job.optBoolean("is_google_order_consume", false)) {
                            //消耗物品
                            startConsume(job,new OnConsume() {
                                @Override
                                public void success(JSONObject json)  {
                                    //如果消耗成功，去修改本地的状态
                                    try {
                                        utils.modifyOrder(json.optString("sku"));
                                    } catch (JSONException e1) {
                                        LCMLog.d(TAG, "modify order exception");
                                    }
                                }
                                @Override
                                public void error(JSONObject json) {
                                }
                            });
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void startConsume(final JSONObject info, final OnConsume onConsume){
        LCMLog.d(TAG, "startConsume : ");
        // Passes the order's 'transactionId' to the store provider and relays completion or error
        // to the given callback, together with the same order object.
        storeProvider.consume(mActivity, info, info.optString("transactionId"), new StoreProvider.OnConsume() {
            @Override
            public void onConsumeComplete() {
                LCMLog.d(TAG, "consume  success:" + info.toString());
                onConsume.success(info);
            }

            @Override
            public void onConsumeError() {
                LCMLog.d(TAG, "consume  error:" + info.toString());
                onConsume.error(info);
            }
        });
    }

    /**
     * updatesession方法体
     */

    private static void updateSessionWithRetryMechanism(final String action){
           // A refresh variant. On any non-403 failure it rebuilds the store provider from
           // storeInfoMap and the domain and runs login() again; a 403 reports
           // AUTH_SESSION_OCCUPIED. Unlike updateSession, it keeps no error count.
           LCMSessionTask.getInstance(mActivity).updateSession(action, new LCMSessionTask.OnSessionListener() {

                public void onSuccess(JSONObject response) {
                    onUpdateSessionSuccess(response);
                }

                public void onError(VolleyError error) {
                    LCMLog.e(TAG, action + "/updateSession error: " + Utils.getErrorMsgFromVolleyError(error));
                    int errorCode;
                    if (error.networkResponse == null) {
                        errorCode = LCMError.ErrorType.LCM_NETWORK_ERROR.getErrorCode();
                    } else {
                        errorCode = error.networkResponse.statusCode;
                    }
                    if (errorCode != 403) {
                        LCMLog.d(TAG, "Update session error, not \"AUTH_SESSION_OCCUPIED\", increase sessionErrCount!");
                        try {
                            storeProvider = StoreProvider.getInstance(mActivity, storeInfoMap, HostConfig.getInstance().getDomain());
                            if (storeProvider != null) {
                                login();
                            } else {
                                LCMLog.e(TAG, "storeProvider is null.");
                                mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR));
                            }
                        } catch (Exception e) {
                            LCMLog.e(TAG, e.getMessage(), e);
                            mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR));
                        }
                    } else {
                        mEventHandler.onSessionError(new LCMError(error, LCMError.ErrorType.AUTH_SESSION_OCCUPIED));
                    }
                }
            });
    }

    private static void updateSession(final String action) {
        // Tolerates transient failures: only the sixth consecutive failure other than 403 or 409
        // reaches the host. Example: five timeouts leave sessionErrCount at 5; the sixth reports
        // AUTH_SESSION_ERROR and resets the count to 0. Any success resets it too.
        LCMSessionTask.getInstance(mActivity).updateSession(action, new LCMSessionTask.OnSessionListener() {
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "Update session success, reset sessionErrCount to 0!");
                sessionErrCount = 0;
                onUpdateSessionSuccess(response);
            }

            public void onError(VolleyError error) {
                LCMLog.e(TAG, "updateSession error: " + Utils.getErrorMsgFromVolleyError(error));
                int errorCode;
                if (error.networkResponse == null) {
                    errorCode = LCMError.ErrorType.LCM_NETWORK_ERROR.getErrorCode();
                } else {
                    errorCode = error.networkResponse.statusCode;
                }
                // A 403 is reported at once as AUTH_SESSION_OCCUPIED and resets the count.
                if (errorCode == 403) {
                    LCMLog.d(TAG, "Update session error with \"AUTH_SESSION_OCCUPIED\", reset sessionErrCount to 0!");
                    sessionErrCount = 0;
                    mEventHandler.onSessionError(new LCMError(error, LCMError.ErrorType.AUTH_SESSION_OCCUPIED));
                } else if (errorCode == 409) {
                    String message = Utils.getErrorMsgFromVolleyError(error);
                    LCMError lcmError;
                    if ("0".equals(message)) {
                        lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY);
                    } else {
                        lcmError = new LCMError(error, LCMError.ErrorType.AUTH_USER_FREEZE_PERMANENT);
                    }
                    mEventHandler.onSessionError(lcmError);
                } else {
                    LCMLog.d(TAG, "Update session error, not \"AUTH_SESSION_OCCUPIED\", increase sessionErrCount!");
                    sessionErrCount++;
                    if (sessionErrCount == 6) {
                        mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_SESSION_ERROR));
                        LCMLog.d(TAG, "onSessionError invoked already, reset sessionErrCount to 0!");
                        sessionErrCount = 0;
                    }
                }
            }
        });
    }

    /**
     * 更新session成功方法体
     *
     * @param response 操作结果
     */
    private static void onUpdateSessionSuccess(JSONObject response) {
        LCMLog.d(TAG, "updateSession success");
        // Parses the reply the same way as createSession. Missing userInfo is a session error;
        // otherwise the new token and user replace the cached ones, and onSessionUpdate is sent
        // instead of onLoginComplete.
        String token = response.optString("accessToken");
        JSONObject userInfo = response.optJSONObject("userInfo");
        if (userInfo == null) {
            mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_SESSION_ERROR));
            return;
        }
        User user = User.parseFromJson(userInfo.toString());
        storeAccountInfo.setStoreUserId(user.getStoreAccount().getStoreUserId());
        storeAccountInfo.setStoreType(user.getStoreAccount().getStoreType());
        user.setStoreAccount(storeAccountInfo);

        if (application != null) {
            application.setAccessToken(token);
            application.setUser(user);
        }
        mEventHandler.onSessionUpdate(token, user);
    }

    /**
     * 初始化Host config
     *
     * @param region      地区信息
     * @param sandbox     是否为sandbox
     * @param environment 环境信息
     */
    private static void initServerConfig(String region, boolean sandbox, String environment) {
        // The region selects a HostConfig subclass name. That class needs a public (boolean,
        // String) constructor, which receives sandbox and environment. Each reflection exception
        // is printed, and the result of the attempt is stored with setInstance.
        String className = getHostConfigClassMap().get(region);
        LCMLog.i(TAG, "************************ initServerConfig ************************");
        LCMLog.i(TAG, "className: " + className);
        LCMLog.i(TAG, "sandbox: " + sandbox);
        LCMLog.i(TAG, "environment: " + environment);

        Constructor<?> con;
        HostConfig hostConfig = null;
        try {
            // 获取Class类并获取对应的constructor信息
            Class<?> clazz = Class.forName(className);
            con = clazz.getConstructor(boolean.class, String.class);
            // 创建Host Config对象，该Config对象中包含大量建立连接用的信息，如接口名称等
            hostConfig = (HostConfig) con.newInstance(sandbox, environment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // 设置HostConfig
        HostConfig.setInstance(hostConfig);
        LCMLog.i(TAG, "domain: " + hostConfig.getDomain());
        LCMLog.i(TAG, "************************ initServerConfig ************************");
    }

    /**
     * 获取HostconfigClassName Map
     *
     * @return Map
     */
    private static Map<String, String> getHostConfigClassMap() {
        // HostConfigClassMap is itself a Map; it is created once and reused.
        if (hostConfigClassMap == null) {
            hostConfigClassMap = new HostConfigClassMap();
        }

        return hostConfigClassMap;
    }

    /**
     * 获取Capability参数
     *
     * @param context
     * @return 生成capability JSON的异步任务
     */
    private static AsyncJob<JSONObject> getCapabilities(Context context) {
        // An 'appVersion' entry in appInfo overrides the manifest versionName.
        String appVersion = appInfo.get(AppInfoKeyEnum.APPVERSION);
        if (TextUtils.isEmpty(appVersion)) {
            LCMLog.d(TAG, "'appVersion' not set in appinfo.conf, get versionName from Manifest.xml");
            appVersion = Utils.getVersionName(mActivity);
        }

        // Fields available at once are filled first. Fields that need permissions or system
        // lookups are set by the async chain below, and toJson runs only in its last step, so the
        // JSON includes them all.
        Capability entity = new Capability();
        entity.setProductId(application.getProductId());
        entity.setBundleId(Utils.getPackageName(context));
        entity.setSignatureSHA1(Utils.getSignatureMD5(context));
        entity.setApiProvider(storeInfoMap.get("apiProvider"));
        entity.setStoreType(storeInfoMap.get("storeType"));
        // 暂不支持Google按钮连接设置，手动置空便与服务端解析
        entity.setGoogleClientId("");
        // storeAccountInfo must already exist, so this only works after getStoreCredential has
        // succeeded.
        entity.setAdvertisingId(storeAccountInfo.getAdvertisingId());
        entity.setDeviceToken(storeAccountInfo.getDeviceToken());
        entity.setAppVersion(appVersion);
        entity.setSdkVersion("RC9.4.7");
        entity.setSandbox(sandbox);
        // Stage is always sent as false; the environment travels in env instead.
        entity.setStage(false);
        entity.setEnv(appInfo.get(AppInfoKeyEnum.ENV));
        entity.setManufacturer(Utils.getManufacturer());
        entity.setDeviceName(Utils.getDeviceName());
        entity.setOsVersion(Utils.getOSVersion());
        entity.setLocale(Utils.getLocale(context));
        entity.setCarrier(Utils.getCarrier(context));
        entity.setDeviceWidth(Utils.getDeviceWidth(context));
        entity.setDeviceHeight(Utils.getDeviceHeight(context));
        entity.setTimeZoneName(Utils.getTimeZoneName());
        entity.setTimeZoneOffset(Utils.getTimeZoneOffset());
        // The idfa field carries Build.SERIAL.
        entity.setIdfa(Build.SERIAL);
        entity.setRegion(region);
        entity.setAffcode(affcode);
        entity.setActiveCodeM(activeCodeM);
        LCMLog.d(TAG, "Set activeCode into capability. activeCode:" + activeCodeM);

        // 对需要权限访问的IMEI, IMSI, MAC进行特殊Permission申请的获取过程
        AsyncJob<String> job;
        // Permission取IMEI
        if (PermissionUtils.checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            job = PermissionUtils.getIMEI(mActivity).flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imei) {
                    entity.setImei(imei);
                    // Permission取IMSI
                    return PermissionUtils.getIMSI(mActivity);
                }
            }).flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imsi) {
                    entity.setImsi(imsi);
                    // 获取MAC
                    return PermissionUtils.getMacAddress(mActivity);
                }
            });
        } else {
            // 获取MAC
            job = PermissionUtils.getMacAddress(mActivity);
        }
        // The same entity object is captured by every step and filled as each value arrives: MAC,
        // network type, ANDROID_ID, and finally the JSON.
        AsyncJob<JSONObject> capabilityJson = job.flatMap(new Func<String, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(String mac) {
                entity.setMac(mac);
                // 获取NetworkType
                return PermissionUtils.getNetworkType(mActivity);
            }
        }).flatMap(new Func<String, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(String networkType) {
                entity.setNetworkType(networkType);
                // 获取ANDROID_ID
                return PermissionUtils.getAndroidId(mActivity);
            }
        }).flatMap(new Func<String, AsyncJob<JSONObject>>() {
            @Override
            public AsyncJob<JSONObject> call(String androidId) {
                entity.setAndroidId(androidId);
                return AsyncJob.wrapper(entity.toJson());
            }
        });

        return capabilityJson;
    }

    /**
     * 初始化PushProvider方法体，在此创建pushProvider
     *
     * @param activity
     * @return 是否成功初始化
     */
    private static boolean initPushProvider(Activity activity) {

        String pushMessageType;
        // Any region other than 'CN', including null, uses the 'google' type; 'CN' selects the
        // other type.
        if (!"CN".equals(region)) {
            pushMessageType = "google";
        } else {
            pushMessageType = "baidu";
        }
        LCMLog.i(TAG, "Do initPushProvider(Services have not initiated yet). pushMessageType: " + pushMessageType);
        pushProvider = PushMessageProvider.getInstance(activity, pushMessageType);
        // A null provider is logged and reported as false; init then continues without push.
        if (pushProvider == null) {
            String errorMsg = "Can not instantiate PushMessageProvider. pushMessageType = " + pushMessageType;
            LCMLog.e(TAG, errorMsg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化广告初始化变量方法体
     *
     * @param activity
     * @param providerJsonArray provider list
     */
    private static void initAdProvider(Activity activity, JSONArray providerJsonArray) {
        // A null array means no ad providers. Each entry's 'advType' names a provider; those that
        // resolve are initialised with their own JSON and recorded. Example: for
        // [{advType:'A'},{advType:'B'}] where only A resolves, advTypeList gains just 'A'.
        if (providerJsonArray != null) {
            LCMLog.i(TAG, "Start to initiate advertisement providers. advsJsonArray=" + providerJsonArray);
            for (int i = 0; i < providerJsonArray.length(); i++) {
                try {
                    // 轮询获取广告信息，初始化后记录广告类型
                    JSONObject adv = (JSONObject) providerJsonArray.get(i);
                    String advType = adv.optString("advType");
                    adProvider = AdvertisementProvider.getInstance(activity, advType);
                    if (adProvider != null) {
                        adProvider.init(activity, adv);
                        advTypeList.add(advType);
                    }
                } catch (JSONException e) {
                    LCMLog.e(TAG, "Initiating advertisement provider failed.", e);
                }
            }
        }
    }

    private static void getStoreCredential() {
        LCMLog.d(TAG, "Invoke getStoreCredential()");
        LCMLog.d(TAG, "Get into getStoreCredential flow, block resume!");
        // 调用认证SDK服务
        storeProvider.getStoreCredential(mActivity, new StoreProvider.OnGetCredential() {
            @Override
            public void onGetToken(String extension, String credential) {
                LCMLog.d(TAG, "getStoreCredential success. " + "\nextension=" + extension);
                String from;
                try {
                    // The credential is stored before parsing, so createSession can send it. The
                    // extension must be JSON with 'from'; otherwise the flow stops with a
                    // credential error.
                    LCMSDK.credential = credential;
                    JSONObject extensionJson = new JSONObject(extension);
                    from = extensionJson.getString("from");
                    // Each login replaces the store account with a new object.
                    LCMSDK.storeAccountInfo = new StoreAccount();
                    storeAccountInfo.setFrom(from);
                    storeAccountInfo.setStoreCredential(credential);
                } catch (JSONException e) {
                    String msg = "Error getting 'from' from 'extension'.";
                    LCMLog.e(TAG, msg, e);
                    mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR));
                    return;
                }
                storeProvider.getStoreAccount(mActivity, new StoreProvider.OnGetStoreAccount() {
                    @Override
                    public void onSuccess(String storeUserId, String deviceToken, String advertisingId) {
                        LCMLog.d(TAG, "getStoreAccount success. " + "\nstoreUserId: " + storeUserId + "\ndeviceToken: " + deviceToken + "\nadvertisingId: " + advertisingId);
                        storeAccountInfo.setAdvertisingId(advertisingId);
                        storeAccountInfo.setDeviceToken(deviceToken);
                        // storeType here is the value resolved in init, not one reported by the
                        // store provider.
                        storeAccountInfo.setStoreType(storeType);
                        storeAccountInfo.setStoreUserId(storeUserId);
                        createSession();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LCMLog.e(TAG, "getStoreAccount error. errorCode: " + code + "; errorMsg: " + msg);
                        // NOTE: 获取Store Account参数异常依旧createSession
                        // NOTE: 无网络时抛出Network_Error
                        if (!NetworkUtils.isOnline(mActivity)) {
                            mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.LCM_NETWORK_ERROR));
                        } else {
                            createSession();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // 处理getCredential中的回调,针对GoogleSDK不同回调不同处理
                LCMLog.d(TAG, "getStoreCredential error: " + msg);
                // Being offline takes precedence over the error code. Otherwise code 5555 gives
                // AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT and any other code the general credential
                // error. None of these paths clears mBlockResume.
                if(!NetworkUtils.isOnline(mActivity)) {
                    //无网络情况
                    mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.LCM_NETWORK_ERROR));
                } else {
                    LCMLog.d(TAG, "getStoreCredential flow finished with failure, unblock resume!");
                    if(code == GOOGLE_ACCOUNT_NOT_LOGIN_ERROR_CODE){
                        //未登录Google账号
                        mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT));
                    } else {
                        //一般异常
                        mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR));
                    }
                }
            }
        });
    }


    /**
     * 上传Device Token的方法体
     *
     * @param activity
     * @param deviceToken
     */
    private static void doUploadDeviceToken(Activity activity, String deviceToken) {

        LCMLog.d(TAG, "doUploadDeviceToken()");
        // The upload's success and error are only logged; no caller waits for the result.
        UploadTokenTask.getInstance(activity.getApplication()).uploadDeviceToken(deviceToken, new UploadTokenTask.OnUploadToken() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "UploadDeviceToken success. response: " + response);
                try {
                    response.getString("status");
                    response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                LCMLog.e(TAG, "UploadDeviceToken error. errorMsg: " + errorMsg);
            }
        });
    }

    /**
     * 取消通知栏中的通知
     *
     * @param context
     * @param notificationId
     */
    private static void cancelNotification(Context context, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    //LCM接口
    /**
     * 显示客服界面
     *
     * @param activity 显示客服的Activity
     */
    public static void showCS(final Activity activity) {

        try {
            // The domain and lifecycle listener are set before the screen is shown. The listener
            // routes that screen's resume and pause into resume and pause here, so session refresh
            // and providers follow it. If the domain lookup throws, the listener is skipped too,
            // but the screen is still shown.
            CustomerServiceProvider.getInstance(activity).setDomain(AuthApiConst.getDomain());
            CustomerServiceProvider.getInstance(activity).setLifeCycleListener(new CustomerServiceProvider.LifeCycleListener() {
                @Override
                public void onResume(Activity activity) {
                    LCMSDK.resume(activity);
                }

                @Override
                public void onPause(Activity activity) {
                    LCMSDK.pause(activity);
                }
            });

        } catch (LCMException e) {
            LCMLog.e(TAG,"get domain error.", e);

        }

        CustomerServiceProvider.getInstance(activity).showCS(activity);
    }

    public static void showAccount(Activity activity){
        // The intent is limited to this app's package. If no Activity handles the action, a toast
        // is shown instead of starting one.
        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());//只在本应用内查找
        intent.setAction("com.dena.lcm.account");
        if(activity.getPackageManager().resolveActivity(intent, 0) != null){
            activity.startActivity(intent);
        }else {
            Utils.showShortToast(activity, R.getString("lcm_account_not_find_msg"));
        }
    }

    /**
     * 显示商店自带的功能
     * 当前只支持google的账户管理
     *
     * @param activity
     */
    public static void additionalFunction(Activity activity, LCMAdditionalFunction additionalFunction) {

        // Passes the enum's numeric code; does nothing without a store provider.
        if (storeProvider != null) {
            storeProvider.additionalFunction(activity, additionalFunction.getCode());
        }
    }

    /**
     * 执行登录操作
     */
    public static void login() {
        LCMLog.i(TAG, "login");
        // 添加网络判断，无网络时调用失败回调，标志为LCMError.ErrorType.LCM_NETWORK_ERROR
        if (!NetworkUtils.isOnline(mActivity)) {
            mEventHandler.onSessionError(new LCMError(LCMError.ErrorType.LCM_NETWORK_ERROR));
        } else {
            LCMLog.d(TAG, "isNeedlogin=" + isEnvDialogShown());
            LCMLog.d(TAG, "loginTimes=" + loginTimes);
            // In the normal case this blocks resume and starts the credential flow. If the
            // env-dialog flag is set (after reInitApp), loginTimes becomes 1 and the flag clears.
            // The next login call then only resets loginTimes to 0 and starts nothing, unless a
            // successful createSession has already reset it.
            if (loginTimes == 0) {
                shouldBlockResume(true); //login 的时候需要设置 block resume过程，直到 createSession 完成才可以允许 resume
                getStoreCredential();
                if (isEnvDialogShown()) {
                    loginTimes++;
                    setEnvDialogShown(false);
                }
            } else {
                loginTimes = 0;
            }
            LCMLog.d(TAG, "loginTimes=" + loginTimes);
        }
    }

    /**
     * 执行登出操作
     */
    public static void logout() {
        LCMLog.i(TAG, "logout");
        LCMLog.d(TAG, "set mBlockResume in method 'logout'");
        // Resume stays blocked after logout until a later createSession succeeds. Cached login
        // data is cleared only when the store provider calls the logout listener set in init.
        shouldBlockResume(true); //logout 的时候需要设置 block resume过程，直到完成logout
        if (storeProvider != null) {
            storeProvider.logout(mActivity);
        } else {
            LCMLog.e(TAG, "store provider is null");
        }
    }

    /**
     * 执行退出App操作
     */
    public static void quit() {
        LCMLog.i(TAG, "quit");
        // Without a store provider the host receives no onQuitComplete.
        if (storeProvider != null) {
            storeProvider.quit(mActivity, new StoreProvider.OnQuitListener() {
                public void onQuitComplete(String errorMsg) {
                    LCMLog.i(TAG, "onQuitComplete");
                    LCMLog.i(TAG, "quit:" + errorMsg);
                    mEventHandler.onQuitComplete(errorMsg);
                }
            });
        }
    }

    /**
     * 检查公告
     */
    public static void checkAnnouncement() {
        LCMLog.d(TAG, "checkAnnouncement()");
        LCMAnnouncementTask.getInstance(mActivity).checkAnnouncement(new LCMAnnouncementTask.CheckAnnouncementListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LCMLog.d(TAG, "checkAnnouncement success. response: " + response);
                LCMAnnouncement announcement;
                // A null response or a negative or missing id produces an announcement carrying
                // ANNOUNCEMENT_NONE_ERROR. Both success and error paths end in onAnnouncement.
                if (response == null || response.optInt("announcementId", -1) < 0) {
                    LCMLog.w(TAG, "No announcement!");
                    announcement = new LCMAnnouncement(new LCMError(LCMError.ErrorType.ANNOUNCEMENT_NONE_ERROR), false);
                } else {
                    LCMLog.w(TAG, "Has announcement!");
                    int announcementId = response.optInt("announcementId", -1);
                    String layoutJsonStr = response.optString("layoutJson");
                    long startTime = response.optLong("startTime");
                    long endTime = response.optLong("endTime");
                    int canSkip = response.optInt("canSkip", -1);
                    String targetStoreType = response.optString("targetStoreType");
                    String targetCountry = response.optString("targetCountry");
                    String targetAffcode = response.optString("targetAffcode");
                    String targetLid = response.optString("targetLid");
                    String targetAppVersion = response.optString("targetAppVersion");
                    String targetSdkVersion = response.optString("targetSdkVersion");
                    announcement = new LCMAnnouncement(mActivity, announcementId, layoutJsonStr, startTime, endTime, canSkip,
                            targetStoreType, targetCountry, targetAffcode, targetLid, targetAppVersion, targetSdkVersion, false);
                }
                mEventHandler.onAnnouncement(announcement);
            }

            @Override
            public void onError(LCMError error) {
                LCMLog.e(TAG, "checkAnnouncement error. " + error.toString());
                LCMAnnouncement announcement = new LCMAnnouncement(new LCMError(LCMError.ErrorType.ANNOUNCEMENT_ERROR), false);
                mEventHandler.onAnnouncement(announcement);
            }
        });
    }

    /**
     * 清除设备登录信息
     *
     * @param activity Activity
     */
    private static void cleanLoginInfo(Activity activity) {
        // Undoes what login set: the cached token and user, the credential parts of the store
        // account, the credential, the activation code and the capability data. It also stops the
        // refresh timer and push work. The device token and ad id inside storeAccountInfo are
        // kept.
        if (application != null) {
            application.setAccessToken(null);
            application.setUser(null);
        }
        if (storeAccountInfo != null) {
            storeAccountInfo.setFrom(null);
            storeAccountInfo.setStoreCredential(null);
            storeAccountInfo.setStoreUserId(null);
        }
        credential = null;
        setAuthCode(null);
        capability = null;
        if (timerManager != null) timerManager.closeTimer();
        if (pushProvider != null) pushProvider.stopWork(activity);
    }

    /**
     * 调用 Store 接口请求，设置额外游戏信息
     *
     * @param event     数据事件名称
     * @param extraData 数据
     */
    public static void setExtra(String event, String extraData) {
        LCMLog.i(TAG, "setExtradata params, event:" + event + ",extraData: " + extraData);
        String currentLid;
        // lid is empty when no user is cached.
        if (getCurrentUser() == null) {
            currentLid = "";
        } else {
            currentLid = String.valueOf(getCurrentUser().getUserId());
        }
        JSONObject jsonExtra = new JSONObject();
        try {
            jsonExtra.put("event_name", event);
            jsonExtra.put("lid", currentLid);
            jsonExtra.put("value", extraData);
        } catch (JSONException e) {
            LCMLog.e(TAG, "jsonExtra param is invalid!", e);
            return;
        }
        LCMLog.i(TAG, "event: " + event + "\njsonStr: " + jsonExtra.toString());
        String url = "";
        try {
            url = AuthApiConst.getSetExtraApi();
        } catch (LCMException e) {
            LCMLog.e(TAG, "get domain error.", e);
        }
        // If the API lookup throws, url stays empty. The server request is then skipped, but the
        // store provider and ad providers still receive the data.
        if (!"".equals(url)) {
            LCMLog.d(TAG, "setExtradata url: " + url);
            LCMJsonObjectRequest request = new LCMJsonObjectRequest(Request.Method.POST,
                    url, jsonExtra,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LCMLog.i(TAG, "setExtradata response:" + response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "setExtradata error" + error.getMessage(), error);
                }
            });
            VolleyManager.getInstance(mActivity).onRunHttp(request);
        } else {
            LCMLog.e(TAG, "url is null, can not send data to L Server!");
        }
        if (storeProvider != null)
            storeProvider.setExtra(mActivity, event, extraData);

        // extraData must be a JSON object string for the ad calls; otherwise they are skipped and
        // the exception is printed. Each recorded ad type gets a 'trackLevel' event.
        try {
            final JSONObject userInfo = new JSONObject(extraData);
            for (String advType : advTypeList) {
                AdvertisementProvider adProvider = AdvertisementProvider.getInstance(mActivity, advType);
                adProvider.trackEvent(mActivity, "trackLevel", userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void recover(Activity activity, List<VCBundle> vcBundles) {
        LCMLog.d(TAG, "recovery()");
        // Plain store recovery: a null or empty list is logged and ignored; otherwise the SKUs go
        // to storeRecovery.
        if (vcBundles == null || vcBundles.size() == 0) {
            String errorMsg = "VCBundle list not specified";
            LCMLog.e(TAG, errorMsg);
            return;
        } else {
            List<String> skuList = new ArrayList<>();
            Iterator<VCBundle> it = vcBundles.iterator();
            while (it.hasNext()) {
                VCBundle bundle = it.next();
                skuList.add(bundle.getSku());
            }
            storeRecovery(activity, skuList);
        }
    }

    /**
     * @param activity        Activity
     * @param vcBundles       要补单的VC
     * @param onRepayListener 回调
     */
    public static void recover(final Activity activity, final List<VCBundle> vcBundles,
                               final OnRepayListener onRepayListener) {
        LCMLog.d(TAG, "storeRepay()");
        // The server-checked path runs only when init's repayFlag was 1 and the store type is
        // 'GOOGLE'. Every other case goes to the private recover, which never calls
        // onRepayListener.
        if (application.getRepayFlag() && "GOOGLE".equals(application.getStoreInfoMap().get(AppInfoKeyEnum.STORETYPE))) {
            // The listener is required only on this path, because only here is it called back.
            if (onRepayListener == null) {
                throw new IllegalArgumentException("OnRepayListener can not be null!!!");
            }
            // An empty list returns without calling the listener.
            if (vcBundles == null || vcBundles.size() == 0) {
                String errorMsg = "VCBundle list not specified";
                LCMLog.e(TAG, errorMsg);
                return;
            } else {
                final List<String> skuList = new ArrayList<>();
                Iterator<VCBundle> it = vcBundles.iterator();
                while (it.hasNext()) {
                    VCBundle bundle = it.next();
                    skuList.add(bundle.getSku());
                }
                // Without a store provider nothing happens and the listener is not called.
                if (storeProvider != null) {
                    StoreProvider.OnStoreRepay onStoreRepay = new StoreProvider.OnStoreRepay() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            repayRecovery(response, activity, skuList, onRepayListener);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            onRepayListener.onError(errorCode, errorMsg);
                        }
                    };
                    storeProvider.storeRePay(activity, skuList, onStoreRepay);
                }
            }
        } else {
            recover(activity, vcBundles);
        }
    }

    // 参数为服务端判断后得到的结果
    private static void repayRecovery(JSONObject response, Activity activity,
                                      List<String> skuList, final OnRepayListener onRepayListener) {
        JSONObject tempJo = new JSONObject();
        try {
            // The store reply must contain 'notConsume'. It is moved into tempJo for the later
            // store call and removed from what the bank receives. If it is missing, get throws and
            // the listener gets REPAY_FAILURE.
            tempJo.put("notConsume", response.get("notConsume"));

            response.remove("notConsume");

            LCMLog.i(TAG, "repayRecovery response:" + response);

            LCMBankTask.getInstance(activity).repay(response, new LCMBankTask.OnNotifyListener() {
                @Override
                public void onError(LCMError error) {
                    LCMLog.i(TAG, "repay error, to do true consume" + error.getErrorMsg());
                    onRepayListener.onError(error.getErrorCode(), error.getErrorMsg());
                }

                @Override
                public void onComplete(int paidBalance, int freeBalance, String orderStatus, String memo) {
                    LCMLog.i(TAG, "repay complete, to do true consume");
                    // Only status '0200' continues to store recovery. Any other value, including
                    // other four-character codes starting with '0', ends in REPAY_FAILURE.
                    if (orderStatus != null && orderStatus.length() == 4 && orderStatus.startsWith("0")) {
                        if ("0200".equals(orderStatus)) {
                            if (storeProvider != null) {
                                StoreProvider.OnStoreRecovery onStoreRecovery = new StoreProvider.OnStoreRecovery() {
                                    @Override
                                    public void onFinish(JSONObject response) {
                                        LCMLog.i(TAG, "onStoreRecovery finish. response:" + response);
                                        try {
                                            JSONArray recoveryList = response.getJSONArray("recoveryList");
                                            // Only the first recovery entry is reported. An empty
                                            // list, a missing list or missing fields lead to
                                            // REPAY_FAILURE.
                                            if (recoveryList != null && recoveryList.length() > 0) {
                                                JSONObject jsonObject = recoveryList.getJSONObject(0);
                                                LCMLog.i(TAG, "on finish:" + jsonObject);
                                                String transactionId = jsonObject.getString("transactionId");
                                                JSONObject payInfo = jsonObject.getJSONObject("payInfo");
                                                LCMLog.i(TAG, "payInfo:" + payInfo);
                                                onRepayListener.onComplete(transactionId, payInfo);
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        onRepayListener.onError(StoreProvider.ErrorCode.REPAY_FAILURE, "repay failure");
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        LCMLog.i(TAG, "onStoreRecovery error.");
                                        onRepayListener.onError(errorCode, errorMsg);
                                    }
                                };
                                storeProvider.storeNewRecovery(activity, tempJo, onStoreRecovery);
                                // Returns so that the failure call below is skipped while store
                                // recovery runs.
                                return;
                            }
                        }
                    }
                    onRepayListener.onError(StoreProvider.ErrorCode.REPAY_FAILURE, "repay failure");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            String errMsg = "repay failure";
            onRepayListener.onError(StoreProvider.ErrorCode.REPAY_FAILURE, errMsg);
        }
    }

    private static void storeRecovery(Activity activity, List<String> skuList) {
        LCMLog.d(TAG, "storeRecovery()");
        if (storeProvider != null) {
            // Both outcomes merge the store's list (none on error) with purchases saved after
            // failed notifies, so saved purchases are retried even when the store call fails.
            StoreProvider.OnStoreRecovery onStoreRecovery = new StoreProvider.OnStoreRecovery() {
                @Override
                public void onFinish(JSONObject response) {
                    LCMLog.d(TAG, "storeRecovery onFinish(). response=" + response);
                    Set<String> notifyErrorPurchase = queryNotifyErrorPurchase();
                    combineStoreAndNotify(notifyErrorPurchase, response);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LCMLog.d(TAG, "storeRecovery onError(). errorMsg=" + errorMsg);
                    Set<String> notifyErrorPurchase = queryNotifyErrorPurchase();
                    combineStoreAndNotify(notifyErrorPurchase, null);
                }
            };
            storeProvider.storeRecovery(activity, skuList, onStoreRecovery);
        }
    }

    /**
     * 从SharedPreferences中查询上次通知LCM Server购买失败的购买项
     *
     * @return 未通知 Notify值集合
     */
    private static Set<String> queryNotifyErrorPurchase() {
        LCMLog.d(TAG, "=======>Query notify-error purchases from SharedPreferences");
        PreferencesUtils sharePrefenrencesUtil = new PreferencesUtils(mActivity);
        // Each entry is a JSON object string, which combineStoreAndNotify parses; the result may
        // be null.
        Set<String> notifyErrorPurchase = sharePrefenrencesUtil.getCommonStringSet("lcm_notify_error_purchases");
        if (notifyErrorPurchase == null || notifyErrorPurchase.isEmpty()) {
            LCMLog.d(TAG, "No local notify-error purchases need to be recovered");
        } else {
            LCMLog.d(TAG, "====================== LOCAL_NOTIFY_ERROR_PURCHASES START ======================");
            outputStringSet(notifyErrorPurchase);
            LCMLog.d(TAG, "====================== LOCAL_NOTIFY_ERROR_PURCHASES END ======================");
        }
        return notifyErrorPurchase;
    }

    private static void deleteNotifyErrorPurchase() {
        LCMLog.d(TAG, "=======>Delete notify-error purchases from SharedPreferences");
        PreferencesUtils SharePreferenceUtil = new PreferencesUtils(mActivity);
        // Writes null to clear the saved set once the server has accepted a recovery.
        SharePreferenceUtil.setCommonStringSet("lcm_notify_error_purchases", null);
    }

    private static void outputStringSet(Set<String> set) {
        if (set != null && !set.isEmpty()) {
            for (String str : set) {
                LCMLog.d(TAG, str);
            }
        }
    }

    /**
     * 通知Server需要补单的未通知本地储存的purchases以及Store本身提供的需要补单的items
     *
     * @param notifyErrorPurchase
     * @param storeRecoveryPurchase
     */
    private static void combineStoreAndNotify(Set<String> notifyErrorPurchase, JSONObject storeRecoveryPurchase) {
        LCMLog.d(TAG, "=======>Combine notify-error purchases and store-recovery purchases");
        try {
            // A null reply or a missing or empty list is normalised to an empty 'recoveryList', so
            // the length checks below never meet null.
            if (storeRecoveryPurchase == null
                    || storeRecoveryPurchase.optJSONArray("recoveryList") == null
                    || storeRecoveryPurchase.optJSONArray("recoveryList").length() == 0) {
                storeRecoveryPurchase = new JSONObject();
                storeRecoveryPurchase.put("recoveryList", new JSONArray());
            }
            JSONObject recoveryJson = new JSONObject();
            // The outcome depends on the case. With no saved purchases, an empty store list sends
            // nothing, and a non-empty one sends the store reply as is. Saved purchases with an
            // empty store list send only the saved ones; when both exist, the saved ones are
            // appended to the store list. Example: two store items and one saved purchase give a
            // list of three.
            if (!((notifyErrorPurchase == null || notifyErrorPurchase.size() == 0) && storeRecoveryPurchase.optJSONArray("recoveryList").length() == 0)) {
                if (!((notifyErrorPurchase == null || notifyErrorPurchase.size() == 0) && storeRecoveryPurchase.optJSONArray("recoveryList").length() > 0)) {
                    if ((notifyErrorPurchase != null && notifyErrorPurchase.size() >= 0) && (storeRecoveryPurchase.optJSONArray("recoveryList").length() == 0)) {
                        JSONArray purchaseArr = new JSONArray();
                        for (String purchaseStr : notifyErrorPurchase) {
                            // A malformed saved entry makes new JSONObject throw, which aborts the
                            // whole recovery through the catch below.
                            purchaseArr.put(new JSONObject(purchaseStr));
                        }
                        recoveryJson.put("recoveryList", purchaseArr);
                    } else if ((notifyErrorPurchase != null && notifyErrorPurchase.size() >= 0) && storeRecoveryPurchase.optJSONArray("recoveryList").length() > 0) {
                        JSONArray storeRecoveryArr = storeRecoveryPurchase.optJSONArray("recoveryList");
                        for (String purchaseStr : notifyErrorPurchase) {
                            storeRecoveryArr.put(new JSONObject(purchaseStr));
                        }
                        recoveryJson.put("recoveryList", storeRecoveryArr);
                    } else {
                        recoveryJson.put("recoveryList", new JSONArray());
                    }
                } else {
                    recoveryJson = storeRecoveryPurchase;
                }
            } else {
                recoveryJson.put("recoveryList", new JSONArray());
            }
            LCMLog.d(TAG, "Purchases need to be recovered: " + recoveryJson.toString());
            if (recoveryJson == null
                    || recoveryJson.optJSONArray("recoveryList") == null
                    || recoveryJson.optJSONArray("recoveryList").length() == 0) {
                LCMLog.d(TAG, "No purchase need to be recovered");
                return;
            } else {
                // Saved purchases are deleted only after the server confirms; on error they stay
                // in preferences.
                LCMBankTask.getInstance(mActivity).recovery(recoveryJson, new LCMBankTask.OnRecovery() {
                    @Override
                    public void onComplete(JSONObject response) {
                        response.optString("status");
                        response.optString("message");
                        deleteNotifyErrorPurchase();
                    }

                    @Override
                    public void onError(String errMsg) {
                    }
                });
            }
        } catch (JSONException e1) {
            String errorMsg = "Error in recovery";

            LCMLog.e(TAG, errorMsg, e1);
        }
    }

    /**
     * 检查本地存储的失败Track，存在时通过LCM Bank重新上报
     */
    private static void checkLocalErrorTracks(User user) {
        if (user != null) {
            long lid = user.getUserId();
            PreferencesUtils sharePrefenrencesUtil = new PreferencesUtils(mActivity);
            // Failed tracks are saved per user under 'lcm_track' followed by the user id, for
            // example 'lcm_track1234'. A non-empty set is resent through the bank task.
            String name = "lcm_track" + lid;
            Set<String> trackSet = sharePrefenrencesUtil.getCommonStringSet(name);
            LCMLog.d(TAG, "=======>checkLocalErrorTracks. Lid=" + lid);
            if (trackSet == null || trackSet.size() <= 0) {
                LCMLog.d(TAG, "No local error tracks need to be tracked");
            } else {
                LCMLog.d(TAG, "====================== LOCAL_ERROR_TRACKS START ======================");
                outputStringSet(trackSet);
                LCMLog.d(TAG, "====================== LOCAL_ERROR_TRACKS END ======================");
                LCMBankTask.getInstance(mActivity).track(true, trackSet);
            }
        }
    }

    /**
     * 显示GameBar
     *
     * @param activity 主Activity
     */
    public static void showMenubar(Activity activity) {
        LCMLog.i(TAG, "showMenubar");
        // Both showMenubar overloads and hideMenubar do nothing without a store provider.
        if (storeProvider != null) {
            storeProvider.showMenubar(activity);
        }
    }

    public static void showMenubar(Activity activity, int position) {
        LCMLog.i(TAG, "showMenubar");
        if (storeProvider != null) {
            storeProvider.showMenubar(activity, position);
        }
    }

    /**
     * 隐藏GameBar
     *
     * @param activity 主Activity
     */
    public static void hideMenubar(Activity activity) {
        LCMLog.i(TAG, "hideMenubar");
        if (storeProvider != null) {
            storeProvider.hideMenubar(activity);
        }
    }


    /**
     * 调用 LCM Server 跟踪接口请求，设置额外游戏数据
     *
     * @param type      数据类型
     * @param extraData 数据
     */
    public static void setTrackData(final String type, final JSONObject extraData) {

        // Builds deviceInfo as IMSI.IMEI.MAC.ANDROID_ID joined by dots. Without READ_PHONE_STATE,
        // the first two parts are empty. Example: without the permission, MAC m and id a give
        // '..m.a'.
        final StringBuilder deviceInfoBuilder = new StringBuilder();
        AsyncJob<String> job;
        if (PermissionUtils.checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            job = PermissionUtils.getIMSI(mActivity).flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imsi) {
                    deviceInfoBuilder.append(imsi);
                    return PermissionUtils.getIMEI(mActivity);
                }
            }).flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String imei) {
                    deviceInfoBuilder.append(".");
                    deviceInfoBuilder.append(imei);
                    return PermissionUtils.getMacAddress(mActivity);
                }
            });
        } else {
            deviceInfoBuilder.append(".");
            job = PermissionUtils.getMacAddress(mActivity);
        }
        job.flatMap(new Func<String, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(String mac) {
                deviceInfoBuilder.append(".");
                deviceInfoBuilder.append(mac);
                return PermissionUtils.getAndroidId(mActivity);
            }
        }).start(new Callback<String>() {
            @Override
            public void onResult(String androidId) {
                deviceInfoBuilder.append(".");
                deviceInfoBuilder.append(androidId);

                LCMLog.i(TAG, "setTrackData params, type:" + type
                        + ",extraData: " + extraData.toString());
                String currentLid;
                if (getCurrentUser() == null) {
                    currentLid = "";
                } else {
                    currentLid = String.valueOf(getCurrentUser().getUserId());
                }

                String productId = application.getProductId();
                String deviceInfo = deviceInfoBuilder.toString();
                String apiKey = "YOUR_TRACK_API_KEY";
                // sign is the MD5 hex of lid, deviceInfo, type and productId, with apiKey last,
                // concatenated in that order.
                String sign = MD5.encode2Hex(currentLid + deviceInfo + type + productId + apiKey);
                String url = "";
                try {
                    url = AuthApiConst.getTrackDataApi();
                } catch (LCMException e) {
                    LCMLog.e(TAG, "get domain error.", e);
                }
                if (!"".equals(url)) {
                    // productId and type become path segments after the base track API, and lid,
                    // deviceInfo and sign become query parameters, appended without encoding.
                    // extraData is the POST body.
                    url += productId + "/" + type
                            + "?lid=" + currentLid
                            + "&deviceInfo=" + deviceInfo
                            + "&sign=" + sign;
                    LCMLog.d(TAG, "setTrackData url: " + url);
                    LCMJsonObjectRequest request = new LCMJsonObjectRequest(Request.Method.POST,
                            url, extraData,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    LCMLog.i(TAG, "setTrackData response:" + response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LCMLog.e(TAG, "setTrackData error" + error.getMessage(), error);
                        }
                    });
                    VolleyManager.getInstance(mActivity).onRunHttp(request);
                } else {
                    LCMLog.e(TAG, "url is null, can not send data to L Server!");
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure in the device-info chain is only logged, and no request is sent.
                LCMLog.e(TAG, e.getMessage(), e);
            }
        });
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reaches only PermissionUtils, unlike the four-argument overload, which reaches only the
        // store provider.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 注册需要申请的权限
     *
     * @param activity                 Activity
     * @param permissionsMap              申请的权限
     * @param regestPermissionListener 申请完成回调
     */
    public static void registerPermissions(Activity activity, Map<String, Boolean> permissionsMap, OnRegisterPermissionListener regestPermissionListener) {
        // Adapts PermissionUtils' listener to this class's interface. A null listener is allowed
        // and is simply not called.
        PermissionUtils.registerPermissions(activity, permissionsMap, new PermissionUtils.OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete(String... unPermssions) {
                if (regestPermissionListener != null)
                    regestPermissionListener.onRegisterPermissionsComplete(unPermssions);
            }
        });

    }

    // 闪屏
    private static boolean showSplashView(Activity activity) {
        LCMLog.d(TAG, "lcm showSplashView");

        // Returns true without adding a second view when a splash image already exists. Otherwise
        // the orientation selects the landscape or portrait drawable; if that drawable is missing
        // or not a bitmap, no view is added and false is returned.
        if (mSplashIv == null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Drawable dwSplashL = zoomSplash(R.getDrawable("lcm_splash_l"));
                if (dwSplashL != null) {
                    mSplashIv = new ImageView(activity);
                    // FILL_PARENT on both axes makes the image cover the content area on top of
                    // the existing content.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    mSplashIv.setLayoutParams(params);
                    mSplashIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mSplashIv.setImageDrawable(dwSplashL);
                    activity.addContentView(mSplashIv, params);
                    return true;
                } else {
                    return false;
                }
            } else {
                Drawable dwSplashP = zoomSplash(R.getDrawable("lcm_splash_p"));
                if (dwSplashP != null) {
                    mSplashIv = new ImageView(activity);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    mSplashIv.setLayoutParams(params);
                    mSplashIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mSplashIv.setImageDrawable(dwSplashP);
                    activity.addContentView(mSplashIv, params);
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    private static Drawable zoomSplash(Drawable drawable) {
        LCMLog.d(TAG, "lcm zoomSplash");

        // A drawable that is not a bitmap yields null, which showSplashView treats as no splash.
        Bitmap bm = drawableToBitmap(drawable);
        if (bm != null) {
            // 得到图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();

            // 获取屏幕分辨率
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            float scaleWidth = 0;
            float scaleHeight = 0;

            drawable = null;
            // 创建操作图片用的矩阵对象
            Matrix matrix = new Matrix();
            // Keeps the aspect ratio and uses the larger factor, so the image covers the screen on
            // both axes. Example: 720x1280 on a 1080x1920 screen gives 1.5 both ways. A 1000x1000
            // image gives 1.08 and 1.92, uses 1.92 and becomes 1920x1920.
            if (width < screenWidth && height < screenHeight) {

                scaleWidth = (float) screenWidth / width;
                scaleHeight = (float) screenHeight / height;

                if (scaleHeight < scaleWidth) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }

                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                drawable = new BitmapDrawable(mActivity.getResources(), newbm);
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);

            } else if (width < screenWidth && height >= screenHeight) {

                scaleWidth = (float) screenWidth / width;

                matrix.postScale(scaleWidth, scaleWidth);
                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                drawable = new BitmapDrawable(mActivity.getResources(), newbm);
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);

            } else if (width >= screenWidth && height < screenHeight) {

                scaleHeight = (float) screenHeight / height;
                matrix.postScale(scaleHeight, scaleHeight);
                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                drawable = new BitmapDrawable(mActivity.getResources(), newbm);
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);

            } else {

                scaleWidth = (float) screenWidth / width;
                scaleHeight = (float) screenHeight / height;
                if (scaleHeight < scaleWidth) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }

                Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                drawable = new BitmapDrawable(mActivity.getResources(), newbm);
                // Bitmap.createBitmap can return the source itself when nothing changes, so the
                // source is recycled only if a new bitmap was made.
                if (newbm != bm && !bm.isRecycled()) {
                    bm.recycle();
                }
                LCMLog.d(TAG, "lcm zoomSplash. width:" + width + ", height:" + height + ", scaleWidth:" + scaleWidth + ", scaleHeight:" + scaleHeight + ", screenWidth:" + screenWidth + ", screenHeight:" + screenHeight);
            }
        } else {
            drawable = null;
        }

        return drawable;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // Only BitmapDrawable is supported; any other type gives null.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }
        return bitmap;
    }

    /*
     * 真名认证相关
     */
    public static boolean isUserNeedRealNameRegister(Activity activity) {
        LCMLog.i(TAG, "isUserNeedRealNameRegister");
        boolean isUserNeedRealNameRegister = false;
        // Returns false when there is no store provider.
        if (storeProvider != null) {
            isUserNeedRealNameRegister = storeProvider.isUserNeedRealNameRegister(activity);
            LCMLog.i(TAG, "isUserNeedRealNameRegister:" + isUserNeedRealNameRegister);
        } else {
            LCMLog.e(TAG, "store provider is null, cannot get real name auth.");
        }
        return isUserNeedRealNameRegister;
    }

    public static void doRealNameAuth(Activity activity, final OnRealNameListener callback) {
        if (storeProvider != null) {
            storeProvider.doRealNameAuth(activity, new StoreProvider.OnRealNameListener() {
                @Override
                public void onComplete(String result, int errCode, String errMsg) {
                    LCMLog.i(TAG, "doRealNameAuth onComplete."
                                    + "result:" + result
                                    + ", errCode:" + errCode
                                    + ", errMsg:" + errMsg);

                    // 6001 means success and calls back with no error. 6002 and 6003 call back
                    // with cancel errors that differ in whether skipping is allowed. Any other
                    // code calls nothing back.
                    switch (errCode) {
                        case 6001://真名认证成功
                            callback.onComplete(result, null);
                            break;
                        case 6002:
                            //真名认证用户取消(可跳过)
                            callback.onComplete(result, new LCMError(LCMError.ErrorType.REAL_NAME_CANCEL_AND_CAN_SKIP));
                            break;
                        case 6003:
                            //真名认证用户取消(不可跳过)
                            callback.onComplete(result, new LCMError(LCMError.ErrorType.REAL_NAME_CANCEL_AND_NOT_SKIP));
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            LCMLog.e(TAG, "store provider is null, cannot get real name auth.");
        }
    }

    private static void resetIsSDKInit() {
        // Lets init run again; called on each init failure and by reInitApp.
        isSDKInited = false;
    }
}
