/*
 * Starts a WeChat account link. The constructor sets up logging and the string lookup, and
 * getSocialAccount checks its arguments before handing the app id and callback to the shared
 * SPWeChatUtil. The result arrives later through that callback, and the lifecycle hooks only log.
 */
package com.sydelix.lcm.socialprovider.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatSocialProvider {
  private static final String TAG = WechatSocialProvider.class.getSimpleName();
  private static SPResource R;

  private OnGetSocialAccount onGetSocialAccount;

  public WechatSocialProvider(Activity activity) {
    SPLog.init(activity);
    R = SPResource.getInstance(activity);
  }

  public void getSocialAccount(Activity activity, String socialAppid,
      OnGetSocialAccount onGetSocialAccount) {
    SPLog.d(TAG, "invoke getSocialAccount()");
    this.onGetSocialAccount = onGetSocialAccount;

    // Each null case is reported where it can be: through the callback when only the activity is
    // missing, as a toast when only the callback is missing, and to the log when both are missing.
    if (activity == null && onGetSocialAccount != null) {
      onGetSocialAccount.onGetSocialAccountError(ErrorCode.PARAM_ERROR,
          "activity could not be null.");
    } else if (activity != null && onGetSocialAccount == null) {
      SPWeChatUtil.showLongToast(activity, "onGetSocialAccount could not be null.");
    } else if (activity == null && onGetSocialAccount == null) {
      SPLog.e(TAG, "both activity and onGetSocialAccount counld not be null.");
    } else {
      doLink(activity, socialAppid, onGetSocialAccount);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    SPLog.d(TAG, "onActivityResult");
  }

  public void onSaveInstanceState(Activity activity, Bundle outState) {
    SPLog.d(TAG, "onSaveInstanceState");
  }

  public void onResume(Activity activity) {
    SPLog.d(TAG, "onResume");
  }

  public void onPause(Activity activity) {
    SPLog.d(TAG, "onPause");
  }

  private void doLink(Activity activity, String socialAppid,
      final OnGetSocialAccount onGetSocialAccount) {
    SPLog.d(TAG, "do link to wechat ...");
    // Order matters here: the app id is set before the API handle is built from it, and the handle
    // must exist before authorization checks whether WeChat is installed.
    SPWeChatUtil.getInstance(activity).setWxAppId(socialAppid);
    SPWeChatUtil.getInstance(activity).initWxApi();
    SPWeChatUtil.getInstance(activity).authorization(onGetSocialAccount);
  }
  
  /**
   * These codes are passed as the first argument of onGetSocialAccountError, alongside WeChat's
   * own BaseResp codes.
   */
  public static class ErrorCode {
    public static int PARAM_ERROR = 701;
    public static int LOGIN_FAILED = 702;
    public static int FETCH_USER_INFO_FAILED = 703;
    public static int LOGIN_CANCELED = 704;
    public static int CALLBACK_ERROR = 705;
  }
}
