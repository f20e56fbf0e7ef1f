/*
 * Runs the tourist account screen by swapping sliding panels inside one layout: a welcome panel,
 * an upgrade form that binds the tourist to an account whose username passes a phone check, a
 * captcha panel, a pay panel and a real-name panel. The integer mode records which panel path is
 * active and decides what back, confirm and cancel do. Network calls go through SdkLoader helpers
 * with callback listeners, and the verification-code send runs in an AsyncTask that hands panel
 * changes back through uiHandler. Exits either write a JSON result into ApiClient.pendingResults
 * under callingPid and wake the waiter on its lock, or hand off to ApiClient or the payment
 * activity and then finish.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.model.ChannelInfo;
import com.obratix.android.model.LicenseAgreementStore;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ConfigRegistry;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProfileCardHelper;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils2;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class TouristActivity extends BaseActivity {
    /**
     * Created in the constructor with no Looper argument, so it binds to the looper of the
     * constructing thread. The send-code task posts to it from its worker thread: what 1001 opens
     * the captcha panel and 1002 the upgrade panel, so those view changes run in handleMessage and
     * not on the worker.
     */
    Handler uiHandler;
    ProfileCardHelper profileCardHelper;
    /**
     * Numeric names for mode values; the methods below compare and assign mode with bare literals
     * of these same numbers.
     */
    private final int STATE_TOURIST = 0;
    private final int STATE_UPGRADE = 1;
    private final int STATE_BIND = 2;
    private final int STATE_REAL_NAME = 3;
    /**
     * Panel path: 0 is set by showLoginPanel, 1 by showUpgradePanel coming from 0 or 101, 2 by
     * showPayPanel, 101 by showCaptchaPanel coming from 1, 102 by showUpgradePanel coming from 2
     * or 103, and 103 by showCaptchaPanel coming from 102. onBackPressed, cancelPayment, the
     * confirm button and upgradeListener all branch on it.
     */
    int mode;
    private final int STATE_PAY = 4;
    private Button changePasswordButton;
    private Button upgradeButton;
    TouristLoginCache touristManager;
    TouristUserParceable touristUser;
    private View loginPanel;
    private View upgradePanel;
    private View captchaPanel;
    private View accountPanel;
    private View passwordPanel;
    private View sidePanel;
    private View upgradeInfoPanel;
    private ImageButton backButton;
    private ImageButton menuButton;
    private TextView titleText;
    private TextView nicknameText;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private View rootLayout;
    EditText usernameInput;
    EditText passwordInput;
    private final int STATE_UPGRADE_CAPTCHA = 101;
    private final int STATE_PAY_CAPTCHA = 102;
    private final int STATE_PAY_PENDING = 103;
    /**
     * Filled by submitUpgrade: username is the trimmed username input and password is the trimmed
     * verifyCodeInput text. Both are reused later by the confirm button for sendLoginResult or
     * login, and username also goes into the CollectApi logging calls.
     */
    String username;
    String password;
    /**
     * Set to 3 by showRealNamePanel and back to 0 by showLoginPanel. While it is 3, onBackPressed
     * only shows a toast.
     */
    int authStep;
    EditText verifyCodeInput;
    Button sendCodeButton;
    /**
     * Set to the activity itself in the constructor so that anonymous listeners and the AsyncTask
     * can pass a Context without writing TouristActivity.this.
     */
    Context context;
    /**
     * Created on the first showUpgradePanel, started after a successful code send, and cancelled
     * and nulled in onDestroy.
     */
    FormUtils.CountdownHelper countdownHelper;
    private boolean mainVariable;
    private Button switchAccountButton;
    private TextView nicknameLabel;
    private TextView bindAccountLink;
    private TextView loginLink;
    ImageButton clearUsernameButton;
    ImageButton clearPasswordButton;
    CheckBoxAgreeLayout agreementCheckBox;
    private Button bindSubmitButton;
    private Button captchaSubmitButton;
    EditText captchaInput;
    ImageView captchaImage;
    /**
     * Intent extras read in onCreate. After a successful pay-flow login they are passed as-is to
     * PayPalHelper.startPaymentActivity.
     */
    Bundle extras;
    private RelativeLayout accountSwitchLayout;
    /**
     * Set true by showCaptchaPanel and cleared by onBackPressed. A -105 error from the code send
     * shows its toast only while this is true, and then clears it.
     */
    boolean captchaShown;
    private TextView userTitleText;
    private View realNamePanel;
    private View mainPanel;
    private View changePasswordPanel;
    private ImageButton clearOldPasswordButton;
    private ImageButton clearNewPasswordButton;
    private Button passwordSubmitButton;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    /**
     * Request code for LicenseAgreementActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private static int REQUEST_CODE_LICENSE = 9001;
    CollectApi loginClient;
    /**
     * Read from the "CallingPid" extra. Bundle.getInt yields 0 when that key is absent. It is the
     * key into ApiClient.pendingResults and ApiClient.resultLocks, and it is also passed to
     * sendSwitchAccount and sendLoginResult.
     */
    int callingPid;

    public TouristActivity() {
        this.context = this;
        this.mainVariable = false;
        this.captchaShown = false;
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        TouristActivity.this.showCaptchaPanel();
                        break;
                    case 1002:
                        TouristActivity.this.showUpgradePanel();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends the uid and both inputs through submitRealName. The changePasswordButton listener
     * calls it only after checkRealNameInput accepts the inputs. On success both fields are
     * emptied and showPasswordPanel brings up the panel whose confirm button,
     * passwordSubmitButton, decides how the activity ends.
     */
    final void changePassword() {
        String userId = String.valueOf(this.touristUser.uid);
        // replaceAll(" ", "") removes every plain space, inner ones included: "ab c " becomes
        // "abc". Tabs and other whitespace stay.
        String oldPassword = this.oldPasswordInput.getText().toString().replaceAll(" ", "");
        String newPassword = this.newPasswordInput.getText().toString().replaceAll(" ", "");

        SdkLoader.screenHelper.submitRealName(userId, oldPassword, newPassword, new SimpleTaskCallBackListener(this.context) {
            @Override
            public void onFailed(Bundle data) {
                String errorMsg = data.getString("message");
                ToastUtils2.show(TouristActivity.this.context, errorMsg);
            }

            @Override
            public void onSuccess(Bundle data) {
                TouristActivity.this.oldPasswordInput.setText("");
                TouristActivity.this.newPasswordInput.setText("");
                TouristActivity.this.showPasswordPanel();
            }
        });
    }

    /**
     * Brings in changePasswordPanel over mainPanel with one animation each. Only changePassword's
     * success callback calls it.
     */
    final void showPasswordPanel() {
        this.changePasswordPanel.setVisibility(View.VISIBLE);

        this.enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        this.exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);

        this.mainPanel.setAnimation(this.enterAnimation);
        this.changePasswordPanel.setAnimation(this.exitAnimation);

        this.enterAnimation.start();
        this.exitAnimation.start();

        this.mainPanel.setVisibility(View.GONE);
    }

    /**
     * Locks the user into real-name entry: authStep 3 makes onBackPressed refuse, and both title
     * buttons are hidden. changePasswordPanel is reset to hidden and mainPanel to visible, so the
     * form always opens on its input step even after an earlier success.
     */
    private void showRealNamePanel() {
        this.sidePanel.setVisibility(View.VISIBLE);
        this.loginPanel.setVisibility(View.GONE);
        this.realNamePanel.setVisibility(View.VISIBLE);
        this.changePasswordPanel.setVisibility(View.GONE);
        this.mainPanel.setVisibility(View.VISIBLE);
        this.titleText.setText("实名认证");

        this.enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        this.exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);

        this.upgradePanel.setAnimation(this.enterAnimation);
        this.realNamePanel.setAnimation(this.exitAnimation);

        this.enterAnimation.start();
        this.exitAnimation.start();

        this.menuButton.setVisibility(View.INVISIBLE);
        this.backButton.setVisibility(View.GONE);

        this.upgradeInfoPanel.setVisibility(View.GONE);
        this.upgradePanel.setVisibility(View.GONE);

        this.authStep = 3;
    }

    /**
     * The nicknameText null check doubles as a first-call flag, so the views are looked up and the
     * click listener is attached only once. The tourist user is also loaded only on that first
     * call.
     */
    private void showPayPanel() {
        if (this.nicknameText == null) {
            this.nicknameText = (TextView) this.findViewById(ResourceIds.ViewIds.obratixTouristPayName);
            this.upgradeButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixIdTouristPayUp);

            this.touristUser = this.touristManager.getTouristUser();

            String displayName;
            // Display name falls back to the numeric uid when the nickname is empty, for example
            // uid 5012 with no nickname shows "5012".
            if (!TextUtils.isEmpty(this.touristUser.nickname)) {
                displayName = this.touristUser.nickname;
            }
            else {
                displayName = String.valueOf(this.touristUser.uid);
            }

            this.nicknameText.setText(displayName);
            this.upgradeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.showUpgradePanel();
                }
            });
        }

        this.accountPanel.setVisibility(View.VISIBLE);
        // Mode 2 makes the back button route to cancelPayment. It also makes showUpgradePanel move
        // the flow into 102.
        this.mode = 2;
        this.titleText.setText("");
        this.menuButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.sidePanel.setVisibility(View.VISIBLE);

        // dip2px turns 160dp into device pixels, which makes the side panel narrower here than the
        // 260dp used by showUpgradePanel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            SdkLoader.utils.dip2px(this.context, 160.0f),
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        this.sidePanel.setLayoutParams(params);
        this.captchaPanel.setVisibility(View.GONE);
        this.upgradePanel.setVisibility(View.GONE);
        this.loginPanel.setVisibility(View.GONE);
        this.upgradeInfoPanel.setVisibility(View.GONE);
    }

    /**
     * Reached from the welcome button, the pay panel's upgrade button, message 1002 after a code
     * send, and back from a captcha panel. It first wires the form lazily, then animates from the
     * panel that mode names and moves mode into the upgrade flow.
     */
    final void showUpgradePanel() {
        this.upgradePanel.setVisibility(View.VISIBLE);

        // usernameInput being null marks the first show, so every listener below is registered
        // once and the same countdownHelper is reused afterwards.
        if (this.usernameInput == null) {
            this.usernameInput = (EditText) this.findViewById(ResourceIds.ViewIds.obratixEditUsernameBind);
            this.passwordInput = (EditText) this.findViewById(ResourceIds.ViewIds.obratixEditCaptchaBind);
            this.verifyCodeInput = (EditText) this.findViewById(ResourceIds.ViewIds.obratixEditPasswordBind);
            this.clearUsernameButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.obratixBindUsernameDel);
            this.clearPasswordButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.obratixBindCaptchaDel);
            this.agreementCheckBox = (CheckBoxAgreeLayout) this.findViewById(ResourceIds.ViewIds.obratixIdCheckboxAgreeLayoutTouristBind);
            this.bindSubmitButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixSubmitBind);
            this.sendCodeButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixIdBindObtain);
            this.usernameInput.setOnTouchListener(new FormUtils.TouchClearListener(this.usernameInput, this.clearUsernameButton));
            this.usernameInput.setOnFocusChangeListener(new FormUtils.FocusClearListener(this.clearUsernameButton));
            this.usernameInput.addTextChangedListener(new FormUtils.ClearButtonWatcher(this.clearUsernameButton));
            this.passwordInput.setOnTouchListener(new FormUtils.TouchClearListener(this.passwordInput, this.clearPasswordButton));
            this.passwordInput.setOnFocusChangeListener(new FormUtils.FocusClearListener(this.clearPasswordButton));
            this.passwordInput.addTextChangedListener(new FormUtils.ClearButtonWatcher(this.clearPasswordButton));
            // verifyCodeInput has no clear button of its own; gaining focus hides the clear
            // buttons of the other two fields.
            this.verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        TouristActivity.this.clearUsernameButton.setVisibility(View.GONE);
                        TouristActivity.this.clearPasswordButton.setVisibility(View.GONE);
                    }
                }
            });
            this.clearUsernameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.usernameInput.setText("");
                }
            });
            this.clearPasswordButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.passwordInput.setText("");
                }
            });
            this.agreementCheckBox.setButtonOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.showAgreement();
                }
            });
            this.bindSubmitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // checkRegisterForm receives the three inputs and the agreement state;
                    // submitUpgrade runs only when it returns true.
                    if (FormUtils.checkRegisterForm(TouristActivity.this.context, TouristActivity.this.usernameInput, TouristActivity.this.passwordInput, TouristActivity.this.verifyCodeInput, TouristActivity.this.agreementCheckBox.isChecked())) {
                        TouristActivity.this.submitUpgrade();
                    }
                }
            });
            this.countdownHelper = new FormUtils.CountdownHelper(this.sendCodeButton);
            // Clickability is turned off once a send starts and is restored in the task's
            // onPostExecute, whether the send worked or not.
            this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (FormUtils.checkPhoneInput(TouristActivity.this.context, TouristActivity.this.usernameInput)) {
                        TouristActivity.this.sendCaptcha(TouristActivity.this.usernameInput, "", "");
                        TouristActivity.this.sendCodeButton.setClickable(false);
                    }
                }
            });
        }

        // From the welcome panel (0) mode becomes 1; from a captcha panel the flow it came from
        // resumes (101 becomes 1, 103 becomes 102); from the pay panel (2) mode becomes 102. Modes
        // 1 and 102 match no branch, so mode and the title buttons stay as they are.
        if (this.mode == 0) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            loginPanel.setAnimation(enterAnimation);
            upgradePanel.setAnimation(exitAnimation);
            enterAnimation.start();
            exitAnimation.start();
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            mode = 1;
        }
        else if (this.mode == 101) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            upgradePanel.setAnimation(enterAnimation);
            captchaPanel.setAnimation(exitAnimation);
            enterAnimation.start();
            exitAnimation.start();
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            mode = 1;
        }
        else if (this.mode == 103) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            upgradePanel.setAnimation(enterAnimation);
            captchaPanel.setAnimation(exitAnimation);
            enterAnimation.start();
            exitAnimation.start();
            // In the pay flow the back button stays visible and the menu button is hidden, so the
            // title bar leads to cancelPayment and not onBackPressed.
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
            mode = 102;
        }
        else if (this.mode == 2) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            upgradePanel.setAnimation(enterAnimation);
            accountPanel.setAnimation(exitAnimation);
            mode = 102;
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        }

        titleText.setText("升级");
        upgradeInfoPanel.setVisibility(View.VISIBLE);
        sidePanel.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            SdkLoader.utils.dip2px(context, 260.0f),
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        sidePanel.setLayoutParams(params);

        loginPanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        accountPanel.setVisibility(View.GONE);

        // The password and code fields are emptied on every show, but the username is kept, so
        // returning after a code send or a captcha still holds the number.
        passwordInput.setText("");
        verifyCodeInput.setText("");
    }

    /**
     * The panels slide only when leaving the upgrade form (mode 1). Resetting mode and authStep to
     * 0 sends the next back press to the license and result branch of onBackPressed.
     */
    private void showLoginPanel() {
        loginPanel.setVisibility(View.VISIBLE);

        if (this.mode == 1) {
            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            loginPanel.setAnimation(enterAnimation);
            upgradePanel.setAnimation(exitAnimation);
            enterAnimation.start();
            exitAnimation.start();
        }

        upgradeInfoPanel.setVisibility(View.GONE);
        sidePanel.setVisibility(View.GONE);
        upgradePanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        accountPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.VISIBLE);
        this.authStep = 0;
        this.mode = 0;
    }

    /**
     * Shown through message 1001 after a -105 send error. If the panel is already visible, as on a
     * repeated -105, the method only reloads the image. Otherwise it shows the panel, moves mode
     * from 1 to 101 or from 102 to 103, and leaves any other mode unchanged.
     */
    final void showCaptchaPanel() {
        this.captchaShown = true;

        if (this.captchaInput == null) {
            this.captchaInput = (EditText) this.findViewById(ResourceIds.ViewIds.obratixCaptchaEdit);
            this.captchaImage = (ImageView) this.findViewById(ResourceIds.ViewIds.obratixCaptchaImg);
            this.captchaSubmitButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixCaptchaLogin);
            this.captchaImage.setOnClickListener(new FormUtils.SafeClickListener() {
                public void click(View v) {
                    TouristActivity.this.doGetCaptcha(TouristActivity.this.captchaImage);
                }
            });
            this.captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String code = TouristActivity.this.captchaInput.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils2.show(TouristActivity.this.context, "请输入验证码");
                    } else {
                        // The code is upper-cased with the default locale, for example "ab3x"
                        // becomes "AB3X", and is sent with usernameInput. The loading dialog shown
                        // here is dismissed in the task's onPostExecute.
                        String upperCode = code.toUpperCase(Locale.getDefault());
                        LogUtils.d("captcha", upperCode);
                        LoadingDialog.show(TouristActivity.this.context, null, "数据发送中，请稍候...", true, false);
                        TouristActivity.this.sendCaptcha(TouristActivity.this.usernameInput, upperCode, "");
                    }
                }
            });
        }

        // Emptied on every entry, including a refresh, so a rejected code is never resubmitted.
        this.captchaInput.setText("");

        if (this.captchaPanel.getVisibility() == View.VISIBLE) {
            doGetCaptcha(this.captchaImage);
        } else {
            this.captchaPanel.setVisibility(View.VISIBLE);
            this.sidePanel.setVisibility(View.VISIBLE);
            // ColorDrawable(-1) is opaque white (ARGB 0xFFFFFFFF) and covers the old image while
            // performClick fires the image listener to fetch a new captcha.
            this.captchaImage.setImageDrawable(new ColorDrawable(-1));
            this.titleText.setText("验证");
            this.captchaImage.performClick();

            enterAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            exitAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            captchaPanel.setAnimation(exitAnimation);
            upgradePanel.setAnimation(enterAnimation);

            if (this.mode == 1) {
                this.mode = STATE_UPGRADE_CAPTCHA;
            }
            else if (this.mode == 102) {
                this.mode = 103;
            }

            enterAnimation.start();
            exitAnimation.start();

            upgradeInfoPanel.setVisibility(View.GONE);
            upgradePanel.setVisibility(View.GONE);
            accountPanel.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The third argument to bindAccount is the passwordInput text and the fifth is the
     * verifyCodeInput text. this.username and this.password keep the first and the last of these
     * for the confirm step. upgradeListener handles the outcome.
     */
    final void submitUpgrade() {
        this.username = this.usernameInput.getText().toString().trim();
        // The distributor id is the code of the country entry at selectedCountryIndex, so that
        // index must lie inside countryList.
        String distributorId = String.valueOf(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getCode());
        String password = this.passwordInput.getText().toString().trim();
        String token = this.touristUser.access_token;
        this.password = this.verifyCodeInput.getText().toString().trim();

        upgradeListener listener = new upgradeListener(context);
        SdkLoader.screenHelper.bindAccount(this.username, distributorId, password, token, this.password, listener);
    }

    /**
     * Shows the real-name panel only when the config flag equals 1. Otherwise the confirm step for
     * the current flow runs at once.
     */
    final void checkRealNameAuth() {
        if (ApiConfig.getInstance().getGuestUpdateRealnameVerified() == 1) {
            showRealNamePanel();
        } else {
            this.passwordSubmitButton.performClick();
        }
    }

    /**
     * Builds the success payload from touristUser, with "result" as the string "1" and the display
     * name falling back to the uid. If a put throws, the exception is only logged and the fields
     * added so far are still delivered.
     */
    private void returnUserResult() {
        JSONObject resultJson = new JSONObject();
        String userId = String.valueOf(this.touristUser.uid);
        String token = this.touristUser.access_token;
        String expireIn = String.valueOf(this.touristUser.expire_in);
        String refreshToken = this.touristUser.access_token;

        String displayName;
        if (!TextUtils.isEmpty(this.touristUser.nickname)) {
            displayName = this.touristUser.nickname;
        }
        else {
            displayName = "" + this.touristUser.uid;
        }

        try {
            resultJson.put("result", "1");
            resultJson.put("uid", userId);
            resultJson.put("username", displayName);
            resultJson.put("nickname", displayName);
            resultJson.put("access_token", token);
            resultJson.put("expire_times", expireIn);
            resultJson.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        this.finishWithResult(resultJson);
    }

    /**
     * Does nothing outside modes 102 and 2, so the back button has no effect on other panels. It
     * reports "result" -1 as a number with error_code 6001.
     */
    final void cancelPayment() {
        if (this.mode == 102 || this.mode == 2) {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("result", -1);
                resultJson.put("error_msg", "用户取消支付");
                resultJson.put("error_code", 6001);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            finishWithResult(resultJson);
        }
    }

    /**
     * view supplies the trimmed username. captchaCode is "" for a first send from sendCodeButton
     * and the upper-cased code when the captcha panel submits.
     */
    protected void sendCaptcha(final TextView view, final String captchaCode, final String extraParam) {
        final String username = view.getText().toString().trim();
        final String distributorId = String.valueOf(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getCode());

        new AsyncTask<String, String, String>() {
            // Runs on the AsyncTask worker thread, so sendVerifyCode may block. Toasts go through
            // publishProgress and panel changes through uiHandler.
            private String doSend(String... params) {
                try {
                    SdkLoader.authApi.sendVerifyCode(TouristActivity.this.context, username, distributorId, captchaCode, extraParam);
                    publishProgress(new String[] { "已发送验证码" });
                    Message message = new Message();
                    message.what = 1002;
                    TouristActivity.this.uiHandler.sendMessage(message);
                    // Both callers here pass usernameInput, so every successful send starts the
                    // countdown.
                    if (view == TouristActivity.this.usernameInput) {
                        TouristActivity.this.countdownHelper.start();
                    }
                } catch (ObraTixExceptionCode e) {
                    // -105 always reopens the captcha panel through 1001. The first -105 arrives
                    // with captchaShown false and shows no toast. A second -105 while the panel is
                    // up toasts the error text, clears the flag, and the panel then only refreshes
                    // its image and sets the flag again.
                    if (e.mCode == -105) {
                        if (TouristActivity.this.captchaShown) {
                            TouristActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    String msg = ObraTixExceptionCode.getErrorMessage(-105);
                                    ToastUtils2.show(TouristActivity.this.context, msg);
                                }
                            });
                            TouristActivity.this.captchaShown = false;
                        }
                        Message message = new Message();
                        message.what = 1001;
                        TouristActivity.this.uiHandler.sendMessage(message);
                    } else {
                        int errorCode = e.mCode;
                        String errorMsg = e.getMessage();
                        // Code -1 keeps the exception's own message; any other code is replaced by
                        // its text from getErrorMessage.
                        if (e.mCode != -1) {
                            errorMsg = ObraTixExceptionCode.getErrorMessage(errorCode);
                        }
                        publishProgress(new String[] { "获取验证码失败，" + errorMsg });
                    }
                }
                return null;
            }

            // Runs on the UI thread after every send, successful or not.
            protected void onSendFinished(String result) {
                LoadingDialog.dismiss();
                TouristActivity.this.sendCodeButton.setClickable(true);
            }

            protected void showSendMessage(String... values) {
                if (values != null) {
                    ToastUtils2.showMessage(TouristActivity.this.context, values[0]);
                }
            }

            @Override
            protected String doInBackground(String... params) {
                return doSend(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onSendFinished(result);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                showSendMessage(values);
            }
        }.execute(new String[0]);
    }

    /**
     * A null result skips the put, but the waiter is still woken and the activity still finishes.
     */
    protected void finishWithResult(JSONObject result) {
        if (result != null) {
            ApiClient.pendingResults.put(this.callingPid, result.toString());
        }

        // When no lock is registered for callingPid, synchronizing on null throws a
        // NullPointerException. The catch absorbs it, so finish still runs.
        Integer lock = (Integer) ApiClient.resultLocks.get(this.callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 returns the tourist result. 1004 clears both the user and tourist sessions and
        // reports error 6002. Any other result code leaves the activity open.
        if (requestCode == REQUEST_CODE_LICENSE) {
            if (resultCode == 1003) {
                this.returnUserResult();
            } else if (resultCode == 1004) {
                SdkLoader.utils.loginoutUser(this.context);
                SdkLoader.utils.loginoutTourist(this.context);

                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("result", -1);
                    resultJson.put("error_msg", ErrorMessages.getErrorMessage(6002));
                    resultJson.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                finishWithResult(resultJson);
            }
        }
    }

    /**
     * captchaShown is cleared before any branch runs. The chain checks the real-name lock first,
     * then steps back within the upgrade flow, then cancels in the pay flow (102 or 2). Any
     * remaining mode, such as 0 on the welcome panel, completes the tourist login. loginLink and
     * menuButton also land here.
     */
    @Override
    public void onBackPressed() {
        captchaShown = false;
        if (authStep == 3) {
            ToastUtils2.show(context, "请先完成实名认证!");
        } else if (this.mode == 4 && authStep == 4) {
            ToastUtils2.show(context, "请先完成实名认证!");
        } else if (mode == 1) {
            showLoginPanel();
        } else if (this.mode == 101 || this.mode == 103) {
            this.showUpgradePanel();
        } else if (this.mode != 102 && this.mode != 2) {
            this.touristUser = this.touristManager.getTouristUser();
            LicenseAgreementStore store = new LicenseAgreementStore(this.context);

            // A uid with no stored entry is recorded as not agreed, so isAgreed below has a value
            // to read.
            if (!store.containsAgreement("" + this.touristUser.uid)) {
                store.setAgreement("" + this.touristUser.uid, false);
            }

            // The license screen opens only when the agreement feature is on and this uid has not
            // agreed. Its result then comes back through onActivityResult.
            if (ApiConfig.getInstance().getAgreementStatus() && !store.isAgreed("" + this.touristUser.uid)) {
                Intent intent = new Intent(this.context, LicenseAgreementActivity.class);
                intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_AUTO_LOGIN");
                intent.putExtra("UID", "" + this.touristUser.uid);
                this.startActivityForResult(intent, REQUEST_CODE_LICENSE);
            } else {
                this.returnUserResult();
            }
        } else {
            this.cancelPayment();
        }
    }

    /**
     * The real-name views at the end are bound on every launch. The extras branch above them picks
     * the first panel, fills SdkInfo and callingPid, and wires the title buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.obratixActivityTourist);

        this.rootLayout = this.findViewById(ResourceIds.ViewIds.obratixTouristMainLayout);

        this.touristManager = new TouristLoginCache(this.context);
        this.sidePanel = this.findViewById(ResourceIds.ViewIds.obratixTitleLayout);
        this.upgradeInfoPanel = this.findViewById(ResourceIds.ViewIds.obratixAreaLayout);
        this.loginPanel = this.findViewById(ResourceIds.ViewIds.obratixTouristWelLayout);
        this.upgradePanel = this.findViewById(ResourceIds.ViewIds.obratixTouristBindLayout);
        this.captchaPanel = this.findViewById(ResourceIds.ViewIds.obratixTouristCaptchaLayout);
        this.accountPanel = this.findViewById(ResourceIds.ViewIds.obratixTouristPayLayout);

        this.realNamePanel = this.findViewById(ResourceIds.ViewIds.obratixTouristAuthLayout);
        this.backButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.obratixTitleClose);
        this.menuButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.obratixTitleBack);
        this.titleText = (TextView) this.findViewById(ResourceIds.ViewIds.obratixTitleContent);
        this.backButton.setVisibility(View.GONE);
        this.sidePanel.setVisibility(View.GONE);

        this.mainVariable = ApiConfig.getInstance().isRealnameEnabled();
        this.extras = this.getIntent().getExtras();

        if (this.extras != null) {
            // "tourist" opens the welcome panel and "touristpay" the pay panel. Any other value
            // shows neither panel but still runs the setup below.
            if (this.extras.getString("intent").equals("tourist")) {
                this.bindAccountLink = (TextView) this.findViewById(ResourceIds.ViewIds.obratixIdTouristSwitch);
                this.nicknameLabel = (TextView) this.findViewById(ResourceIds.ViewIds.obratixTouristName);
                this.loginLink = (TextView) this.findViewById(ResourceIds.ViewIds.obratixIdTouristEnter);
                this.switchAccountButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixIdTouristWelUp);

                this.touristUser = this.touristManager.getTouristUser();
                if (this.touristUser != null) {
                    String displayName;
                    if (!TextUtils.isEmpty(this.touristUser.nickname)) {
                        displayName = this.touristUser.nickname;
                    } else {
                        displayName = "" + this.touristUser.uid;
                    }
                    this.nicknameLabel.setText(displayName);
                }

                this.bindAccountLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SdkLoader.utils.loginout(TouristActivity.this.context);
                        new ApiClient((Activity) TouristActivity.this.context).sendSwitchAccount(TouristActivity.this.callingPid);
                        TouristActivity.this.finish();
                    }
                });

                this.loginLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TouristActivity.this.onBackPressed();
                    }
                });

                this.switchAccountButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TouristActivity.this.showUpgradePanel();
                    }
                });

                this.showLoginPanel();
            } else if (this.extras.getString("intent").equals("touristpay")) {
                this.showPayPanel();
            }

            try {
                // These values land in static SdkInfo fields that later code reads, such as the
                // CollectApi built after a failed pay-flow login. A failure here is only logged.
                SdkInfo.appKey = this.extras.getString("appId");
                SdkInfo.distributorId = this.extras.getString("channel");
                SdkInfo.apiHost = this.extras.getString("serverId");
                SdkInfo.gameId = this.extras.getString("merchantId");
                SdkInfo.deviceId = this.extras.getString("key");
                SdkInfo.appSecret = this.extras.getString("appKey");
                this.callingPid = Integer.valueOf(this.extras.getInt("CallingPid"));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }

            this.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.onBackPressed();
                }
            });

            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.cancelPayment();
                }
            });

            this.accountSwitchLayout = (RelativeLayout) this.findViewById(ResourceIds.ViewIds.obratixIdRegAreaRl);
            this.userTitleText = (TextView) this.findViewById(ResourceIds.ViewIds.obratixIdRegAreaName);
            // The area label starts with the name of countryList entry 0.
            this.userTitleText.setText(((ChannelInfo) ConfigRegistry.countryList.get(0)).getName());

            this.profileCardHelper = new ProfileCardHelper(this.context, this.userTitleText, this.sidePanel, this.rootLayout, this.sidePanel);

            this.accountSwitchLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TouristActivity.this.profileCardHelper.toggle();
                }
            });
        }

        this.mainPanel = this.findViewById(ResourceIds.ViewIds.authSubmitLayout);
        this.changePasswordPanel = this.findViewById(ResourceIds.ViewIds.authSuccessLayout);
        this.oldPasswordInput = (EditText) this.findViewById(ResourceIds.ViewIds.obratixEditAuthenticationName);
        this.newPasswordInput = (EditText) this.findViewById(ResourceIds.ViewIds.obratixEditAuthenticationIdNumber);
        this.changePasswordButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixAuthenticationSubmit);
        this.clearOldPasswordButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.obratixAuthenticationNameDel);
        this.clearNewPasswordButton = (ImageButton) this.findViewById(ResourceIds.ViewIds.obratixAuthenticationIdNumberDel);
        this.passwordSubmitButton = (Button) this.findViewById(ResourceIds.ViewIds.bagamesdkAuthSuccessComfirm);

        this.oldPasswordInput.addTextChangedListener(new FormUtils.ClearButtonWatcher(this.clearOldPasswordButton));
        this.oldPasswordInput.setOnTouchListener(new FormUtils.TouchClearListener(this.oldPasswordInput, this.clearOldPasswordButton));
        this.oldPasswordInput.setOnFocusChangeListener(new FormUtils.FocusClearListener(this.clearOldPasswordButton));
        this.newPasswordInput.addTextChangedListener(new FormUtils.ClearButtonWatcher(this.clearNewPasswordButton));
        this.newPasswordInput.setOnTouchListener(new FormUtils.TouchClearListener(this.newPasswordInput, this.clearNewPasswordButton));
        this.newPasswordInput.setOnFocusChangeListener(new FormUtils.FocusClearListener(this.clearNewPasswordButton));

        this.clearOldPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TouristActivity.this.oldPasswordInput.setText("");
            }
        });

        this.clearNewPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TouristActivity.this.newPasswordInput.setText("");
            }
        });

        this.changePasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (FormUtils.checkRealNameInput(TouristActivity.this.context, TouristActivity.this.oldPasswordInput, TouristActivity.this.newPasswordInput)) {
                    TouristActivity.this.changePassword();
                }
            }
        });

        // Confirm dispatch by mode. checkRealNameAuth also clicks this button when real-name entry
        // is skipped. Mode 1 hands the bound credentials to ApiClient.sendLoginResult. Mode 102
        // logs in before payment. Mode 4, or authStep 3 with mode 0, returns the tourist result.
        // Any other state does nothing.
        this.passwordSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TouristActivity.this.mode == 1) {
                    ApiClient client = new ApiClient((Activity) TouristActivity.this.context);
                    client.sendLoginResult(TouristActivity.this.callingPid, TouristActivity.this.username, TouristActivity.this.password);
                    TouristActivity.this.finish();
                } else if (TouristActivity.this.mode == 102) {
                    // Logs in with the credentials kept by submitUpgrade. A failure is logged with
                    // its e_code and then cancelPayment reports 6001, because mode is still 102.
                    SdkLoader.screenHelper.login(TouristActivity.this.username, TouristActivity.this.password, "", "", new SimpleTaskCallBackListener(TouristActivity.this.context) {
                        @Override
                        public void onFailed(Bundle response) {
                            int errorCode = response.getInt("e_code", -1);
                            response.getString("message");
                            ToastUtils2.show(TouristActivity.this.context, "退出游戏重新登录" + errorCode);
                            TouristActivity.this.loginClient = new CollectApi(TouristActivity.this.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
                            TouristActivity.this.loginClient.logLogin(1, TouristActivity.this.username, errorCode);
                            TouristActivity.this.cancelPayment();
                        }

                        @Override
                        public void onSuccess(Bundle response) {
                            ObraTixAuth auth = (ObraTixAuth) response.getParcelable("auth");
                            // When the response carries no auth parcel, nothing is stored and the
                            // screen stays open.
                            if (auth != null) {
                                SdkLoader.activityHelper.saveLoginUser(auth, TouristActivity.this.username, TouristActivity.this.password);
                                UserParcelable userParcelable = new UserParcelable();
                                userParcelable.username = TouristActivity.this.username;
                                userParcelable.password = TouristActivity.this.password;
                                SdkLoader.activityHelper.storeAccount(userParcelable, auth);
                                PayPalHelper.startPaymentActivity(TouristActivity.this, TouristActivity.this.extras);
                                TouristActivity.this.finish();
                            }
                        }
                    });
                } else if (TouristActivity.this.mode == 4) {
                    TouristActivity.this.touristUser = TouristActivity.this.touristManager.getTouristUser();
                    JSONObject resultJson = new JSONObject();
                    String userId = String.valueOf(TouristActivity.this.touristUser.uid);
                    String token = TouristActivity.this.touristUser.access_token;
                    String expireIn = String.valueOf(TouristActivity.this.touristUser.expire_in);
                    String refreshToken = TouristActivity.this.touristUser.access_token;

                    String displayName;
                    if (!TextUtils.isEmpty(TouristActivity.this.touristUser.nickname)) {
                        displayName = TouristActivity.this.touristUser.nickname;
                    } else {
                        displayName = "" + TouristActivity.this.touristUser.uid;
                    }

                    try {
                        resultJson.put("result", "1");
                        resultJson.put("uid", userId);
                        resultJson.put("username", displayName);
                        resultJson.put("nickname", displayName);
                        resultJson.put("access_token", token);
                        resultJson.put("expire_times", expireIn);
                        resultJson.put("refresh_token", refreshToken);
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    TouristActivity.this.finishWithResult(resultJson);
                } else if (TouristActivity.this.authStep == 3 && TouristActivity.this.mode == 0) {
                    TouristActivity.this.touristUser = TouristActivity.this.touristManager.getTouristUser();
                    JSONObject resultJson = new JSONObject();
                    String userId = String.valueOf(TouristActivity.this.touristUser.uid);
                    String token = TouristActivity.this.touristUser.access_token;
                    String expireIn = String.valueOf(TouristActivity.this.touristUser.expire_in);
                    String refreshToken = TouristActivity.this.touristUser.access_token;

                    String displayName;
                    if (!TextUtils.isEmpty(TouristActivity.this.touristUser.nickname)) {
                        displayName = TouristActivity.this.touristUser.nickname;
                    } else {
                        displayName = "" + TouristActivity.this.touristUser.uid;
                    }

                    try {
                        resultJson.put("result", "1");
                        resultJson.put("uid", userId);
                        resultJson.put("username", displayName);
                        resultJson.put("nickname", displayName);
                        resultJson.put("access_token", token);
                        resultJson.put("expire_times", expireIn);
                        resultJson.put("refresh_token", refreshToken);
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    TouristActivity.this.finishWithResult(resultJson);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        if (this.uiHandler != null) {
            // Drops any 1001 or 1002 message queued by a send task that finished late, so no panel
            // code runs after destroy.
            this.uiHandler.removeCallbacksAndMessages(null);
        }

        if (this.countdownHelper != null) {
            this.countdownHelper.cancel();
            this.countdownHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the bindAccount result from submitUpgrade. A failure toasts the message and logs a
     * retry with status 1 and the e_code, where -1 means the key is missing.
     */
    class upgradeListener extends SimpleTaskCallBackListener {
        protected upgradeListener(Context context) {
            super(context);
        }

        @Override
        public void onFailed(Bundle response) {
            int errorCode = response.getInt("e_code", -1);
            String errorMsg = response.getString("message");
            ToastUtils2.show(TouristActivity.this.context, errorMsg);
            TouristActivity.this.loginClient = new CollectApi(TouristActivity.this.context);
            TouristActivity.this.loginClient.logRetry(1, TouristActivity.this.username, errorCode);
        }

        @Override
        public void onSuccess(Bundle response) {
            // On success the session and the cached tourist user are cleared before anything else.
            // In modes 1 and 102 the real-name check follows; other modes stop after the clearing.
            SdkLoader.activityHelper.clearSession();
            TouristActivity.this.touristManager.clearTouristUser();

            // Only the mode 1 path logs a retry with status 0 and shows the upgrade toast before
            // checkRealNameAuth.
            if (TouristActivity.this.mode == 1) {
                TouristActivity.this.loginClient = new CollectApi(TouristActivity.this.context);
                TouristActivity.this.loginClient.logRetry(0, TouristActivity.this.username, 0);
                ToastUtils2.show(TouristActivity.this.context, "升级成功");
                TouristActivity.this.checkRealNameAuth();
            } else if (TouristActivity.this.mode == 102) {
                TouristActivity.this.checkRealNameAuth();
            }
        }
    }
}
