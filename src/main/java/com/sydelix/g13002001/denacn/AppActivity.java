/*
 * Bridges a Unity game to the LCMSDK account, payment and announcement services, and to WeChat and
 * Weibo image sharing. Unity calls the static int methods. Each one fetches the activity stored in
 * mainActivity by onCreate and forwards the call to an instance method, and results go back
 * through UnityPlayer.UnitySendMessage to the GameObject names set by setEventListenerName
 * (payment messages) and setLcmListener (account messages). The LCMSDK.EventHandler built in
 * onCreate receives init, login, session, logout and quit events. A successful login loads
 * vcBundleList and mLinkInfo, which the payment and link methods later index into, so those calls
 * only work after login. Role data kept in the static extraObj is sent to the SDK as JSON extras,
 * and lifecycle callbacks reach the SDK only once init has succeeded (isLcmInit).
 */
package com.sydelix.g13002001.denacn;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMInitializer;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.bank.VCBundle;
import com.sydelix.lcm.sdk.bank.Wallet;
import com.sydelix.lcm.sdk.social.SocialInfo;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.User;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tm.sdk.proxy.Proxy;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The single game activity that all Unity entry points route through. It also receives Weibo share
 * results, because onNewIntent passes each returning intent to handleWeiboResponse with this
 * activity as the IWeiboHandler.Response.
 */
public class AppActivity extends com.prime31.UnityPlayerNativeActivity implements IWeiboHandler.Response {

    /**
     * Inside this class, every use of R means this ResourceManager field, not the generated
     * Android resource class. It resolves strings and drawables by name for the account-freeze
     * dialog in onSessionError and for getImageObj.
     */
    private ResourceManager R;
    /**
     * Used in onCreate both to create the WeChat API object and to register the app with it.
     * WB_APP_ID on the next line plays the same role for the Weibo share API.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String WB_APP_ID = "YOUR_WB_APP_ID";
    /**
     * Created in onCreate and passed to LCMSDK.init, both from LCMinit and from the init retries
     * inside onInitComplete, so every SDK event arrives at this one handler.
     */
    private LCMSDK.EventHandler eventHandler;

    private IWXAPI api;

    public static final String TAG = "AppActivity";
    /**
     * Set in onCreate. Every static entry point dereferences it through getInstance, so Unity must
     * not call them before the activity has been created.
     */
    public static AppActivity mainActivity;
    public static String myEnv;

    /**
     * Filled by initPayItem after login. payItem, statrPayItem, payOnlyPurchase and
     * getPaymentIndex index straight into it, and it stays null until the SDK returns the bundle
     * list without error.
     */
    private List<VCBundle> vcBundleList;
    private List<IdBean> mIdBeanList;
    private boolean hasBundleList;
    /**
     * Set by the getLinkInfo callback in onLoginComplete. LCMLinkOrLoad, LCMLink, LCMload and
     * LCMunLink call size() or get() on it, so they need that callback to have succeeded first.
     */
    private List<SocialInfo> mLinkInfo;

    private final int L_COIN_SWITCHER = 1;
    private boolean isFirstOnSessionUpdateComplete = true;
    /**
     * Holds the most recent retry dialog built by onInitComplete or onSessionError, so that
     * dissmissOnSessionErrorDialog can close it when activation or a new session error arrives.
     */
    private Dialog onSessionErrorDialog;
    /**
     * Static login state shared with the static entry points. mUser and accessToken are replaced
     * on every login, session update and successful link-or-load.
     */
    public static User mUser = null;
    public static String accessToken  = "";
    /**
     * Names of the Unity GameObjects that receive messages. The payment name gets the
     * __PaymentKit__ callbacks and the lcm name gets account, balance, link and share messages.
     * Both stay the empty string until Unity sets them.
     */
    public static String payListernerName = "";
    public static String lcmListernerName = "";
    public static String serverenv = "";

    /**
     * User-facing texts for the retry and error dialogs. onInitComplete and onSessionError pick
     * one of these, or an inline string, as the dialog message.
     */
    public String csNetWorkRetry = "网络连接异常,是否重试?";
    public String csYes = "是";
    public String csInfo = "提示";
    public String csNo = "否";
    public String csOK = "确认";
    public String csOtherLogin = "账号在其它设备登录,点确定后退出游戏";
    public String csError = "错误";

    /**
     * The '#'-joined login payload last sent to Unity. It is rebuilt on login and session update
     * and cleared to the empty string on most session errors.
     */
    private String lastOnSessionUpdate;
    private String lastOnRemoteMessage;
    private String lastOnSessionError;
   

    /**
     * Sum of paid and free balance from the last successful updateBalance call.
     */
    private int lmoney = 0;

    /**
     * Becomes true only after link info has loaded once. When it is true, onSessionError calls
     * LCMSDK.login again at once instead of using the one-retry-then-ask logic.
     */
    private boolean isLogin = false;
    private boolean isGameLogout = false;

    /**
     * Each of these flags allows one silent retry. The first failure flips the flag to false and
     * retries, the next failure shows a dialog, and pressing its confirm button sets the flag back
     * to true.
     */
    private boolean isReInit = true;
    private boolean isReTry = true;


    /**
     * Index in mLinkInfo of the entry whose social type is "facebook". It is -1 until such an
     * entry is seen, and only onCreate resets it.
     */
    private int linkindex = -1;
    private ImageView mImageView;

    private LCMApplication application;

    /**
     * Set to true only when onInitComplete reports no error. Most lifecycle overrides forward to
     * LCMSDK only while it is true.
     */
    private boolean isLcmInit = false;

    /**
     * Written by GoUnicomWeb just before TMActivity starts. It is static, so it stays readable
     * from outside this instance.
     */
    public static   String unicomurl = "";

    private boolean isPurchase = false;
    private String pkName = "";

    /**
     * Shape that getUserJson serializes with Gson. The field names become the JSON keys Unity
     * reads from the '#user#' part of the login payload.
     */
    public static class MyUser {
        public String userId;
        public String storeType;
        public String storeUserId;
    }

    /**
     * One product entry in the JSON sent by initPayItemLstToJson. Gson turns each field name into
     * a key, so renaming a field changes what Unity receives.
     */
    public static class payItemInfo {
        public String currency;
        public String id;
        public String localizedDescription;
        public String localizedPrice;
        public String localizedTitle;
        public double price;
    }

    public static class payItemList {
        public ArrayList<payItemInfo> products;
    }

    /**
     * Purchase-result JSON built by getPayInfoJson and sent with
     * __PaymentKit__OnPurchaseSucceeded, with productId, orderId and payType as its keys.
     */
    public static class verifyPayInfo {
        public String orderId;
        public String payType;
        public String productId;
    }

    /**
     * Gson shape for onRemoteMessage, producing {"msg":...,"extra":...} for Unity's remoteMessage
     * handler.
     */
    public static class remoteInfo
    {
        public String msg;
        public String extra;
    }
    /**
     * Role data attached to SDK events by BuildEvent. Its fields start with fixed sample values,
     * which ResetLCMExtraObj restores on logout. CreateRole, LevelUp and StartPlay overwrite only
     * some fields, and partyName, vip and balance keep their initial values in all shown code.
     */
    public static class LCMExtraObj
    {
        public  String roleId = "13524696";
        public  String roleName = "方木";
        public  String roleLevel = "24";
        public  String createRoleTime="1505354113000";
        public  String zoneId = "1";
        public  String zoneName="墨土1区";
        public  String partyName="公会1";
        public  String vip="0";
        public  String balance="0";
    }
    /**
     * Static and shared by all the role methods. BuildEvent reads it when its UI-thread Runnable
     * runs, not when the Unity call was made.
     */
    public  static LCMExtraObj extraObj = new LCMExtraObj();
    /**
     * Replaces the role data with a new default object. onLogoutComplete calls it so that the next
     * account does not report the previous role.
     */
    public  void ResetLCMExtraObj()
    {
        extraObj = new LCMExtraObj();
    }
    /**
     * Returns mainActivity, which is null until onCreate has run.
     */
    public static AppActivity getInstance() {
        return mainActivity;
    }

    /**
     * Every static entry point except GetUnicomState returns a constant 1. The real outcome of
     * init reaches Unity later through the eventHandler callbacks, not through this return value.
     */
    public static  int SDKinit()
    {
        AppActivity instance = AppActivity.getInstance();
        instance.LCMinit();

        return 1;
    }

    public static  int login()
    {
        AppActivity instance = AppActivity.getInstance();
        instance.LCMlogin();

        return 1;
    }
    public static  int logout()
    {
        // The result arrives later through onLogoutComplete, which tells Unity to restart and
        // starts a new login.
        Log.d("SampleActivity", "logout");
        AppActivity instance = AppActivity.getInstance();
        instance.LCMlogout();

        return 1;
    }

    public static  int exitSDK()
    {
        AppActivity instance = AppActivity.getInstance();
        // LCMExit calls LCMSDK.quit on the caller's thread. onQuitComplete then finishes the
        // activity and ends the process.
        instance.LCMExit();

        return 1;
    }
    //解绑
    public static  int unlink()
    {
        // Runs LCMunLink on the caller's thread. LCMunLink only acts on the "facebook" entry
        // located by linkindex.
        AppActivity instance = AppActivity.getInstance();
        instance.LCMunLink();

        return 1;
    }
    //绑定链接
    public static  int link(String linkType)
    {
        // Copies linkType into a final local so the Runnable can read it, then runs LCMLinkOrLoad
        // on the UI thread. The reply comes back as an "LCMLink" message.
        final String Type = linkType;
        AppActivity instance = AppActivity.getInstance();
        instance.runOnUiThread(new Runnable() {
            public void run() {

                AppActivity instance = AppActivity.getInstance();
                instance.LCMLinkOrLoad(Type);
            }
        });

        return 1;
    }

    //进入玩家中心
    public static  int openPlayerCenter()
    {
        // Does the same as openUserView: it opens the SDK account screen for the current activity.
        openUserView();

        return 1;
    }
    //绑定 Facebook
    public static  int linkFacebook()
    {
		// Unlike link, this calls LCMLink directly on the caller's thread, with the "facebook"
		// type looked up in mLinkInfo.
		AppActivity instance = AppActivity.getInstance();
         instance.LCMLink("facebook");

        return 1;
    }

    public static  int openCSView()
    {
        AppActivity instance = AppActivity.getInstance();
        LCMSDK.showCS(instance);

        return 1;
    }
    public static  int openUserView()
    {
        AppActivity instance = AppActivity.getInstance();
        LCMSDK.showAccount(instance);

        return 1;
    }

    //加载账号
    public static  int loadaccount(String linkType,String oneKeyStr)
    {
        // oneKeyStr is used only when linkType is "oneTimeCode". LCMload then writes it into the
        // matching SocialInfo before loading the account.
        AppActivity instance = AppActivity.getInstance();
        instance.LCMload(linkType,oneKeyStr);

        return 1;
    }


    public static int WeiBoShare(String fileName)
    {
        // onshareWb runs on the caller's thread, including its one-second sleep, so the calling
        // thread is blocked for at least that long.
        AppActivity instance = AppActivity.getInstance();
        instance.onshareWb(fileName);

        return 1;
    }
    public static int WeChatShare(String fileName)
    {
        AppActivity instance = AppActivity.getInstance();
        instance.onshareWx(fileName);

        return 1;
    }

    public void onshareWb(String fileName)
    {

        // Shares an image file to Weibo. It checks that the Weibo app is installed and supports
        // the API, scales the decoded image to 150x150, and hands it to sendMessage. Unity hears
        // the result only later, through onResponse.
        Log.d("AppActivity", fileName);
        try
        {
            // If the sleep is interrupted, the stack trace is printed and sharing continues
            // anyway.
            Thread.sleep(1000);
        } catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        File file = new File(fileName);
        // A missing file is only logged. What actually decides whether anything is sent is the
        // decodeFile result further down.
        if(!file.exists()){
            Log.d("AppActivity", "图片不存在");
        }

        // Both conditions must hold, or else a toast asking the user to install Weibo is posted to
        // the UI thread. sendMessage checks API support a second time.
        if(mWeiboShareAPI.isWeiboAppInstalled() && (mWeiboShareAPI.isWeiboAppSupportAPI()) ) {

            Bitmap bmp = BitmapFactory.decodeFile(fileName);

            if (bmp != null) {
                // Scaled to a fixed 150x150 whatever the source aspect ratio, so a 1080x1920 image
                // becomes a square. If decoding failed, nothing is sent and Unity gets no message.
                bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                sendMessage(true, bmp);
            }

        }else{
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(AppActivity.mainActivity, "分享失败,请安装新浪微博",Toast.LENGTH_SHORT).show();
                }
            });

        }



    }

    public void onshareWx(String fileName)
    {

        // Shares an image file to the WeChat timeline. The full image is downsampled before
        // sending, and a 100x100 PNG thumbnail goes with it.
        Log.d("AppActivity", fileName);
        try
        {
            Thread.sleep(1000);
        } catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        File file = new File(fileName);
        if(!file.exists()){
            Log.d("AppActivity", "图片不存在");
        }


        // The installed WeChat app must report an API level of at least the SDK constant
        // Build.PAY_SUPPORTED_SDK_INT. Otherwise only a toast is shown.
        if(api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension, so a 1080x1920 file decodes to 540x960, a
            // quarter of the pixels. RGB_565 then stores 2 bytes per pixel, which is 1,036,800
            // bytes for that example.
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(fileName, options);
            // A missing or undecodable file gives no bitmap: nothing is sent.
            if (bmp == null) {
                Log.d("AppActivity", "bmp ==null");
                return;
            }
            // The thumbnail is a separate 100x100 copy. The downsampled bitmap itself is the one
            // carried by WXImageObject.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // bmpToByteArray is called with needRecycle set to true, so thumbBmp is recycled here
            // and must not be drawn or compressed again. The null checks below only log.
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            if (thumbBmp == null ) {
                Log.d("AppActivity", "thumbBmp ==null");
            }
            if ( msg.thumbData == null ) {
                Log.d("AppActivity", "msg.thumbData ==null");
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "img" followed by the current time in milliseconds, so two
            // shares in the same millisecond get the same id.
            req.transaction = buildTransaction("img");
            req.message = msg;
            // Sends to the timeline scene rather than to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);

            Log.d("AppActivity", "done");
        }else{
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(AppActivity.mainActivity, "分享失败,请安装微信", Toast.LENGTH_SHORT).show();
                }
            });

        }


    }

    public static  int setEventListenerName(String name)
    {
        // This GameObject receives every __PaymentKit__ message. Payment results sent before this
        // is called are addressed to the empty name.
        payListernerName = name;
        return 1;
    }
    public static  int setLcmListener(String name)
    {
        // This GameObject receives LCMLoginComplete, LCMLink, LCMLoad, LCMUnlink, setLMoney,
        // LCMIsShowMoney, LCMItemSpend, RestartGame, remoteMessage and WeiBoShareResult.
        lcmListernerName = name;
        return 1;
    }

    public static  int SetServerEnv(String val)
    {
        // startPayment later passes this value as the order string of the purchase.
        serverenv = val;
        return 1;
    }


    public static  int getPayItemList(String productIds,int length)
    {
        AppActivity instance = AppActivity.getInstance();
        // productIds is a '#'-separated list of SKUs. length only decides whether anything is
        // sent, as initPayItemLstToJson shows.
        instance.initPayItemLstToJson(productIds,length);

        return 1;
    }

    /**
     * Linear search with exact, case-sensitive equals and no trimming, so " gem" does not match
     * "gem". The entries come from String.split and are never null.
     */
    public boolean hasContains(String[] products,String sku)
    {
        boolean has = false;
        for (int i = 0; i < products.length; i++)
        {
            if (products[i].equals(sku))
            {
                has = true;
                break;
            }
        }
        return has;
    }


    public void initPayItemLstToJson(String productIds,int length)
    {
        // Nothing at all is sent to Unity when length is zero or negative. length is never
        // compared with the number of ids that are actually in productIds.
        if (length >0)
        {
            payItemList payLstObj = new payItemList();
            String[] products = productIds.split("#");
            payLstObj.products = new ArrayList<payItemInfo>();
            // Before initPayItem has loaded the bundles, count is 0 and Unity still receives a
            // JSON object with an empty products array.
            int count = vcBundleList == null ? 0 : vcBundleList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    VCBundle vcBundle = vcBundleList.get(i);
                    payItemInfo itemobj = new payItemInfo();

                    itemobj.id = vcBundle.getSku();
                    itemobj.localizedTitle = vcBundle.getItemName();
                    itemobj.localizedDescription = vcBundle.getBundleDesc();
                    // The display price is the bundle price followed by the suffix " 元". The
                    // numeric price is kept separately in the price field.
                    itemobj.localizedPrice = vcBundle.getPrice() + " 元";

                    itemobj.price = vcBundle.getPrice();

                    // Keeps only bundles whose SKU appears in productIds, in vcBundleList order.
                    // For productIds "a#b" with bundles a and c, the output holds only a. Ids with
                    // no bundle are dropped, and an id repeated in productIds is not duplicated.
                    if (hasContains(products, vcBundle.getSku())) {
                        payLstObj.products.add(itemobj);
                    }
                }
            }

            Gson js = new Gson();
            String tempjson = js.toJson(payLstObj);

            Log.d("AppActivity", "tempjson:" + tempjson);

            if (tempjson == null) {
                tempjson = "";
            }

            // The whole filtered list goes out in one __PaymentKit__OnUpdateProductDetails
            // message.
            UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnUpdateProductDetails", tempjson);
        }

    }

    public static  int payItemOrder(int Index,String serOrder,int just_substract)
    {
        AppActivity instance = AppActivity.getInstance();


        // Index is a position in vcBundleList, not a SKU. serOrder is passed to the SDK purchase
        // as its order string.
        Log.d("AppActivity","payItemOrder: Index:"+String.valueOf(Index) );

        Log.d("AppActivity","payItemOrder: serOrder:"+serOrder );

        instance.checkAndPay(Index,serOrder,just_substract);

        return 1;
    }

    public static  int onlyPurchase()
    {
        AppActivity instance = AppActivity.getInstance();
        // Always buys the first bundle with an empty order string. See payOnlyPurchase.
        instance.payOnlyPurchase();
        return  1;
    }

    public static  int getSDKLoginInfo()
    {
        if (accessToken !="")
        {
            AppActivity instance = AppActivity.getInstance();
            // Re-sends the current login payload on request. Unlike onLoginComplete and
            // onSessionUpdate, it has no '#storetype#' part, and the local lastOnSessionUpdate
            // shadows the field, so the field is left unchanged.
            String decodedAccessToken =  instance.getDeCodeAccessToken(accessToken );
            String usrjson =  instance.getUserJson(mUser);

            String lastOnSessionUpdate = accessToken + "#user#" + usrjson + "#decodedAccessToken#"  + decodedAccessToken;

            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLoginComplete", lastOnSessionUpdate);
        }else {
            Log.d("AppActivity", "getSDKLoginInfo is null");

        }


        return 1;
    }

    public static int CreateRole(String roleid,String rolename,String createroletime,String zoneid,String zonename)
    {
        // Overwrites id, name, creation time and zone. Level, party, vip and balance keep their
        // current values in the event that roleEvent posts.
        extraObj.roleId = roleid;
        extraObj.roleName = rolename;
        extraObj.createRoleTime = createroletime;
        extraObj.zoneId = zoneid;
        extraObj.zoneName = zonename;

        AppActivity instance = AppActivity.getInstance();
        instance.roleEvent();

        return 1;
    }
    public static int LevelUp(String roleLevel)
    {
        // Only the level changes. Every other role field comes from earlier CreateRole or
        // StartPlay calls, or from the defaults.
        extraObj.roleLevel = roleLevel;


        AppActivity instance = AppActivity.getInstance();
        instance.LevelUpEvent();

        return 1;
    }
    public static int StartPlay(String roleid,String rolename,String rolelevel,String createroletime,String zoneid,String zonename)
    {
        // Like CreateRole, but also sets the level before posting the StartPlay event.
        extraObj.roleId = roleid;
        extraObj.roleName = rolename;
        extraObj.roleLevel = rolelevel;
        extraObj.createRoleTime = createroletime;
        extraObj.zoneId = zoneid;
        extraObj.zoneName = zonename;

        AppActivity instance = AppActivity.getInstance();
        instance.StartPlayEvent();

        return 1;
    }
    public static int ExitGame()
    {
        Log.d("AppActivity", "ExitGame0");
        Log.d("AppActivity", "ExitGame0  " +   extraObj.roleId);
        Log.d("AppActivity", "ExitGame0  " +   extraObj.roleName);

        if (extraObj.roleId !="13524696" && extraObj.roleName !="方木" ) {
            Log.d("AppActivity", "ExitGame1");
            AppActivity instance = AppActivity.getInstance();
            instance.ExitGameEvent();
        }
        Log.d("AppActivity", "ExitGame2");
        return 1;
    }



    public static int GoUnicomWeb(String url)
    {
        // The url is kept in the static unicomurl, and onGoUnicomWeb then starts TMActivity.
        unicomurl =url;
        AppActivity instance = AppActivity.getInstance();
        instance.onGoUnicomWeb();

        return 1;
    }


    public static int GetUnicomState()
    {

        // Unlike the other entry points, this returns the proxy's status value directly rather
        // than 1.
        return Proxy.getWspxStatus();
    }

    public static int updateMoney()
    {
        AppActivity instance = AppActivity.getInstance();
        // The balance reaches Unity asynchronously as a setLMoney message.
        instance.updateBalance();

        return 1;
    }

    public static int startPayment(String productId)
    {
        AppActivity instance = AppActivity.getInstance();

        // Maps the SKU to its position in vcBundleList. Unknown SKUs fail right away with a plain
        // "PurchaseFailed" message, and known ones go through the real-name and balance checks in
        // statrPayItem, using serverenv as the order string.
        int index = instance.getPaymentIndex(productId);
        if (index == -1)
        {
            UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseFailed", "PurchaseFailed");
        }else{
            instance.statrPayItem(index,serverenv);
        }


        return 1;
    }

    public int getPaymentIndex(String produciId)
    {
        // Returns the index of the first bundle whose SKU equals produciId, or -1 if there is
        // none. vcBundleList must already have been loaded by initPayItem.
        int index = -1;

        for (int i = 0; i < vcBundleList.size(); i++) {
            VCBundle bundle = vcBundleList.get(i);
            String sku = bundle.getSku();

            if (sku.equals(produciId))
            {
                index = i;
                break;

            }
        }

        return index;
    }

    public void roleEvent()
    {
        // Each of these four event methods posts BuildEvent to the UI thread. The role data is
        // read when the Runnable runs, so a later role call made in between changes what gets
        // sent.
        runOnUiThread(new Runnable() {

            public void run() {
                String event =  "CreateRole";
                BuildEvent(event);
            }
        });
    }

    public void LevelUpEvent()
    {
        runOnUiThread(new Runnable() {

            public void run() {
                String event =  "LevelUp";
                BuildEvent(event);
            }
        });
    }
    public void StartPlayEvent()
    {
        runOnUiThread(new Runnable() {

            public void run() {
                String event =  "StartPlay";
                BuildEvent(event);
            }
        });
    }
    public void ExitGameEvent()
    {
        runOnUiThread(new Runnable() {

            public void run() {
                String event =  "ExitGame";
                BuildEvent(event);
            }
        });
    }

    public void BuildEvent(String event)
    {
        // Packs extraObj into a JSON object and hands it to LCMSDK.setExtra, keyed by the event
        // name.
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("roleId", extraObj.roleId);
        infoMap.put("roleName",  extraObj.roleName);
        infoMap.put("roleLevel", extraObj.roleLevel);
        infoMap.put("createRoleTime", extraObj.createRoleTime);



        //截取需要的
        String zoneidStr = extraObj.zoneId;
        // A null zone id becomes "defaunt". Ids longer than 28 characters keep only their last 28,
        // so a 30-character id loses its first two characters, while ids of 28 characters or fewer
        // pass through unchanged.
        if(zoneidStr == null){
            zoneidStr = "defaunt";
        } else if (zoneidStr.length() > 28) {
            zoneidStr = zoneidStr.substring(zoneidStr.length() - 28, zoneidStr.length());
        }
        infoMap.put("zoneId", zoneidStr);
        infoMap.put("zoneName", extraObj.zoneName);

        infoMap.put("partyName", extraObj.partyName);
        infoMap.put("vip",extraObj.vip);
        infoMap.put("balance",extraObj.balance);



        JSONObject jsonExtraData = new JSONObject(infoMap);
        // The event name, such as "CreateRole", names the extra, and the JSON text carries every
        // role field.
        LCMSDK.setExtra(event, jsonExtraData.toString());

        Log.d("AppActivity", String.format("%s finish", event));
    }


    public void onGoUnicomWeb()
    {

        // Starts TMActivity on top of this one. The target url stays in the static unicomurl.
        Intent intent = new Intent( this, TMActivity.class );
        startActivity(intent);

    }

    public void checkAndPay(int Index,String serOrder,int just_substract)
    {
        // A zero just_substract goes through the SDK purchase. Any other value skips the SDK and
        // only sends LCMItemSpend with an empty string, so that the game's server deducts the
        // stored balance.
        if (just_substract == 0)
        {
            //不是余额直接调用支付
            payItem(Index,serOrder);
        }else{
            //余额支付,回掉服务器发货
            Log.d("AppActivity","L money is enough");
            UnityPlayer.UnitySendMessage(lcmListernerName,"LCMItemSpend","");
        }
    }

    public void spendSer(String sdkOrder)
    {

        // Forwards an SDK order id to Unity as LCMItemSpend. The empty-string form is what
        // checkAndPay sends.
        Log.d("AppActivity","spendSer sdkOrder:"+ sdkOrder);

        UnityPlayer.UnitySendMessage(lcmListernerName,"LCMItemSpend",sdkOrder);
    }

    public void payOnlyPurchase()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Always the first bundle, with an empty order string. vcBundleList must be loaded
                // and non-empty.
                final VCBundle vcBundle = vcBundleList.get(0);

                vcBundle.purchase(
                        AppActivity.this,
                        "",
                        new VCBundle.PurchaseCallback()
                        {
                            @Override
                            public void onComplete(
                                    final Wallet wallet,
                                    JSONObject payInfo,
                                    String memo,
                                    final LCMError error)
                            {
                                // A failure is only logged. Unity gets no message from this path.
                                if (error != null)
                                {

                                    String msg = "Purchase error. \nerror: " + error;
                                    Log.e(TAG, msg);
                                } else
                                {
                                    // On success a dialog is shown, and its confirm button
                                    // refreshes the balance, which then sends setLMoney to Unity.
                                    new AlertDialog.Builder(AppActivity.this)
                                            .setTitle("测试")
                                            .setMessage("充值成功")
                                            .setPositiveButton(csOK,
                                                    new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            updateBalance();
                                                        }
                                                    }).create().show();
                                }
                            }
                        }
                );
            }
        });

    }

    public void setBalanceVisible()
    {
        Log.i(TAG, "setBalanceVisible");

        // Asks the SDK whether to show the balance and tells Unity "1" for yes or the empty string
        // for no. On error Unity receives nothing.
        Wallet.isShowBalance(this, new Wallet.OnShowBalanceCallback() {
            @Override
            public void onComplete(Wallet wallet, boolean isShowBalance, LCMError lcmError) {
                Log.i(TAG, "setBalanceVisible onComplete.");
                if (lcmError != null) {
                    Log.i(TAG, "setBalanceVisible failed.");
                } else {
                    Log.i(TAG, "setBalanceVisible success.");

                    if(isShowBalance)
                    {
                        UnityPlayer.UnitySendMessage(lcmListernerName, "LCMIsShowMoney", "1");
                    }else{
                        UnityPlayer.UnitySendMessage(lcmListernerName, "LCMIsShowMoney", "");
                    }


                }
            }
        });
    }

    public boolean statrPayItem(final int Index,final String serOrder)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the UI thread. Index must be a valid position, as returned by
                // getPaymentIndex.
                final VCBundle vcBundle = vcBundleList.get(Index);

                // If the SDK requires real-name registration, the purchase waits for the auth
                // dialog. Otherwise it continues straight to doPurchase.
                boolean isUserNeedRealNameRegister = LCMSDK.isUserNeedRealNameRegister(AppActivity.this);
                if (isUserNeedRealNameRegister)
                {
                    // 需要实名认证.
                    LCMSDK.doRealNameAuth(AppActivity.this, new LCMSDK.OnRealNameListener()
                    {
                        @Override
                        public void onComplete(String idCard, LCMError error)
                        {
                            // The purchase goes on when there is no error, or when the error code
                            // equals that of REAL_NAME_CANCEL_AND_CAN_SKIP. Any other error stops
                            // it.
                            if (error != null && error.getErrorCode() != LCMError.ErrorType.REAL_NAME_CANCEL_AND_CAN_SKIP.getErrorCode())
                            {
                                // 实名认证失败. 作出错误处理.
                                Log.e(TAG, "doRealNameAuth canceled and can not skip.");
                                // A null error makes purchasError send the fixed failure text
                                // rather than an error description.
                                purchasError(null);
                            } else
                            {
                                // 实名认证成功, 或者用户取消了认证但允许跳过. 继续进行支付.

                                doPurchase(vcBundle,serOrder);
                            }
                        }
                    });


                }else{

                            doPurchase(vcBundle,serOrder);
                    }

            }
        });
        // Returns false immediately, before the posted work has run, so the value says nothing
        // about the purchase.
        return false;
    }

    public  void doPurchase(final VCBundle vcBundle,final String serOrder)
    {
        // Compares the wallet total with the bundle's value. A wallet that covers it skips the SDK
        // purchase, and Unity is told to settle from the balance.
        Wallet.getCurrentBalance(AppActivity.this, new Wallet.WalletCallback() {
            @Override
            public void onComplete(final Wallet wallet, LCMError lcmError)
            {

                // Free and paid balance count equally. With 30 free and 50 paid, the total is 80,
                // so a bundle valued 60 takes the balance path and one valued 100 starts a
                // purchase.
                final int totalBalance = wallet.getFreeBalance() + wallet.getPaidBalance();
                Log.i(TAG,  "totalBalance: " + totalBalance);

                isPurchase = true;

                if ( totalBalance < vcBundle.getValue() )
                {
                    vcBundle.purchase(AppActivity.this,
                            serOrder,
                            new VCBundle.PurchaseCallback() {
                                @Override
                                public void onComplete(Wallet wallet,
                                                       JSONObject payInfo,
                                                       String memo,
                                                       final LCMError error)
                                {
                                    if ( error != null)
                                    {

                                        String msg = "Purchase error. \nerror: " + error;
                                        Log.e(TAG, msg);
                                        if (error.getErrorType() == LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT)
                                        {
                                            // For the no-account error the failure reaches Unity
                                            // only after the user dismisses this dialog, and the
                                            // return skips the code after the if/else.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                                            builder.setTitle("账号错误");
                                            builder.setMessage("无Google账号, 请登录Google账号");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                    purchasError(error);
                                                }
                                            });
                                            builder.show();
                                            return;
                                        } else{
                                            purchasError(error);
                                        }

                                    } else
                                    {

                                        String orderId = "";
                                        String payType = null;
                                        // optString gives "" for a missing key, and getPayInfoJson
                                        // turns an empty payType into "android_sand". A null
                                        // payInfo leaves payType null, so getPayInfoJson returns
                                        // "" and Unity gets a success message with an empty
                                        // payload.
                                        if (payInfo != null)
                                        {
                                            orderId = payInfo.optString("orderId");

                                            payType = payInfo.optString("payType");
                                        }
                                        String msg = "Purchase success." + " \npaidBalance: " + wallet.getPaidBalance() + "\nfreeBalance: " + wallet.getFreeBalance() + "\ncurrency: " + wallet.getCurrency() + "\norderId: " + orderId + "\npayType: " + payType;
                                        Log.d(TAG, msg);

                                        String payJson = getPayInfoJson(vcBundle.getSku(),orderId,payType);
                                        UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseSucceeded", payJson);
                                    }
                                    isPurchase = false;
                                }
                            });
                }else{

                    // When the balance covers the bundle, the order id is empty and payType is
                    // "L", so Unity receives {"orderId":"","payType":"L","productId":sku} without
                    // any SDK purchase.
                    String payJson = getPayInfoJson(vcBundle.getSku(),"","L");
                    UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseSucceeded", payJson);

                    isPurchase = false;
                }
            }
        });

    }
    public  boolean  purchasError(final LCMError error)
    {

        // Sends one failure message per call and always returns false. A null error means the
        // real-name check stopped the purchase, and it is reported with a fixed text.
        if (error == null)
        {
            UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseFailed", "充值后台返回");
        }else {
            final String msg = "Purchase error. \nerror: " + error;

            // Error code 2202 is reported as a cancellation. Every other code is reported as a
            // failure, with the error's text.
            if (error.getErrorCode() == 2202) {
                UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseCanceled", msg);
            } else {
                UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseFailed", msg);
            }
        }

        return  false;
    }


    public boolean payItem(final int Index,final String serOrder)
    {
        // Direct purchase used by payItemOrder when just_substract is 0. Unlike statrPayItem, it
        // has no real-name check and no balance comparison, and it reports to Unity the same way
        // doPurchase does.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                VCBundle vcBundle = vcBundleList.get(Index);

                vcBundle.purchase(AppActivity.this, serOrder,
                        new VCBundle.PurchaseCallback() {
                            @Override
                            public void onComplete(Wallet wallet,
                                                   JSONObject payInfo,
                                                   String memo,
                                                   final LCMError error)
                            {
                                if ( error != null)
                                {

                                    String msg = "Purchase error. \nerror: " + error;
                                    Log.e(TAG, msg);
                                    if (error.getErrorType() == LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT)
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                                        builder.setTitle("账号错误");
                                        builder.setMessage("无Google账号, 请登录Google账号");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                purchasError(error);
                                            }
                                        });
                                        builder.show();
                                    } else{
                                        purchasError(error);
                                    }

                                } else
                                {

                                    String orderId = "";
                                    String payType = null;
                                    vcBundle.getSku();
                                    if (payInfo != null)
                                    {
                                        orderId = payInfo.optString("orderId");

                                        payType = payInfo.optString("payType");
                                    }
                                    String msg = "Purchase success." + " \npaidBalance: " + wallet.getPaidBalance() + "\nfreeBalance: " + wallet.getFreeBalance() + "\ncurrency: " + wallet.getCurrency() + "\norderId: " + orderId + "\npayType: " + payType;
                                    Log.d(TAG, msg);

                                    String payJson = getPayInfoJson(vcBundle.getSku(),orderId,payType);
                                    UnityPlayer.UnitySendMessage(payListernerName, "__PaymentKit__OnPurchaseSucceeded", payJson);
                                }

                            }
                        });

            }
        });
        return false;
    }

    public String getDeCodeAccessToken(String  pAccessToken)
    {
        // Gives the '#decodedAccessToken#' part of every login payload. Callers pass the raw
        // token, and a null or empty token returns "".
        String res ="";

        if(pAccessToken !=null && pAccessToken.length() > 0){
            String[] atArray = pAccessToken.split("\\.");
            if(atArray != null){
                int length = atArray.length;
            }
        }

        return res;
    }

    public String getUserJson(User user)
    {
        // Builds the '#user#' JSON and, as a side effect, stores user in mUser. A null user gives
        // "". Gson leaves out null fields by default, so a null storeType omits that key.
        String usrjson = "";

        if (user != null)
        {

            Gson js = new Gson();
            mUser = user;
            MyUser tmpUser = new MyUser();
            tmpUser.userId = String.valueOf(user.getUserId());
            tmpUser.storeType = user.getStoreAccount().getStoreType();
            tmpUser.storeUserId = user.getStoreAccount().getStoreUserId();
            usrjson = js.toJson(tmpUser);


        }
        return usrjson;

    }
    public String getPayInfoJson(String productId,String orderId,String payType)
    {
        String payJson = "";

        // An empty payType becomes "android_sand". A null one skips this step and makes the result
        // "". For example ("gem","o1","") gives
        // {"orderId":"o1","payType":"android_sand","productId":"gem"}.
        if (payType != null && payType.isEmpty()) {

            payType = "android_sand";
        }

        if (productId !=null && orderId!=null && payType!=null)
        {
            Gson js = new Gson();
            verifyPayInfo payInfo = new verifyPayInfo();
            payInfo.productId = productId;
            payInfo.orderId = orderId;
            payInfo.payType = payType;

            payJson = js.toJson(payInfo);
        }

        return payJson;
    }


    private void updateIdBean()
    {
        // Reloads all user id beans. On error the previous mIdBeanList is kept.
        Log.d(TAG, "Update IdBeanList because status in IdBean has changed");
        LCMSDK.getAllUserIds(AppActivity.this, new LCMSDK.OnGetAllUserIdsComplete() {
            @Override
            public void onComplete(List<IdBean> idBeanList, LCMError lcmError) {
                if (lcmError == null) {
                    mIdBeanList = idBeanList;
                }
            }
        });
    }
    //余额信息
    public void updateBalance()
    {

        // Asks the SDK for the wallet and sends Unity the paid plus free total as a decimal
        // string. For example, 50 paid and 30 free send "80" with setLMoney. Errors are only
        // logged.
        Wallet.getCurrentBalance(AppActivity.this, new Wallet.WalletCallback() {
            @Override
            public void onComplete(Wallet wallet, LCMError lcmError) {
                Log.d(TAG, "getCurrentBalance complete");
                if (lcmError == null) {
                    lmoney = wallet.getPaidBalance() + wallet.getFreeBalance();
                    String strMoney =  String.valueOf(lmoney);

                    Log.d("AppActivity","L money:"+strMoney);
                    UnityPlayer.UnitySendMessage(lcmListernerName, "setLMoney", strMoney);

                } else {
                    Log.e(TAG, "LCMError: " + lcmError);
                }
            }
        });
    }

    public void LCMlogin()
    {
        Log.d("AppActivity", "will LCMlogout");
        // Runs LCMSDK.login on the UI thread. The result comes back through onLoginComplete or
        // onSessionError.
        runOnUiThread(new Runnable() {

            public void run() {
                Log.d("AppActivity", "LCMlogout");
                LCMSDK.login();
            }
        });

    }

    public void LCMinit()
    {
        Log.d("AppActivity", "will LCMinit");
        // Registers permissions first and starts init only from the registration callback, so init
        // always runs after that request finishes. The init result arrives in onInitComplete.
        runOnUiThread(new Runnable() {

            public void run() {

               Map<String, Boolean> map=new HashMap<String, Boolean>();
               // All four permissions are put into the map with the value true, and the map is
               // passed unchanged to registerPermissions.
               map.put(Manifest.permission.INTERNET, true);
               map.put(Manifest.permission.READ_PHONE_STATE, true);
               map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
               map.put(Manifest.permission.READ_EXTERNAL_STORAGE,true);

                LCMSDK.registerPermissions(getInstance(), map, new LCMSDK.OnRegisterPermissionListener()
                {
                    @Override
                    public void onRegisterPermissionsComplete(String... unPermssions)
                    {
                        // Whatever strings come back are only logged, and init goes ahead in every
                        // case.
                        if (unPermssions != null)
                        {
                            for (String str : unPermssions)
                            {
                                Log.i("AppActivity", "str:" + str);
                            }
                        }

                        LCMSDK.init(getInstance(), eventHandler);
                    }
                });
            }
        });

    }

    public void LCMlogout()
    {
        Log.d("AppActivity", "will LCMlogout");
        runOnUiThread(new Runnable() {

            public void run() {
                Log.d("AppActivity", "LCMlogout");
                // Set only here. The reply arrives in onLogoutComplete, which starts a new login.
                isGameLogout = true;
                LCMSDK.logout();
            }
        });

    }
    public void LCMExit()
    {
        Log.d("AppActivity", "LCMquit");
        // Runs on the caller's thread. onQuitComplete finishes the activity and ends the process.
        LCMSDK.quit();
    }


    public void LCMLinkOrLoad(String linkType)
    {
        boolean isHasLinkType = false;

        // mLinkInfo must have been loaded by the getLinkInfo callback after login. It stays null
        // until then.
        int  nLinkCount = mLinkInfo.size();

        for(int i =0; i< nLinkCount;i++)
        {
            SocialInfo tmpInfo =  mLinkInfo.get(i);


            // The loop does not stop at the first match, so each entry with this social type
            // starts its own request and gets its own LCMLink reply.
            if (tmpInfo.getSocialType().equals(linkType))
            {
                isHasLinkType = true;
                final SocialInfo si = tmpInfo;
                mUser.linkOrLoadAccount(AppActivity.this, si, new User.LinkOrLoadAccountCallback()
                {
                    @Override
                    public void onComplete(String socialType,
                                           String socialAccount,
                                           User newUser,
                                           User oldUser,
                                           String paccessToken,
                                           LCMError lcmError)
                    {
                        if (lcmError == null)
                        {
                            String msg = "linkOrLoadAccount success."
                                    + "\nsocialType: " + socialType
                                    + "\nsocialAccount: " + socialAccount
                                    + "\nnewUser: " + newUser
                                    + "\noldUser: " + oldUser;
                            Log.d("AppActivity", msg);
                            // A successful link-or-load replaces the static accessToken with the
                            // one returned, so a later getSDKLoginInfo sends it. mUser is not
                            // replaced here.
                            accessToken= paccessToken;
                            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLink","true");
                        } else
                        {
                            String errorMsg = "linkOrLoadAccount error."
                                    + "\nuserId: " + mUser.getUserId()
                                    + "\nerrorCode: " + lcmError.getErrorCode()
                                    + "\nerrorMsg: " + lcmError.getErrorMsg()
                                    + "\nerrorType: " + lcmError.getErrorType();
                            Log.e(TAG, errorMsg);
                            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLink", String.valueOf(lcmError.getErrorCode()));
                        }
                    }
                });
            }
            }

            // The not-found reply is sent at once, while found types answer later from the SDK
            // callback.
            if (isHasLinkType == false)
            {
                UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLink", "linktype is not exists");
            }





    }

    public void  LCMLink(String linkType)
    {
        // Same lookup as LCMLinkOrLoad, but it links the social account to the current user and
        // keeps the access token unchanged.
        boolean isHasLinkType = false;

        int  nLinkCount = mLinkInfo.size();

        for(int i =0; i< nLinkCount;i++)
        {
            SocialInfo tmpInfo =  mLinkInfo.get(i);


            if (tmpInfo.getSocialType().equals(linkType))
            {
                isHasLinkType = true;
                final SocialInfo si = tmpInfo;
                mUser.linkAccount(AppActivity.this, si, new User.LinkAccountCallback()
                {
                    @Override
                    public void onComplete(String socialType,
                                           String socialAccount,
                                           LCMError lcmError)
                    {
                        if (lcmError == null)
                        {
                            String msg = "linkAccount success."
                                    + "\nsocialType: " + socialType
                                    + "\nsocialAccount: " + socialAccount;
                            Log.d("AppActivity", msg);

                            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLink","true");
                        } else
                        {
                            String errorMsg = "linkOrLoadAccount error."
                                    + "\nuserId: " + mUser.getUserId()
                                    + "\nerrorCode: " + lcmError.getErrorCode()
                                    + "\nerrorMsg: " + lcmError.getErrorMsg()
                                    + "\nerrorType: " + lcmError.getErrorType();
                            Log.e(TAG, errorMsg);
                            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLink", String.valueOf(lcmError.getErrorCode()));
                        }
                    }
                });
            }
        }

        if (isHasLinkType == false)
        {
            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLink", "linktype is not exists");
        }





    }

    public void LCMunLink()
    {
        // linkindex points at the facebook entry found by getLinkInfo. It stays -1 until such an
        // entry is seen; with no such entry there is nothing to unlink.
        if (linkindex < 0) {
            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMUnlink", "linktype is not exists");
            return;
        }
        // Unlinks only the entry at linkindex and replies "true", or the error code as a string,
        // under LCMUnlink.
        mUser.unlinkAccount(AppActivity.this,  mLinkInfo.get(linkindex), new User.UnlinkAccountCallback() {
            @Override
            public void onComplete(boolean isSuccess, LCMError lcmError) {
                if (isSuccess) {

                    UnityPlayer.UnitySendMessage(lcmListernerName, "LCMUnlink","true");


                } else {
                    String errorMsg = "LCMunLink: "
                            + "\nerrorCode: " + lcmError.getErrorCode()
                            + "\nerrorMsg: " + lcmError.getErrorMsg()
                            + "\nerrorType: " + lcmError.getErrorType();
                    Log.e(TAG, errorMsg);

                    UnityPlayer.UnitySendMessage(lcmListernerName, "LCMUnlink", String.valueOf(lcmError.getErrorCode()));
                }
            }
        });


    }

    public void LCMload(String linkType,String oneKeyStr)
    {
        // Same lookup as LCMLink, but it loads the account bound to the social entry. The
        // comparison is done from linkType, so a null linkType simply never matches.
        boolean isHasLinkType = false;

        int  nLinkCount = mLinkInfo.size();

        for(int i =0; i< nLinkCount;i++)
        {
            SocialInfo tmpInfo =  mLinkInfo.get(i);


            if (linkType != null && linkType.equals(tmpInfo.getSocialType()))
            {
                isHasLinkType = true;
                final SocialInfo si = tmpInfo;

                if ("oneTimeCode".equals(linkType)) {
                    // This writes the one-time code into the SocialInfo object held in mLinkInfo
                    // itself, so later lookups of "oneTimeCode" see it too.
                    si.setSocialAccount(oneKeyStr);
                }
                mUser.loadAccount(AppActivity.this,si,  new User.LoadAccountCallback()
                {
                    @Override
                    public void onComplete(User afterUser,
                                           User beforeUser,
                                           final String accessToken,
                                           LCMError lcmError)
                    {
                        if (lcmError == null)
                        {
                            // The SDK is resumed before Unity hears "true". The accessToken
                            // parameter shadows the static field and is not stored.
                            LCMSDK.resume(AppActivity.this);
                            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLoad","true");
                        } else
                        {
                            String errorMsg = "LCMload: "
                                    + "\nerrorCode: " + lcmError.getErrorCode()
                                    + "\nerrorMsg: " + lcmError.getErrorMsg()
                                    + "\nerrorType: " + lcmError.getErrorType();
                            Log.e(TAG, errorMsg);
                            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLoad", String.valueOf(lcmError.getErrorCode()));
                        }
                    }
                });
            }
        }

        if (isHasLinkType == false)
        {
            UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLoad", "linktype is not exists");
        }


    }

    /**
     * 初始化计费点, 并恢复未完成的订单
     */
    void initPayItem() {
        // Loads the purchasable bundles and, only when that succeeds, asks the SDK to recover
        // unfinished orders for them. Recovery results are only logged and are not forwarded to
        // Unity.
        VCBundle.getAsList(AppActivity.this, new VCBundle.VCBundleCallback() {
            @Override
            public void onComplete(List<VCBundle> vcBundleList, LCMError lcmError) {
                if (lcmError == null) {
                    AppActivity.this.vcBundleList = vcBundleList;
                    Log.d(TAG, "init vcBundleList");
                    LCMSDK.recover(AppActivity.this,
                            AppActivity.this.vcBundleList,
                            new LCMSDK.OnRepayListener() {
                        @Override
                        public void onComplete(String transactionId, JSONObject jo) {
                            Log.i(TAG, "storeRepay success");
                            Log.i(TAG, "transactionId:" + transactionId);
                            Log.i(TAG, "orderId:" + jo.optString("orderId"));
                            Log.i(TAG, "developerPayload:" + jo.optString("developerPayload"));
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.i(TAG, "repay--errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                        }
                    });
                }
            }
        });
    }

    private void dissmissOnSessionErrorDialog() {
        // Closes the retry dialog only if one exists and is still showing.
        if (onSessionErrorDialog != null && onSessionErrorDialog.isShowing()) {
            onSessionErrorDialog.dismiss();
        }
    }





    //应用生命周期回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        Proxy.start(this);
        getWindow().takeSurface(null);
        // Opaque 32-bit pixel format for the activity's window.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        R = ResourceManager.getInstance(this);

        // From here on, the static entry points reach this instance.
        mainActivity = this;

        // Resets the per-activity balance, link index, login flag and retry flag every time the
        // activity is created.
        lmoney = 0;
        linkindex = -1;
        isLogin = false;
        isReTry = true;

        // The WeChat API object must exist before onshareWx runs, because that method calls it
        // without a null check.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);

        // mWeiboShareAPI is assigned here and used by onshareWb, sendMessage and onNewIntent, so
        // all three depend on onCreate having run.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WB_APP_ID);
        mWeiboShareAPI.registerApp();

        application = (LCMApplication) this.getApplication();

        Proxy.setTMCPListener(new WSPXStatusListener());

        // One handler serves every SDK event. It is created before any LCMSDK.init, because
        // LCMinit and the retries all pass this field.
        eventHandler = new LCMSDK.EventHandler()
        {
            // Any open retry dialog is dismissed before the SDK's own activation UI is shown.
            @Override
            public void onActivation(LCMActivation lcmActivation) {
                Log.d(TAG, "onActivation. activation:" + lcmActivation);
                dissmissOnSessionErrorDialog();
                lcmActivation.showDefaultUI();
            }

            // On success it marks the SDK as initialized, which enables lifecycle forwarding,
            // hides the splash and lets the SDK continue. On failure it retries once silently, and
            // after that asks the user.
            @Override
            public void onInitComplete(LCMInitializer lcmInitialization) {

                final LCMError error = lcmInitialization.getLcmError();
                if (error == null) {
                    // 处理成功初始化.
                    isLcmInit = true;

                    lcmInitialization.hideSplash();

                    lcmInitialization.continueProcessing();
                } else {

                    AppActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // 初始化失败. 作出错误处理.
                            String msg = csNetWorkRetry;
                            // The changed message is used only by the dialog branch. The silent
                            // retry ignores it.
                            if (error.getErrorType() == LCMError.ErrorType.AUTH_STORE_ACCOUNT_ERROR) {
                                msg = "认证失败. 重试?";
                            }

                            try {

                                // Sequence: the first failure clears isReInit and re-inits. The
                                // second failure shows the dialog, where confirm sets isReInit
                                // back to true and re-inits, so the next failure retries silently
                                // again, and "no" finishes the activity.
                                if (isReInit)
                                {
                                    isReInit = false;
                                    AppActivity.this.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            LCMSDK.init(AppActivity.this, eventHandler);

                                        }
                                    });
                                }else {
                                    onSessionErrorDialog = new AlertDialog.Builder(AppActivity.this)
                                            .setTitle(csInfo)
                                            .setMessage(msg)
                                            .setPositiveButton(csOK, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    isReInit = true;
                                                    LCMSDK.init(AppActivity.this, eventHandler);
                                                    dialog.dismiss();


                                                }
                                            }).setNegativeButton(csNo, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    AppActivity.this.finish();
                                                }
                                            }).create();

                                    // The dialog cannot be cancelled, so the user must pick a
                                    // button and one of the two paths always runs.
                                    onSessionErrorDialog.setCancelable(false);
                                    onSessionErrorDialog.show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // Stores the token and user, sends Unity the login payload, and then starts the
            // asynchronous loads that payment and linking need: announcements, bundles, balance
            // visibility and link info.
            @Override
            public void onLoginComplete(String s, User user) {

                AppActivity.accessToken = s;
                mUser = user;

                String usrjson =  getUserJson(user);

                String decodedAccessToken = getDeCodeAccessToken(s);

                Log.e(TAG, "usrjson:" + usrjson);
                Log.e(TAG, "decodedAccessToken:" + decodedAccessToken);

                String storetype = user.getStoreAccount().getStoreType();

                // Example payload: token "t" and store type "s" give
                // "t#user#{json}#decodedAccessToken#<decoded>#storetype#s". Unity splits on these
                // exact markers, so they must not change.
                lastOnSessionUpdate = s + "#user#" + usrjson+ "#decodedAccessToken#" + decodedAccessToken + "#storetype#"+storetype;

                LCMSDK.checkAnnouncement();

                initPayItem();
				setBalanceVisible();

              // Sent before the bundle list and link info callbacks may have arrived, so Unity
              // should not start payments or links right away.
              UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLoginComplete", lastOnSessionUpdate);



                mUser.getLinkInfo(AppActivity.this, new User.GetLinkInfoCallback() {
                    @Override
                    public void onComplete(List<SocialInfo> list, LCMError lcmError) {
                        if (lcmError == null) {
                            Log.d(TAG, "getLinkInfo success");
                            mLinkInfo = list;


                            int  nlinkCount = mLinkInfo.size();

                            for(int i =0; i< nlinkCount;i++)
                            {
                               SocialInfo info =mLinkInfo.get(i);
                                Log.d(TAG, "linkType:"+ info.getSocialType());

                                // The loop does not break, so the last "facebook" entry wins. If
                                // the new list has none, linkindex keeps whatever value it had
                                // before.
                                if (info.getSocialType().equals("facebook"))
                                {
                                    linkindex = i;
                                    Log.d(TAG, "linkAccount" + info.getSocialAccount());
                                }

                            }
                            // The balance refresh and isLogin=true happen only when link info
                            // loads successfully. A failure here leaves isLogin unchanged.
                            updateBalance();


                            isLogin = true;

                        } else {
                            String errorMsg = "getLinkInfo failed."
                                    + "\nerrorCode:" + lcmError.getErrorCode()
                                    + "\nerrorMsg:" + lcmError.getErrorMsg();
                            Log.e(TAG, errorMsg);
                        }
                    }


                });


                AppActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });

            }

            // finish is called first, then System.exit(0) ends the whole process, so no code after
            // this runs.
            @Override
            public void onQuitComplete(String extra)
            {
                Log.d(TAG, "onQuitComplete:" + extra);
                AppActivity.this.finish();
                System.exit(0);
            }

            // Clears the id beans, tells Unity to restart, resets role data to the defaults and
            // immediately starts a new login.
            @Override
            public void onLogoutComplete(String s) {
                Log.d(TAG, "onLogoutComplete:" + s);
                mIdBeanList = null;
                UnityPlayer.UnitySendMessage(lcmListernerName, "RestartGame", "");
                ResetLCMExtraObj();
                LCMSDK.login();
            }

            // Pre-login announcements are always shown. Post-login ones are shown only when there
            // is no error, and the two known error types are just logged.
            @Override
            public void onAnnouncement(LCMAnnouncement lcmAnnouncement) {
                Log.d(TAG, "onAnnouncement. announcement:" + lcmAnnouncement);
                if (lcmAnnouncement.isBeforeLoginAnnouncement()) {
                    // 登录前公告.


                    lcmAnnouncement.showDefaultUI(new LCMAnnouncement.AnnouncementCallback() {
                        @Override
                        public void onDismiss() {
                            // 公告窗口已关闭. 不做处理.
                        }
                    });
                } else {
                    // 登录后公告.
                    if (lcmAnnouncement.getLCMError() != null) {
                        // 公告有问题. 根据错误类型记录日志.
                        if (lcmAnnouncement.getLCMError().getErrorType() == LCMError.ErrorType.ANNOUNCEMENT_NONE_ERROR) {
                            Log.d(TAG, "No announcement");
                        } else if(lcmAnnouncement.getLCMError().getErrorType() == LCMError.ErrorType.ANNOUNCEMENT_ERROR) {
                            Log.d(TAG, "Check announcement error");
                        }
                    } else {

                        lcmAnnouncement.showDefaultUI(new LCMAnnouncement.AnnouncementCallback() {
                            @Override
                            public void onDismiss() {
                                // 公告窗口已关闭. 不做处理.
                            }
                        });

                    }
                }
            }

            // Builds the same payload as onLoginComplete and refreshes the balance. It does not
            // reload bundles, link info or announcements, so these keep their values from the last
            // login.
            @Override
            public void onSessionUpdate(String accessToken, final User user)
            {

                AppActivity.accessToken = accessToken;
                mUser = user;

                final String usrjson = getUserJson(user);

                final String decodedAccessToken = getDeCodeAccessToken(accessToken);

                Log.e(TAG, "usrjson:" + usrjson);
                Log.e(TAG, "decodedAccessToken:" + decodedAccessToken);

                String storetype =  user.getStoreAccount().getStoreType();

                lastOnSessionUpdate = accessToken + "#user#" + usrjson + "#decodedAccessToken#" + decodedAccessToken + "#storetype#"+storetype;

                //进入游戏
                UnityPlayer.UnitySendMessage(lcmListernerName, "LCMLoginComplete", lastOnSessionUpdate);

                updateBalance();

            }


            // Three branches. A session-occupied error only logs. Freeze errors show a dialog that
            // closes the activity. All other errors clear the stored payload and retry login.
            @Override
            public void onSessionError(LCMError error) {

                dissmissOnSessionErrorDialog();

                lastOnSessionError = "errorCode: " + error.getErrorCode() +"\nerrorMsg: " + error.getErrorMsg() +"\nerrorType: " +error.getErrorType();
                Log.e(TAG, lastOnSessionError);

                if (error.getErrorType() == LCMError.ErrorType.AUTH_SESSION_OCCUPIED)
                {
                    // 会话被占用, 不做处理.
                } else if ((error.getErrorType() == LCMError.ErrorType.AUTH_USER_FREEZE_TEMPORARY || error
                        .getErrorType() == LCMError.ErrorType.AUTH_USER_FREEZE_PERMANENT)) {
                    String msg;

                        switch (error.getErrorType()) {
                            case AUTH_USER_FREEZE_TEMPORARY:
                                msg = R.getString("freezing_temporary");
                                break;
                            case AUTH_USER_FREEZE_PERMANENT:
                                msg = R.getString("freezing_permanent");
                                break;
                            default:

                                msg = R.getString("freezing_temporary");
                                break;
                        }

                        // Title, message, button text and icon are all looked up by name in
                        // ResourceManager. Closing the dialog finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);

                        builder.setTitle(R.getString("freezing_message"));

                        builder.setMessage(R.getString("freezing_txt")+msg);

                        builder.setIcon(R.getDrawableForId("ic_launcher"));


                        builder.setPositiveButton(R.getString("freezing_close"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppActivity.this.finish();
                            }
                        }).create().show();

                } else
                {
                    // For this error type, a dialog that finishes the activity is shown, and the
                    // retry logic below still runs after it.
                    if (error.getErrorType() == LCMError.ErrorType.AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
                        builder.setTitle("账号错误");
                        builder.setMessage("无Google账号, 请登录Google账号");
                        builder.setPositiveButton(csOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                AppActivity.this.finish();
                            }
                        });
                        builder.show();
                    }

                AppActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cleared on the UI thread, so a payload built in between by
                        // onSessionUpdate could be wiped by this Runnable.
                        lastOnSessionUpdate = "";
                    }
                });

                AppActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        // 会话出错. 重新登录或询问是否重试.
                        String msg = csNetWorkRetry;
                        if (error.getErrorType() == LCMError.ErrorType.AUTH_STORE_CREDENTIAL_ERROR)
                        {
                            msg = "认证失败. 重试?";
                        }

                        try {
                            // Once logged in, every session error re-logs in at once, with no
                            // limit. Before that, one silent retry is allowed, then a
                            // non-cancellable dialog where "yes" restores isReTry and retries and
                            // "no" finishes the activity.
                            if (isLogin ==true)
                            {

                                LCMSDK.login();

                            }else if(isReTry)
                            {
                                isReTry = false;
                                AppActivity.this.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {

                                        LCMSDK.login();
                                    }
                                });

                            }else
                            {

                                onSessionErrorDialog = new AlertDialog.Builder(AppActivity.this)
                                        .setTitle(csInfo)
                                        .setMessage(msg)
                                        .setPositiveButton(csYes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                isReTry = true;

                                                LCMSDK.login();

                                                dialog.dismiss();

                                            }
                                        }).setNegativeButton(csNo, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                AppActivity.this.finish();
                                            }
                                        }).create();

                                onSessionErrorDialog.setCancelable(false);
                                onSessionErrorDialog.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                }

            }

            @Override
            public void onUpdate(LCMUpdater updater)
            {
                Log.d(TAG, "onUpdate. updater:" + updater.toString());
                // Always shows the SDK's default update UI.
                updater.showDefaultUI();
            }

            @Override
            public void onRemoteMessage(String s, String s1)
            {
                remoteInfo tmpInfo = new remoteInfo();
                tmpInfo.msg = s;
                tmpInfo.extra = s1;

                Gson js = new Gson();
                // Wrapped as {"msg":...,"extra":...}. The posted Runnable reads the field when it
                // runs, so two quick messages can both send the later one.
                lastOnRemoteMessage = js.toJson(tmpInfo);

                Log.d(TAG, lastOnRemoteMessage);

                AppActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        UnityPlayer.UnitySendMessage(lcmListernerName, "remoteMessage",lastOnRemoteMessage);
                    }
                });

            }
        };


        // Only for one specific package name does the activity start SDK init by itself. Otherwise
        // Unity must call SDKinit.
        pkName = this.getPackageName();

        if (pkName.equals("com.sydelix.g13002001.baidu"))
        {
            LCMinit();
        }

    }

    /**
     * Unlike the other lifecycle overrides, LCMSDK.onDestroy runs even when init never succeeded.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (isLcmInit) {
            Log.d(TAG, "isLcmInit,destory");

        }
            LCMSDK.onDestroy(this);


    }

    /**
     * This override and the next four forward to LCMSDK only after a successful init, because
     * isLcmInit gates each call.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (isLcmInit) {
            LCMSDK.onRestart(this);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (isLcmInit) {
            LCMSDK.pause(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (isLcmInit) {
            LCMSDK.onStop(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isLcmInit) {
            LCMSDK.resume(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (isLcmInit) {
            LCMSDK.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Permission results always go to the SDK, even before init, because LCMinit's permission
     * registration needs them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        LCMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    private void requestWritePermission()
    {
    }


    /**
     * Compresses to PNG, a lossless format for which the quality value 100 is ignored. With
     * needRecycle the source bitmap is recycled after compression, so the caller must not use it
     * again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, for example "img" followed by digits.
        // A null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.getDrawableForId("app_icon"));
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    /**
     * The Weibo response is handled first and reaches onResponse. The SDK sees the intent only
     * after a successful init.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("WeiBoShare","onnewintent");
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);

        if (isLcmInit)
        {
            LCMSDK.onNewIntent(this, intent);
        }
    }

    /**
     * Uses a multi-message request when the client reports a support level of at least 10351, and
     * a single-message request otherwise. An unsupported client gets only a toast and no Unity
     * message.
     */
    private void sendMessage(boolean hasImage, Bitmap mImage) {
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351 ){
                sendMultiMessage(hasImage, mImage);
            } else {
                sendSingleMessage(hasImage, mImage);
            }
        } else {
            Toast.makeText(this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(boolean hasImage, Bitmap mImage) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only the image is attached. No text object is set, and the request's transaction id is
        // the current time in milliseconds.
        if (hasImage) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(mImage);
            weiboMessage.imageObject = imageObject;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this,request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendSingleMessage(boolean hasImage, Bitmap mImage) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();

        // Same as the multi-message path, but the image goes into the single mediaObject slot.
        if (hasImage) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(mImage);
            weiboMessage.mediaObject = imageObject;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this,request);


    }


    // 微博分享接口实例
    private IWeiboShareAPI  mWeiboShareAPI = null;

    /**
     * Success sends WeiBoShareResult "true" and failure sends "false". Cancel only shows a toast
     * with no Unity message, and a null response or any other code does nothing.
     */
    @Override
    public void onResponse( BaseResponse baseResp ) {
        Log.d("WeiBoShare","onResponse");

        if( baseResp != null ){
            switch( baseResp.errCode ){
                case WBConstants.ErrorCode.ERR_OK:

                    UnityPlayer.UnitySendMessage(lcmListernerName, "WeiBoShareResult", "true");
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:

                    Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();

                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    UnityPlayer.UnitySendMessage(lcmListernerName, "WeiBoShareResult", "false");

                    Toast.makeText(this, "分享失败" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }


}
