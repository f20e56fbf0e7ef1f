/*
 * Runs the WeChat OAuth login step through one shared instance. Callers set the app id, create the
 * IWXAPI handle, then call authorization, which stores the callback and either sends a SendAuth
 * request with scope snsapi_userinfo or reports an error when the WeChat app is missing. The reply
 * arrives later through the static doWXLink, fed a BaseResp. A static flag set when the request is
 * sent lets it handle one reply per request. On success the auth code is wrapped in JSON under
 * "userId" and passed to the stored callback; every other outcome goes to the callback's error
 * method.
 */
package com.sydelix.lcm.socialprovider.wechat;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SPWeChatUtil {
  private static final String TAG = SPWeChatUtil.class.getSimpleName();

  public static final String WECHAT_APP_ID = "wechatAppId";

  private static SPWeChatUtil instance = null;

  private String APP_ID;

  private Activity mActivity;

  public void initWxApi() {
    initWx();
  }

  /**
   * Set when an auth request is sent and cleared by doWXLink, so doWXLink acts on a reply only
   * while a request from this class is pending; it is static because doWXLink has no instance.
   */
  private static boolean isFrmeHere = false;

  /**
   * Static so the static doWXLink can reach the callback stored by the most recent authorization
   * call.
   */
  private static OnGetSocialAccount mOnGetSocialAccount;
  
  private IWXAPI api;

  /**
   * Reassigned whenever an instance is constructed; used to look up toast strings by name.
   */
  private static SPResource R;

  private SPWeChatUtil(Activity activity) {
    SPLog.d(TAG, "Instantiate " + TAG);
    mActivity = activity;
    R = SPResource.getInstance(activity);
  }

  /**
   * Created once. Later calls return the same instance, rebound to the given activity.
   */
  public static SPWeChatUtil getInstance(Activity activity) {
    if (instance == null) {
      instance = new SPWeChatUtil(activity);
    } else {
      instance.mActivity = activity;
    }
    return instance;
  }

  public void authorization(OnGetSocialAccount onGetSocialAccount) {

    SPLog.d(TAG, "authorization");
    showLongToast(mActivity, R.getString("wechat_linking"));
    mOnGetSocialAccount = onGetSocialAccount;
    // api is assigned only in initWx, so initWxApi must run before this call.
    if (api.isWXAppInstalled()) {
      sendOAuthReq();
    } else {
      String errorMsg = "Can't do Wechat Auth since Wechat is not installed";
      SPLog.e(TAG, errorMsg);
      showLongToast(mActivity, R.getString("link_wechat_error_message_no_wechat") );
      // A missing WeChat app is reported with this provider's LOGIN_CANCELED code rather than a
      // BaseResp code.
      onGetSocialAccount.onGetSocialAccountError(
          WechatSocialProvider.ErrorCode.LOGIN_CANCELED, errorMsg);
    }

  }

  public OnGetSocialAccount getOnGetSocialAccount() {
    return mOnGetSocialAccount;
  }

  private void initWx() {
    // Reads APP_ID, so setWxAppId must be called first; the handle is built from the application
    // context rather than the activity.
    api = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), APP_ID, true);
  }

  private void sendOAuthReq() {
    SPLog.d(TAG, "sendOAuthReq");
    SendAuth.Req req = new SendAuth.Req();   
    req.scope="snsapi_userinfo";
    api.sendReq(req);
    isFrmeHere = true;

  }

  public IWXAPI getWxApi() {
    return api;
  }

  public String getWxAppId() {
    return APP_ID;
  }

  public void setWxAppId(String appId) {
    APP_ID = appId;
  }

  /**
   * Returns true whenever a request was pending, whatever the result code, and false when the
   * reply was not consumed here. The flag is cleared before the callback runs, so a second
   * delivery of the same reply returns false.
   */
  public static boolean doWXLink(BaseResp resp, Activity activity) {
    SPLog.d(TAG, "doWXLink()");
    boolean isProcess = false;
    SPLog.d(TAG, "BaseResp,erorCode:" + resp.errCode + ",errStr:" + resp.errStr + ",transaction:"
        + resp.transaction + ",openId:" + resp.openId);
    if (isFrmeHere) {
      // Here is from Wechat client
      SPLog.d(TAG, "Preparing come back from wechat client!");
      isFrmeHere = false;
      isProcess = true;
      String result;
      switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          result = "Auth denied";
          SPLog.d(TAG, result);
          if (mOnGetSocialAccount != null) {
            mOnGetSocialAccount.onGetSocialAccountError(BaseResp.ErrCode.ERR_AUTH_DENIED, result);
          } else {
            result = "mOnGetSocialAccount cannot be null!";
            SPLog.e(TAG, result);
          }
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          result = "User canceled";
          SPLog.d(TAG, result);
          if (mOnGetSocialAccount != null) {
            mOnGetSocialAccount.onGetSocialAccountError(BaseResp.ErrCode.ERR_USER_CANCEL, result);
          } else {
            result = "mOnGetSocialAccount cannot be null!";
            SPLog.e(TAG, result);
          }
          break;
        case BaseResp.ErrCode.ERR_OK:
          result = "Success";
          SPLog.d(TAG, result);
          // The cast assumes that a successful reply came from the SendAuth request sent by
          // sendOAuthReq.
          String code = ((SendAuth.Resp) resp).code;
          
          SPLog.d(TAG, "code:" + code);
          
          JSONObject socialInfoJson;
          try {
            socialInfoJson = new JSONObject();
            // The value stored under "userId" is the auth code from the response.
            socialInfoJson.put("userId", code);
            
            if (mOnGetSocialAccount != null) {
              mOnGetSocialAccount.onGetSocialAccountSuccess(socialInfoJson);
            } else {
              result = "mOnGetSocialAccount cannot be null!";
              SPLog.e(TAG, result);
            }
            
          } catch (JSONException e) {
            result = "Get wechat code error!";
            SPLog.e(TAG, result, e);
            mOnGetSocialAccount.onGetSocialAccountError(
                WechatSocialProvider.ErrorCode.FETCH_USER_INFO_FAILED, result);
          }

          break;
        default:
          result = "Unknow error";
          SPLog.d(TAG, result);
          if (mOnGetSocialAccount != null) {
            mOnGetSocialAccount.onGetSocialAccountError(0, result);
          } else {
            result = "mOnGetSocialAccount cannot be null!";
            SPLog.e(TAG, result);
          }
          break;
      }
    }
    return isProcess;
  }

  public static void showLongToast(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

  public static void showLongToast(Context context, int msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

  public static void showShortToast(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  public static void showShortToast(Context context, int msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

}
