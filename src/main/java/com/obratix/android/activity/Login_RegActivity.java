package com.obratix.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.SdkLoader;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.BiliLoginChecker;
import com.obratix.android.api.AccountSyncThread;
import com.obratix.android.api.CollectApi;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.model.ChannelInfo;
import com.obratix.android.model.CouponInfo;
import com.obratix.android.model.LicenseAgreementStore;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoStore;
import com.obratix.android.model.UsernameListCache;
import com.obratix.android.utils.ConfigRegistry;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.HidePwdTransMethod;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.LoginStatus;
import com.obratix.android.utils.ProfileCardHelper;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils2;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.SwitchImg;
import com.obratix.android.widget.UserAutoViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.AdapterView;
import com.obratix.android.api.AuthRefreshTask;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.TouristRefreshTask;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import java.io.IOException;
import org.apache.http.HttpException;

public class Login_RegActivity extends BaseActivity {
    public static final int LOGIN_AUTH_NOT_VERIFIED = 0;
    public static final int LOGIN_AUTH_VERIFIED = 1;

    /**
     * Rebuilt before each log call with the uid known at that moment, often an empty string when
     * no account exists yet. It therefore carries no state from one logged event to the next.
     */
    CollectApi collectApi;
    /**
     * Read from the CallingPid extra in onCreate. It keys ApiClient.resultMap and
     * ApiClient.lockMap in finishWithJson and is the id passed to sendCancel and sendSuccess, so
     * every outcome is tied to the process that launched this activity.
     */
    private int callingPid;
    /**
     * Holds 2001 or 2002, copied from the result of request 1001 in onActivityResult.
     * finishWithAutoLogin fills the account fields only for 2001, so with 2002 the caller receives
     * an empty JSON object.
     */
    private int resultCode = 0;

    /**
     * Entry mode: 0 after showLoginView, 1 for a register launch, 4 when the one-click screen is
     * shown at start. onBackPressed consults it once no state-specific rule applies, and
     * showPhoneRegister uses it to pick which of the two title buttons is visible.
     */
    int pageMode;
    /**
     * Current screen. Besides the named constants, the value 3 marks the activation screen set by
     * showActivationView, and the callbacks compare it against plain numbers such as 1, 103, 104
     * and 105 and assign 8 and 9 directly, so renumbering a constant also means updating those
     * numbers.
     */
    int currentState;
    /**
     * Values below 100 are full screens; 101 to 105 are the captcha screen entered from one
     * particular screen, which lets Back return to where it was opened. Example: the captcha
     * opened from stateForgotPassword becomes stateCaptchaReset, and Back there calls
     * showForgotPasswordView.
     */
    private final int stateInitial = 0;
    private final int stateRegisterEntry = 1;
    private final int stateRegisterPhone = 2;
    private final int stateLoginCaptcha = 4;
    private final int stateBindDone = 5;
    private final int stateAccountRegister = 6;
    private final int stateForgotPassword = 7;
    private final int stateAuthNeeded = 8;
    private final int stateAuthSubmit = 9;
    private final int stateRealNameAuth = 10;
    private final int stateCaptchaLogin = 101;
    private final int stateCaptchaAccount = 102;
    private final int stateCaptchaReset = 103;
    private final int stateCaptchaRegister = 104;
    private final int stateCaptchaPhone = 105;
    private final int stateTip = 106;
    private final int stateSwitchUser = 1006;

    /**
     * Screen containers inside the single content view. Each show method makes its target visible,
     * attaches and starts the slide pair, then sets the containers it knows about to GONE, so a
     * newly added screen must be hidden in every show method that can run while it is visible.
     */
    private View mainLayout;
    private View accountLoginLayout;
    private View activateLayout;
    private View tipContainer;
    View loginFormLayout;
    private View registerFormLayout;
    private View accountRegisterLayout;
    private View captchaResetLayout;
    private View authBlockLayout;
    private View noticeLayout;
    private View phoneLoginLayout;
    private View phoneRegisterLayout;
    View authLayout;
    private View tipLayout;
    View captchaLayout;

    private TextView headerText;
    private TextView titleText;
    private TextView contentText;
    private TextView detailText;
    private TextView otherRegisterText;
    private TextView switchUserText;
    private TextView touristLoginText;
    private TextView forgotPasswordText;

    private RelativeLayout areaLayout;
    TextView areaNameText;

    private ImageButton clearRegisterUserButton;
    private ImageButton backIconButton;
    private ImageButton closeButton;
    ImageButton clearRegisterAccountButton;
    ImageButton clearPasswordButton;

    private Button registerSubmitButton;
    private Button quickLoginButton;
    private Button loginButton;
    private Button registerButton;
    private Button activateButton;
    private Button resendButton;
    private Button confirmButton;
    private Button backButton;
    Button sendCodeButton;
    Button sendPhoneCodeButton;
    private Button captchaConfirmButton;

    private TextView phoneNumberText;
    /**
     * The register, reset and real-name fields are package-visible because the listener and
     * callback classes read and clear them through their activity reference.
     */
    EditText registerAccountEdit;
    EditText accountEdit;
    EditText passwordEdit;
    EditText registerUserEdit;
    private EditText registerPwdEdit;
    private EditText nicknameEdit;
    EditText phoneEdit;
    EditText registerPasswordEdit;
    /**
     * Bound lazily by the first showCaptchaView together with captchaImage and
     * captchaConfirmButton; null until then.
     */
    EditText captchaEdit;
    /**
     * Null until showForgotPasswordView first runs, which tests it to bind the reset views and
     * listeners only once. SmsCodeCallback compares its view against this field by reference to
     * decide whether resetCountDownTimer starts.
     */
    EditText resetPhoneEdit;
    EditText resetCodeEdit;
    EditText resetNewPasswordEdit;
    EditText realNameEdit;
    EditText idNumberEdit;
    private EditText activationCodeEdit;

    private Button getResetCodeButton;
    private Button resetSubmitButton;
    private Button realNameSubmitButton;
    private Button realNameSkipButton;

    private ImageButton clearAccountButton;
    ImageButton clearResetPhoneButton;
    ImageButton clearResetCodeButton;
    private ImageButton clearRealNameButton;
    private ImageButton clearIdNumberButton;

    /**
     * showCaptchaView calls performClick on this image after blanking it, which runs the
     * CaptchaClickListener attached to it.
     */
    ImageView captchaImage;

    private View realNameIntroLayout;
    private View realNameFormLayout;

    /**
     * Built on the first showAccountDropdown and reused afterwards; onDestroy dismisses it and
     * sets it back to null.
     */
    PopupWindow userListPopup;
    private APScrollView loginScrollView;
    APScrollView registerScrollView;

    SwitchImg switchImage;
    private CheckBox rememberPasswordBox;
    private CheckBoxAgreeLayout unameAgreeLayout;
    CheckBoxAgreeLayout registerAgreementLayout;
    private UserinfoStore cacheStore;
    private UserinfoCache userinfoCache;
    UserAutoViewAdapter userAutoAdapter;
    /**
     * Snapshot of the stored usernames taken when the popup is first built. Later openings reuse
     * the adapter list, which only shrinks through UserDeleteClickListener, so names saved after
     * that first opening do not appear in the list.
     */
    private List savedUserNames;
    private Map savedPasswords;

    /**
     * Built in onCreate around the area name view, the title container and the main layout;
     * onDestroy calls release on it.
     */
    ProfileCardHelper tipManager;
    /**
     * Created with the reset views in showForgotPasswordView and started by SmsCodeCallback once a
     * code was sent for resetPhoneEdit. onDestroy cancels it and sets it to null.
     */
    CountDownTimer resetCountDownTimer;
    /**
     * SendCodeTimer created in onCreate and shared by both send-code buttons of phone
     * registration; started after a code is sent for registerAccountEdit.
     */
    FormUtils.CountDownTimerHelper countDownHelper;

    /**
     * Local cache of the logged-in user. Registration callbacks save a new record to it,
     * restoreSavedAccount reads it, and the auto-login task reads and rewrites it.
     */
    UserLoginCache userStore;
    TouristLoginCache touristStore;
    Context context;
    /**
     * The latest auth response, shared by callbacks and tasks. submitActivationCode,
     * submitFinalCode, ActivateCallback and finishWithTouristInfo all dereference it, so one of
     * the login paths must have set it before any of them runs.
     */
    ObraTixAuth authResult;
    private BiliLoginChecker authChecker;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Written only by validateRegisterInput, from the username-registration agreement box.
     */
    private boolean agreementChecked = false;
    /**
     * Taken from ApiConfig.isNamePwdRegister in onCreate; decides whether otherRegisterText is
     * visible and gets a click listener.
     */
    private boolean showRegisterEntry = true;
    /**
     * Taken from ApiConfig.isTouristRegister; initLoginViews shows and wires the tourist login
     * entry only when it is true.
     */
    private boolean touristEnabled = true;
    /**
     * From the isSwitchUser extra of a login launch; when true, the credentials
     * restoreSavedAccount filled in are cleared again right after initLoginViews.
     */
    private boolean isSwitchUser = false;

    /**
     * -1 until showLoginAuthSubmit stores the flag it is given: 1 from handleLoginAuth after a
     * form login, 2 from the delayed LoginAuthSubmitTask after result 1001.
     */
    int realNameFlag = -1;
    /**
     * Set by showCaptchaView, cleared on every Back press and after the first -105 toast in the
     * callbacks, so the captcha mismatch message appears at most once per opening of the captcha
     * screen.
     */
    boolean captchaRequired = false;

    /**
     * Launch extras. onCreate reads from them without a null check, so the launcher has to pass at
     * least CallingPid and an intent string.
     */
    private Bundle launchArguments;
    /**
     * Request code for the external SSO authorization activity started by launchBiliAuthorize;
     * onActivityResult checks it first.
     */
    private static int biliAuthRequestCode = 1000;
    /**
     * Request code for LicenseAgreementActivity; the result code that comes back decides in
     * onActivityResult which finish method runs.
     */
    static int licenseRequestCode = 9001;

    private final int bindModeOne = 1;
    private final int bindModeTwo = 2;
    private final int bindModeThree = 3;
    private final int bindModeFour = 4;

    /**
     * Credentials last typed, validated or restored. Callbacks read them to save the account and
     * as the username in log events, so each submit path assigns them before sending its request.
     */
    String inputUsername;
    String inputPassword;
    /**
     * Set only by finishWithTouristInfo. Back from the coupon screen passes it to finishWithJson,
     * which skips the result map when it is null but still wakes the waiter and finishes.
     */
    JSONObject pendingResult;
    /**
     * Stored username-to-password map behind the account dropdown; handleLoginAuth adds the typed
     * pair when remember password is checked.
     */
    UsernameListCache unamePwdStore;
    /**
     * Static, so a background refresh thread outlives this activity. cancelPendingTasks stops
     * whatever is held here before a task stores a new thread; nothing sets the field back to
     * null.
     */
    static Thread pendingAuthTaskA;
    private static Thread pendingAuthTaskB;
    static Thread pendingAuthTaskC;
    /**
     * Working user record. onCreate starts it as an empty UserParcelable, the login launch and
     * several methods reload it from UserLoginCache, and submit methods write the typed username
     * and password into it before sending a request.
     */
    UserParcelable userInfo;
    /**
     * Tourist record loaded in the login launch and by submitCaptcha. autoLoginTourist hands it to
     * TouristAutoLoginTask, so it must be non-null when that runs.
     */
    TouristUserParceable touristInfo;

    /**
     * Asks screenHelper for login configuration; LoginConfigCallback reacts only to success, by
     * refreshing the area name.
     */
    private void requestAuthConfig() {
        SdkLoader.screenHelper.requestLoginConfig(new LoginConfigCallback(this, context));
    }

    /**
     * Receives the message codes posted by callbacks and tasks (3, 1001, 1002 and 1004) so the
     * reaction runs on the handler's thread rather than on a worker thread; onDestroy removes
     * anything still queued.
     */
    Handler mainHandler = new LoginRegHandler(this);

    /**
     * Sends the phone registration with phone, selected country id, nickname, SMS code and
     * password. Only the nickname is checked here, because PhoneRegisterSubmitListener runs
     * FormUtils.checkRegisterForm on the other fields first. The typed credentials go into
     * inputUsername, inputPassword and userInfo so PhoneRegisterCallback can save and log them.
     */
    final void submitPhoneRegister() {
        String phone = registerAccountEdit.getText().toString();
        // The country id comes from ConfigRegistry.countryList at selectedCountryIndex; an index
        // outside the list makes get throw before anything is sent.
        String countryId = String.valueOf(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getId());
        String nickname = nicknameEdit.getText().toString();
        String smsCode = phoneEdit.getText().toString();
        // Trimming first rejects a nickname made only of spaces: "   " has length 0 after trim and
        // only a toast is shown.
        if (nickname.trim().length() == 0) {
            ToastUtils2.show(context, "\u8bf7\u8f93\u5165\u6635\u79f0");
        } else {
            // The phone number doubles as the username, and unlike the login path it is taken
            // untrimmed.
            inputUsername = registerAccountEdit.getText().toString();
            inputPassword = registerPasswordEdit.getText().toString();
            userInfo.username = inputUsername;
            userInfo.password = inputPassword;
            SdkLoader.screenHelper.registerByPhone(phone, countryId, nickname, smsCode, inputPassword, new PhoneRegisterCallback(this, context));
        }
    }

    /**
     * Finishes with a bare success result of "1" and no user fields; PhoneRegisterCallback uses it
     * when pageMode is not 0.
     */
    final void finishWithSuccess() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finishWithJson(obj);
    }

    /**
     * Moves from the first phone-registration step to the step that collects code, nickname and
     * password, copying the typed number into phoneNumberText. The slide pair is chosen for
     * stateRegisterEntry or stateCaptchaRegister; in any other state the animation fields are left
     * as an earlier call loaded them.
     */
    final void showPhoneCodeStep() {
        accountLoginLayout.setVisibility(View.VISIBLE);
        phoneLoginLayout.setVisibility(View.VISIBLE);
        phoneNumberText.setText(registerAccountEdit.getText().toString());
        if (currentState == stateRegisterEntry) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            phoneRegisterLayout.setAnimation(inAnimation);
            phoneLoginLayout.setAnimation(outAnimation);
        } else if (currentState == stateCaptchaRegister) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            captchaLayout.setAnimation(inAnimation);
            accountLoginLayout.setAnimation(outAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        headerText.setText("\u624b\u673a\u53f7\u6ce8\u518c");
        loginFormLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        phoneRegisterLayout.setVisibility(View.GONE);
        registerFormLayout.setVisibility(View.GONE);
        backIconButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        // Records the second step and empties its three fields, so a repeat visit such as Back
        // from its captcha screen starts blank.
        currentState = stateRegisterPhone;
        phoneEdit.setText("");
        nicknameEdit.setText("");
        registerPasswordEdit.setText("");
    }

    /**
     * Returns to the account login form from any screen: the slide pair depends on the screen
     * being left, every other container is hidden, and pageMode and currentState both reset to 0.
     * Because pageMode becomes 0, a later Back on the form finishes with the 6002 result whatever
     * mode the activity was opened in.
     */
    final void showLoginView() {
        mainLayout.setVisibility(View.VISIBLE);
        loginFormLayout.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
        if (currentState == stateRegisterEntry) {
            loginFormLayout.setAnimation(inAnimation);
            accountLoginLayout.setAnimation(outAnimation);
        } else if (currentState == 3) {
            loginFormLayout.setAnimation(inAnimation);
            activateLayout.setAnimation(outAnimation);
        } else if (currentState == stateLoginCaptcha) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            authLayout.setAnimation(inAnimation);
            loginFormLayout.setAnimation(outAnimation);
        } else if (currentState == stateForgotPassword) {
            loginFormLayout.setAnimation(inAnimation);
            captchaResetLayout.setAnimation(outAnimation);
        } else if (currentState == stateRealNameAuth) {
            authBlockLayout.setAnimation(outAnimation);
            loginFormLayout.setAnimation(inAnimation);
        } else if (currentState == stateTip) {
            noticeLayout.setAnimation(outAnimation);
            loginFormLayout.setAnimation(inAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        headerText.setText("\u767b\u5f55");
        accountLoginLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        registerFormLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        captchaResetLayout.setVisibility(View.GONE);
        authBlockLayout.setVisibility(View.GONE);
        backIconButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        // These resets are what onBackPressed relies on: state 0 with pageMode 0 is the exit point
        // of the login form.
        pageMode = 0;
        currentState = stateInitial;
    }

    /**
     * Handles Back from activation when the activity started on the one-click screen. It acts only
     * in state 3, returning to authLayout in stateLoginCaptcha; in any other state it does
     * nothing.
     */
    private void backToLoginForm() {
        if (currentState == 3) {
            authLayout.setVisibility(View.VISIBLE);
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            authLayout.setAnimation(inAnimation);
            activateLayout.setAnimation(outAnimation);
            inAnimation.start();
            outAnimation.start();
            headerText.setText("\u767b\u5f55");
            accountLoginLayout.setVisibility(View.GONE);
            activateLayout.setVisibility(View.GONE);
            loginFormLayout.setVisibility(View.GONE);
            captchaLayout.setVisibility(View.GONE);
            registerFormLayout.setVisibility(View.GONE);
            backIconButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            currentState = stateLoginCaptcha;
        }
    }

    /**
     * Shows the first phone-registration step, taking the slide pair from the screen being left:
     * account registration, the login form, the captcha opened from this step, or the second phone
     * step. With pageMode 0 closeButton is shown and backIconButton hidden, otherwise the reverse.
     */
    final void showPhoneRegister() {
        accountLoginLayout.setVisibility(View.VISIBLE);
        registerFormLayout.setVisibility(View.VISIBLE);
        phoneRegisterLayout.setVisibility(View.VISIBLE);
        if (currentState == stateAccountRegister) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            accountLoginLayout.setAnimation(inAnimation);
            accountRegisterLayout.setAnimation(outAnimation);
        } else if (currentState == stateInitial) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            loginFormLayout.setAnimation(inAnimation);
            accountLoginLayout.setAnimation(outAnimation);
        } else if (currentState == stateCaptchaPhone) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            accountLoginLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
        } else if (currentState == stateRegisterPhone) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            phoneRegisterLayout.setAnimation(inAnimation);
            phoneLoginLayout.setAnimation(outAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        headerText.setText("\u624b\u673a\u53f7\u6ce8\u518c");
        loginFormLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        phoneLoginLayout.setVisibility(View.GONE);
        if (pageMode == 0) {
            backIconButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            backIconButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
        currentState = stateRegisterEntry;
    }

    /**
     * Shows the activation screen and binds activateButton to the listener for the path that
     * reached it: stateInitial for account login, stateAuthNeeded set by TouristLoginTask,
     * stateAuthSubmit set by TouristAutoLoginTask, and any other state for the one-click path. The
     * listener is replaced on every call, so the most recent path decides what activation submits;
     * the state then becomes 3.
     */
    final void showActivationView() {
        if (mainLayout.getVisibility() == View.GONE) {
            mainLayout.setVisibility(View.VISIBLE);
        }
        activateLayout.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
        if (currentState == stateInitial) {
            loginFormLayout.setAnimation(inAnimation);
            activateButton.setOnClickListener(new LoginActivationListener(this));
        } else if (currentState == stateAuthNeeded) {
            loginFormLayout.setAnimation(inAnimation);
            activateButton.setOnClickListener(new TouristActivationListener(this));
        } else if (currentState == stateAuthSubmit) {
            loginFormLayout.setAnimation(inAnimation);
            activateButton.setOnClickListener(new TouristReloginActivationListener(this));
        } else {
            authLayout.setAnimation(inAnimation);
            activateButton.setOnClickListener(new BiliAuthActivationListener(this));
        }
        activateLayout.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        headerText.setText("\u6fc0\u6d3b");
        loginFormLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.GONE);
        registerFormLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        backIconButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        currentState = 3;
    }

    /**
     * Swaps the real-name block from its form to realNameIntroLayout, which is bound to the auth
     * success view. authBlockLayout itself stays visible and currentState is unchanged.
     */
    final void hideAuthBlock() {
        realNameIntroLayout.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
        realNameFormLayout.setAnimation(inAnimation);
        realNameIntroLayout.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        realNameFormLayout.setVisibility(View.GONE);
    }

    /**
     * Flag 2 is InputMethodManager.SHOW_FORCED. The request always names accountEdit, whichever
     * field the calling focus helper just focused.
     */
    private void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(accountEdit, 2);
    }

    /**
     * Clears the other field's focus first so only one login field holds focus when the keyboard
     * is requested.
     */
    private void focusAccountField() {
        passwordEdit.clearFocus();
        accountEdit.requestFocus();
        showKeyboard();
    }

    private void focusPasswordField() {
        accountEdit.clearFocus();
        passwordEdit.requestFocus();
        showKeyboard();
    }

    /**
     * Checks the login form in order: empty username, empty password, then
     * SdkLoader.utils.checkPassword. The first failure toasts and focuses its field, and true is
     * returned only when all three pass. As a side effect inputUsername and inputPassword hold the
     * cleaned text, for example " bob\n" becomes "bob".
     */
    final boolean validateLoginInput() {
        boolean valid = false;
        inputUsername = accountEdit.getText().toString().replace("\n", "").trim();
        inputPassword = passwordEdit.getText().toString().replace("\n", "").trim();
        if (inputUsername.length() == 0) {
            ToastUtils2.show(context, "\u8bf7\u8f93\u5165\u7528\u6237\u540d");
            focusAccountField();
        } else if (inputPassword.length() == 0) {
            ToastUtils2.show(context, "\u8bf7\u8f93\u5165\u5bc6\u7801");
            focusPasswordField();
        } else if (!SdkLoader.utils.checkPassword(inputPassword)) {
            ToastUtils2.show(context, "\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bc6\u7801");
            focusPasswordField();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Only an empty code fails; the text is not trimmed, so a code made of spaces passes.
     */
    final boolean validateActivationCode() {
        boolean valid;
        String code = activationCodeEdit.getText().toString();
        if (code.length() == 0) {
            ToastUtils2.show(context, "\u8bf7\u8f93\u5165\u6fc0\u6d3b\u7801");
            activationCodeEdit.requestFocus();
            showKeyboard();
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Opens the saved-account dropdown under accountEdit and does nothing if it is already
     * showing. The first call builds the popup, its adapter and delete handler, and fills the list
     * from the stored username map; later calls reuse all of that.
     */
    final void showAccountDropdown() {
        if (userListPopup == null || !userListPopup.isShowing()) {
            if (userListPopup == null) {
                View popupView = getLayoutInflater().inflate(ResourceIds.LayoutIds.obratixUsernameList, null);
                ListView userListView = (ListView) popupView.findViewById(ResourceIds.ViewIds.obratixIdUsernameList);
                userListView.setOnItemClickListener(new UserListItemClickListener(this));
                userAutoAdapter = new UserAutoViewAdapter(context);
                userAutoAdapter.setDelOnClickListener(new UserDeleteClickListener(this));
                userListView.setAdapter(userAutoAdapter);
                savedUserNames = new ArrayList<>();
                savedPasswords = unamePwdStore.getUnamePwdMap().mUNamepwdMap;
                for (String key : (Set<String>) savedPasswords.keySet()) {
                    savedUserNames.add(key);
                }
                userAutoAdapter.mList.addAll(savedUserNames);
                // The size is fixed when the popup is built: the account field's width and half
                // the main layout's height, so a main layout 1000 pixels tall gives a 500 pixel
                // popup. A first call before layout would fix the width at 0.
                int width = accountEdit.getWidth();
                int height = mainLayout.getHeight();
                userListPopup = new PopupWindow(popupView, width, (int) (height * 0.5f));
                // ColorDrawable(0) is a fully transparent background.
                userListPopup.setBackgroundDrawable(new ColorDrawable(0));
                userListPopup.setFocusable(true);
                userListPopup.setOutsideTouchable(false);
                // The dismiss listener sets switchImage back to SwitchImg.HIDE, so the toggle
                // matches a closed list however the popup was closed.
                userListPopup.setOnDismissListener(new UserListDismissListener(this));
            }
            // update applies any change since the last showing before the popup is anchored below
            // accountEdit again.
            userListPopup.update();
            userListPopup.showAsDropDown(accountEdit);
        }
    }

    /**
     * Does nothing before the popup exists; a real dismissal fires UserListDismissListener.
     */
    final void dismissAccountDropdown() {
        if (userListPopup != null) {
            userListPopup.dismiss();
        }
    }

    /**
     * Stops each static refresh thread that is set, treating it as an AccountSyncThread, so a new
     * refresh does not run beside an old one. The fields keep their stopped threads until a task
     * stores a replacement.
     */
    final void cancelPendingTasks() {
        if (pendingAuthTaskA != null) {
            ((AccountSyncThread) pendingAuthTaskA).stopSync();
        }
        if (pendingAuthTaskB != null) {
            ((AccountSyncThread) pendingAuthTaskB).stopSync();
        }
        if (pendingAuthTaskC != null) {
            ((AccountSyncThread) pendingAuthTaskC).stopSync();
        }
    }

    /**
     * Dismisses the loading dialog and sends a cancel notice for callingPid through ApiClient; the
     * activity itself is not finished here.
     */
    final void notifyCanceled() {
        LoadingDialog.dismiss();
        new ApiClient((Activity) context).sendCancel(callingPid);
    }

    /**
     * Moves focus from the password to the username field of username registration before showing
     * the keyboard.
     */
    private void focusRegisterAccount() {
        registerPwdEdit.clearFocus();
        registerUserEdit.requestFocus();
        showKeyboard();
    }

    private void focusRegisterPassword() {
        registerUserEdit.clearFocus();
        registerPwdEdit.requestFocus();
        showKeyboard();
    }

    /**
     * Returns focus to the username field with the same steps as focusRegisterAccount;
     * validateRegisterInput calls it when the agreement box is unchecked.
     */
    private void focusRegisterAgreement() {
        registerPwdEdit.clearFocus();
        registerUserEdit.requestFocus();
        showKeyboard();
    }

    /**
     * Shows the password-reset screen. Only stateInitial and stateCaptchaReset animate and move to
     * stateForgotPassword; from any other state both containers are made visible without changing
     * the state. The first call binds the reset views and listeners, and every call clears the
     * code and new-password fields while keeping the phone.
     */
    protected void showForgotPasswordView() {
        captchaResetLayout.setVisibility(View.VISIBLE);
        registerFormLayout.setVisibility(View.VISIBLE);
        if (currentState == stateInitial) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            captchaResetLayout.setAnimation(outAnimation);
            loginFormLayout.setAnimation(inAnimation);
            inAnimation.start();
            outAnimation.start();
            headerText.setText("\u627e\u56de\u5bc6\u7801");
            backIconButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            loginFormLayout.setVisibility(View.GONE);
            currentState = stateForgotPassword;
        } else if (currentState == stateCaptchaReset) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            captchaResetLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
            inAnimation.start();
            outAnimation.start();
            headerText.setText("\u627e\u56de\u5bc6\u7801");
            backIconButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            captchaLayout.setVisibility(View.GONE);
            currentState = stateForgotPassword;
        }
        // resetPhoneEdit doubles as the bind-once flag and stays set for the activity's lifetime.
        if (resetPhoneEdit == null) {
            resetPhoneEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditUsernameResetPwd);
            resetCodeEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditCaptchaResetPwd);
            resetNewPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditPasswordResetPwd);
            clearResetPhoneButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixResetPwdUsernameDel);
            clearResetCodeButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixResetPwdCaptchaDel);
            getResetCodeButton = (Button) findViewById(ResourceIds.ViewIds.obratixIdResetPwdObtain);
            resetSubmitButton = (Button) findViewById(ResourceIds.ViewIds.obratixDetermineResetPwd);
            resetPhoneEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearResetPhoneButton));
            resetPhoneEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearResetPhoneButton));
            resetPhoneEdit.setOnTouchListener(new FormUtils.TouchClearListener(resetPhoneEdit, clearResetPhoneButton));
            resetCodeEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearResetCodeButton));
            resetCodeEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearResetCodeButton));
            resetCodeEdit.setOnTouchListener(new FormUtils.TouchClearListener(resetCodeEdit, clearResetCodeButton));
            resetNewPasswordEdit.setOnFocusChangeListener(new ResetFocusListener(this));
            clearResetPhoneButton.setOnClickListener(new ClearResetPhoneListener(this));
            clearResetCodeButton.setOnClickListener(new ClearResetCodeListener(this));
            // This countdown drives getResetCodeButton and is the timer SmsCodeCallback starts
            // after a reset code is sent.
            resetCountDownTimer = new FormUtils.CountdownHelper(getResetCodeButton);
            // SMS type "1", an empty captcha and no extra buttons: the varargs array is empty, so
            // this click disables nothing while its request runs.
            getResetCodeButton.setOnClickListener(new Log_Reg_BtnObtion_OnClickListener(resetPhoneEdit, "", "1", resetCountDownTimer));
            resetSubmitButton.setOnClickListener(new ResetPasswordListener(this));
            HidePwdTransMethod transMethod = new HidePwdTransMethod();
            // The phone is shown through HidePwdTransMethod, while the new password is masked by
            // PasswordTransformationMethod.
            resetPhoneEdit.setTransformationMethod(transMethod);
            resetNewPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        resetCodeEdit.setText("");
        resetNewPasswordEdit.setText("");
    }

    /**
     * Requests an SMS code for the trimmed number in phoneTextView with the selected country id.
     * The view travels into SmsCodeCallback so success starts the countdown that belongs to that
     * field.
     */
    protected void requestSmsCode(TextView phoneTextView, String captcha, String type) {
        String phone = phoneTextView.getText().toString().trim();
        String countryId = String.valueOf(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getId());
        SdkLoader.screenHelper.requestSmsCode(phone, captcha, countryId, type, new SmsCodeCallback(this, context, phoneTextView));
    }

    /**
     * Sends the password reset built from the three reset fields, all trimmed, plus the selected
     * country id; AuthResultCallback handles the answer.
     */
    protected void submitRegisterForm() {
        String phone = resetPhoneEdit.getText().toString().trim();
        String newPass = resetNewPasswordEdit.getText().toString().trim();
        String smsCode = resetCodeEdit.getText().toString().trim();
        String countryId = String.valueOf(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getId());
        SdkLoader.screenHelper.resetPassword(phone, countryId, smsCode, newPass, new AuthResultCallback(this, context));
    }

    /**
     * Reloads the user from UserLoginCache, replacing userInfo, and finishes with its uid, tokens
     * and expiry. username and nickname get the same value, the nickname or else the uid: uid 42
     * with an empty nickname gives "42" for both.
     */
    final void finishWithUserInfo() {
        JSONObject obj = new JSONObject();
        userInfo = new UserLoginCache(context).getUser();
        String mid = String.valueOf(userInfo.uid);
        String userName = !TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : mid;
        try {
            obj.put("result", "1");
            obj.put("uid", mid);
            obj.put("username", userName);
            obj.put("nickname", userName);
            obj.put("access_token", userInfo.access_token);
            obj.put("expire_times", userInfo.expire_in);
            obj.put("refresh_token", userInfo.refresh_token);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithJson(obj);
    }

    /**
     * Hands the result to the waiting caller. The JSON text is stored under callingPid first, then
     * notifyAll on that pid's lock wakes the waiter, which finds the result already in place. If
     * lockMap has no entry, synchronizing on the null lock throws inside the try, the exception is
     * printed, and finish still runs.
     */
    protected void finishWithJson(JSONObject obj) {
        if (obj != null) {
            ApiClient.resultMap.put(callingPid, obj.toString());
        }
        Integer lock = (Integer) ApiClient.lockMap.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Shows username registration, sliding in from the first phone step or back from its own
     * captcha screen. Only the password field is cleared, so a typed username survives the round
     * trip.
     */
    protected void showAccountRegister() {
        accountRegisterLayout.setVisibility(View.VISIBLE);
        if (currentState == stateRegisterEntry) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            accountLoginLayout.setAnimation(inAnimation);
            accountRegisterLayout.setAnimation(outAnimation);
        } else if (currentState == stateCaptchaAccount) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToRight);
            captchaLayout.setAnimation(outAnimation);
            accountRegisterLayout.setAnimation(inAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        headerText.setText("\u8d26\u53f7\u6ce8\u518c");
        accountLoginLayout.setVisibility(View.GONE);
        registerFormLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        backIconButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        currentState = stateAccountRegister;
        registerPwdEdit.setText("");
    }

    /**
     * Opens or refreshes the captcha screen and sets captchaRequired. If it is already visible,
     * the image is only passed to doGetCaptcha. Otherwise the image is blanked and clicked, and
     * the current screen decides the next state and confirm listener: stateAccountRegister to
     * stateCaptchaAccount, stateForgotPassword to stateCaptchaReset, stateRegisterPhone to
     * stateCaptchaRegister, stateRegisterEntry to stateCaptchaPhone and stateInitial to
     * stateCaptchaLogin.
     */
    protected void showCaptchaView() {
        captchaRequired = true;
        if (captchaEdit == null) {
            captchaEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditCaptcha);
            captchaImage = (ImageView) findViewById(ResourceIds.ViewIds.obratixCaptchaImg);
            captchaConfirmButton = (Button) findViewById(ResourceIds.ViewIds.obratixCaptchaLogin);
            captchaImage.setOnClickListener(new CaptchaClickListener(this));
        }
        captchaEdit.setText("");
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            doGetCaptcha(captchaImage);
            return;
        }
        // ColorDrawable(-1) is opaque white (0xFFFFFFFF), so the previous captcha is not visible
        // while the new one is requested.
        captchaImage.setImageDrawable(new ColorDrawable(-1));
        captchaLayout.setVisibility(View.VISIBLE);
        // performClick runs the CaptchaClickListener set on the image when the views were bound.
        captchaImage.performClick();
        captchaConfirmButton.setText("\u786e\u5b9a");
        if (currentState == stateAccountRegister) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            accountRegisterLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
            currentState = stateCaptchaAccount;
            captchaConfirmButton.setOnClickListener(new CaptchaLoginListener(this));
        } else if (currentState == stateForgotPassword) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            captchaResetLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
            currentState = stateCaptchaReset;
            captchaConfirmButton.setOnClickListener(new SmsPhoneListener(this));
        } else if (currentState == stateRegisterPhone) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            accountLoginLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
            currentState = stateCaptchaRegister;
        } else if (currentState == stateRegisterEntry) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            accountLoginLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
            currentState = stateCaptchaPhone;
            captchaConfirmButton.setOnClickListener(new SmsRegisterListener(this));
        } else if (currentState == stateInitial) {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
            loginFormLayout.setAnimation(inAnimation);
            captchaLayout.setAnimation(outAnimation);
            currentState = stateCaptchaLogin;
            captchaConfirmButton.setOnClickListener(new CaptchaPhoneListener(this));
        }
        inAnimation.start();
        outAnimation.start();
        headerText.setText("\u9a8c\u8bc1");
        loginFormLayout.setVisibility(View.GONE);
        registerFormLayout.setVisibility(View.GONE);
        captchaResetLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        accountLoginLayout.setVisibility(View.GONE);
        backIconButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Validates username registration in a fixed order: empty name,
     * SdkLoader.utils.checkAccount4Bili must pass, checkAccountQQ and checkPhone must both fail,
     * then empty password, checkPassword, and finally the agreement box. Each failure toasts and
     * focuses a field; inputUsername and inputPassword keep the cleaned text either way.
     */
    protected boolean validateRegisterInput() {
        boolean valid = false;
        inputUsername = registerUserEdit.getText().toString().replace("\n", "").trim();
        inputPassword = registerPwdEdit.getText().toString().replace("\n", "").trim();
        if (inputUsername.length() == 0) {
            ToastUtils2.show(context, "\u8bf7\u8f93\u5165\u7528\u6237\u540d");
            focusRegisterAccount();
        } else if (!SdkLoader.utils.checkAccount4Bili(inputUsername)) {
            ToastUtils2.show(context, "\u7528\u6237\u540d\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7528\u6237\u540d");
            focusRegisterAccount();
        } else if (SdkLoader.utils.checkAccountQQ(inputUsername)) {
            ToastUtils2.show(context, "\u8bf7\u4e0d\u8981\u4f7f\u75289-11\u4f4d\u7eaf\u6570\u5b57\u7528\u6237\u540d");
            focusRegisterAccount();
        } else if (SdkLoader.utils.checkPhone(inputUsername)) {
            ToastUtils2.show(context, "\u8bf7\u4e0d\u8981\u4f7f\u7528\u7535\u8bdd\u4f5c\u4e3a\u7528\u6237\u540d");
            focusRegisterAccount();
        } else if (inputPassword.length() == 0) {
            ToastUtils2.show(context, "\u8bf7\u8f93\u5165\u5bc6\u7801");
            focusRegisterPassword();
        } else if (!SdkLoader.utils.checkPassword(inputPassword)) {
            ToastUtils2.show(context, "\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bc6\u7801");
            focusRegisterPassword();
        } else {
            agreementChecked = unameAgreeLayout.isChecked();
            if (!agreementChecked) {
                ToastUtils2.show(context, "\u60a8\u6ca1\u6709\u540c\u610f\u6211\u4eec\u7684\u670d\u52a1\u6761\u6b3e");
                focusRegisterAgreement();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Sends the account login with the raw field text, untrimmed even though validateLoginInput
     * checked trimmed copies, together with userInfo's current uid and token; BindLoginCallback
     * handles the answer.
     */
    final void submitLogin() {
        inputUsername = accountEdit.getText().toString();
        inputPassword = passwordEdit.getText().toString();
        // The log line prints the CheckBox object itself, not whether it is checked.
        LogUtils.d("username=" + inputUsername + "checkBoxLogin=" + rememberPasswordBox);
        String token = userInfo.access_token;
        String uid = String.valueOf(userInfo.uid);
        userInfo.username = inputUsername;
        userInfo.password = inputPassword;
        SdkLoader.screenHelper.login(inputUsername, inputPassword, uid, token, new BindLoginCallback(this, context));
    }

    /**
     * Starts an external app's SSO activity by explicit component and authorize action, passing
     * this package name; its answer returns under biliAuthRequestCode. If that activity is not
     * installed, the exception is logged and the login form is shown instead.
     */
    final void launchBiliAuthorize() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
        intent.putExtra("package_name", getPackageName());
        intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
        try {
            startActivityForResult(intent, biliAuthRequestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
            showLoginView();
        }
    }

    /**
     * Token auto-login for the cached account. loginoutTourist runs first so the tourist session
     * does not stay active beside it. Any status other than LoginStatus.VALID counts as expired,
     * which makes UserAutoLoginTask exchange the token first, and the trace records which kind of
     * expiry it was.
     */
    private void autoLoginUser() {
        SdkLoader.utils.loginoutTourist(context);
        int loginStatus = SdkLoader.utils.checkLoginedStatus(context);
        boolean expired;
        if (loginStatus != LoginStatus.EXPIRED && loginStatus != LoginStatus.LONG_EXPIRED) {
            if (loginStatus == LoginStatus.VALID) {
                expired = false;
            } else {
                expired = true;
            }
        } else {
            expired = true;
        }
        // Trace example: EXPIRED gives "expires_91002_91003", LONG_EXPIRED gives
        // "expires_91002_91004", any other non-valid status just "expires_91002"; a valid login
        // leaves the buffer empty.
        StringBuffer buffer = new StringBuffer();
        if (expired) {
            buffer.append("expires");
            buffer.append("_91002");
            if (loginStatus == LoginStatus.LONG_EXPIRED) {
                buffer.append("_91004");
            } else if (loginStatus == LoginStatus.EXPIRED) {
                buffer.append("_91003");
            }
        }
        // userInfo is reloaded here so the task receives the cached record with its stored token.
        userInfo = new UserLoginCache(context).getUser();
        new UserAutoLoginTask(this, expired, buffer).execute(new UserParcelable[]{userInfo});
    }

    /**
     * Same classification and trace as autoLoginUser, but without logging out the account and
     * using the touristInfo already held, which must be non-null.
     */
    private void autoLoginTourist() {
        int loginStatus = SdkLoader.utils.checkTouristLoginedStatus(context);
        boolean expired;
        if (loginStatus != LoginStatus.EXPIRED && loginStatus != LoginStatus.LONG_EXPIRED) {
            if (loginStatus == LoginStatus.VALID) {
                expired = false;
            } else {
                expired = true;
            }
        } else {
            expired = true;
        }
        StringBuffer buffer = new StringBuffer();
        if (expired) {
            buffer.append("expires");
            buffer.append("_91002");
            if (loginStatus == LoginStatus.LONG_EXPIRED) {
                buffer.append("_91004");
            } else if (loginStatus == LoginStatus.EXPIRED) {
                buffer.append("_91003");
            }
        }
        new TouristAutoLoginTask(this, expired, buffer).execute(new TouristUserParceable[]{touristInfo});
    }

    /**
     * Shows the real-name form after a registration. closeButton is INVISIBLE rather than GONE, so
     * the title keeps its layout while no close is offered, and state 10 makes Back show only a
     * toast.
     */
    public void showAuthSubmit() {
        authLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        authBlockLayout.setVisibility(View.VISIBLE);
        realNameIntroLayout.setVisibility(View.GONE);
        realNameFormLayout.setVisibility(View.VISIBLE);
        headerText.setText("\u5b9e\u540d\u8ba4\u8bc1");
        registerFormLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        backIconButton.setVisibility(View.GONE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
        if (currentState == stateRegisterEntry) {
            accountLoginLayout.setAnimation(inAnimation);
        } else if (currentState == stateAccountRegister) {
            accountRegisterLayout.setAnimation(inAnimation);
        } else if (currentState == stateCaptchaAccount) {
            captchaLayout.setAnimation(inAnimation);
        } else if (currentState == stateTip) {
            noticeLayout.setAnimation(inAnimation);
        }
        authBlockLayout.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        accountLoginLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        currentState = stateRealNameAuth;
    }

    /**
     * Login variant of showAuthSubmit: it stores the flag in realNameFlag, can also slide out the
     * activation screen, and hides loginFormLayout too. handleLoginAuth passes 1 and
     * LoginAuthSubmitTask passes 2.
     */
    public void showLoginAuthSubmit(int realNameFlag) {
        this.realNameFlag = realNameFlag;
        authLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        authBlockLayout.setVisibility(View.VISIBLE);
        realNameIntroLayout.setVisibility(View.GONE);
        realNameFormLayout.setVisibility(View.VISIBLE);
        headerText.setText("\u5b9e\u540d\u8ba4\u8bc1");
        registerFormLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        backIconButton.setVisibility(View.GONE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
        if (currentState == stateRegisterEntry) {
            accountLoginLayout.setAnimation(inAnimation);
        } else if (currentState == stateAccountRegister) {
            accountRegisterLayout.setAnimation(inAnimation);
        } else if (currentState == stateCaptchaAccount) {
            captchaLayout.setAnimation(inAnimation);
        } else if (currentState == stateTip) {
            noticeLayout.setAnimation(inAnimation);
        } else if (currentState == 3) {
            activateLayout.setAnimation(inAnimation);
        }
        authBlockLayout.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        accountLoginLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        loginFormLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        currentState = stateRealNameAuth;
    }

    /**
     * Reports success to the caller through ApiClient.sendSuccess for callingPid and finishes,
     * without putting any JSON in the result map.
     */
    final void finishWithResult() {
        new ApiClient((Activity) context).sendSuccess(callingPid);
        finish();
    }

    /**
     * Handles three request codes, each in its own if. For the SSO answer the loading dialog goes
     * up first; resultCode 0 (Activity.RESULT_CANCELED) or a missing access_key returns to the
     * login form with a toast. Otherwise loginoutTourist runs and BiliAuthLoginTask logs in with
     * the returned token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == biliAuthRequestCode) {
            LoadingDialog.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
            if (resultCode == 0) {
                showLoginView();
                LoadingDialog.dismiss();
                ToastUtils2.showLong(context, "\u6388\u6743\u767b\u5f55\u5931\u8d25\uff1a\u7528\u6237\u53d6\u6d88\u6388\u6743");
                return;
            }
            // A non-zero result is expected to carry an Intent with extras; getExtras is called
            // without a check.
            String token = data.getExtras().getString("access_key");
            if (token == null) {
                showLoginView();
                LoadingDialog.dismiss();
                ToastUtils2.showLong(context, "\u6388\u6743\u767b\u5f55\u5931\u8d25:\u7528\u6237\u53d6\u6d88\u6388\u6743");
                return;
            }
            SdkLoader.utils.loginoutTourist(context);
            userInfo.access_token = token;
            new BiliAuthLoginTask(this).execute(new UserParcelable[]{userInfo});
        }
        // Results 2001 and 2002 of request 1001 mean an account session exists. The uid's
        // agreement flag is created as false if absent, then real-name, the agreement screen, or
        // finishWithAutoLogin follows, in that order of priority.
        if (requestCode == 1001) {
            if (resultCode == 2001 || resultCode == 2002) {
                this.resultCode = resultCode;
                UserParcelable currentUser = new UserLoginCache(context).getUser();
                LicenseAgreementStore licenseAgreementStore = new LicenseAgreementStore(context);
                if (!licenseAgreementStore.containsAgreement("" + currentUser.uid)) {
                    licenseAgreementStore.setAgreement("" + currentUser.uid, false);
                }
                if (ApiConfig.getInstance().isLoginRealnameEnabled() && currentUser.realname_verified == 0) {
                    // The real-name form appears after one second on the main looper through
                    // LoginAuthSubmitTask.
                    new Handler(Looper.getMainLooper()).postDelayed(new LoginAuthSubmitTask(this), 1000L);
                } else if (ApiConfig.getInstance().getAgreementStatus() && !licenseAgreementStore.isAgreed("" + currentUser.uid)) {
                    Intent intent = new Intent(context, LicenseAgreementActivity.class);
                    intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                    intent.putExtra("UID", "" + currentUser.uid);
                    startActivityForResult(intent, licenseRequestCode);
                } else {
                    finishWithAutoLogin();
                }
            } else if (resultCode == 2003) {
                // finish only schedules the close, so the result carrying the keykey extra is
                // still sent afterwards.
                finish();
                int key = data.getIntExtra("keykey", 0);
                new ApiClient((Activity) context).sendResult(key, true);
            }
        }
        // Agreement results: 1001 finishes with the account, 1005 with the tourist, 1007 through
        // finishWithAutoLogin; 1006, 1002 and 1008 log out both kinds of session and return error
        // 6002. Any other code leaves the activity open on its current screen.
        if (requestCode == licenseRequestCode) {
            if (resultCode == 1001) {
                finishWithUserInfo();
            } else if (resultCode == 1005) {
                finishWithTouristInfo();
            } else if (resultCode == 1007) {
                finishWithAutoLogin();
            } else if (resultCode == 1006 || resultCode == 1002 || resultCode == 1008) {
                SdkLoader.utils.loginoutUser(context);
                SdkLoader.utils.loginoutTourist(context);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("result", -1);
                    obj.put("error_msg", ErrorMessages.getErrorMessage(6002));
                    obj.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                finishWithJson(obj);
            }
        }
    }

    /**
     * Tip page after a username registration, reached from account registration or its captcha
     * screen. onBackPressed does nothing in stateTip, so the page is left only through its
     * buttons.
     */
    final void showTipPage() {
        headerText.setText("\u63d0\u793a");
        noticeLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        backIconButton.setVisibility(View.GONE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixToLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.obratixFromRight);
        if (currentState == stateAccountRegister) {
            accountRegisterLayout.setAnimation(inAnimation);
        } else if (currentState == stateCaptchaAccount) {
            captchaLayout.setAnimation(inAnimation);
        }
        noticeLayout.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        accountRegisterLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        currentState = stateTip;
    }

    /**
     * Sends the activation code with authResult's access key. requestType travels into
     * ActivateCallback, where 2001 resumes account login, 2002 tourist login and 2003 tourist
     * auto-login.
     */
    void submitActivationCode(int requestType) {
        String token = authResult.mAccessKey;
        String code = activationCodeEdit.getText().toString();
        SdkLoader.screenHelper.activate(token, code, new ActivateCallback(this, context, requestType));
    }

    /**
     * Completes a tourist login: loginoutUser runs, the tourist record is saved from the auth and
     * a welcome toast shown. Then the agreement screen opens if agreement checking is on and this
     * uid has not agreed; otherwise finishWithTouristInfo runs.
     */
    private void handleTouristAuth(ObraTixAuth authResult) {
        SdkLoader.utils.loginoutUser(context);
        LogUtils.d("----resultBiliAuth----", authResult.toString());
        LoadingDialog.dismiss();
        this.authResult = authResult;
        // saveTouristInfoWithAuth parses mMid, mExpires and mLongExpires as numbers, so a
        // non-numeric value throws here before any toast.
        saveTouristInfoWithAuth(this.authResult);
        ToastUtils2.showLong(context, "\u6e38\u5ba2" + this.authResult.mUName + "\u6b22\u8fce\u8fdb\u5165\u6e38\u620f");
        LicenseAgreementStore licenseAgreementStore = new LicenseAgreementStore(context);
        if (!licenseAgreementStore.containsAgreement(authResult.mMid)) {
            licenseAgreementStore.setAgreement(this.authResult.mMid, false);
        }
        if (ApiConfig.getInstance().getAgreementStatus() && !licenseAgreementStore.isAgreed(this.authResult.mMid)) {
            Intent intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_LOGIN");
            intent.putExtra("UID", authResult.mMid);
            startActivityForResult(intent, licenseRequestCode);
        } else {
            finishWithTouristInfo();
        }
    }

    /**
     * Completes an account login. A null auth only dismisses the dialog. Otherwise the auth and
     * typed credentials go to saveLoginUser, and the login is logged under the typed name or, when
     * that is empty, the server name.
     */
    private void handleLoginAuth(ObraTixAuth authResult, boolean rememberPassword) {
        LoadingDialog.dismiss();
        if (authResult != null) {
            this.authResult = authResult;
            SdkLoader.activityHelper.saveLoginUser(this.authResult, inputUsername, inputPassword);
            String uid = this.authResult.mMid;
            String userName = !TextUtils.isEmpty(inputUsername) ? inputUsername : this.authResult.mUName;
            collectApi = new CollectApi(context, uid);
            collectApi.logLogin(0, userName, 0);
            // A coupon stops here, before the password map, the agreement and the real-name steps.
            if (authResult.mCoupon != null) {
                showAuthStatus(authResult.mCoupon);
                return;
            }
            // The map is saved either way; only a checked box adds the entry, overwriting an older
            // password stored for the same name.
            UNamePwdMap unamePwdMap = unamePwdStore.getUnamePwdMap();
            if (rememberPassword) {
                unamePwdMap.mUNamepwdMap.put(inputUsername, inputPassword);
            }
            unamePwdStore.saveUnamePwdMap(unamePwdMap);
            ToastUtils2.showLong(context, this.authResult.mUName + "\u6b22\u8fce\u8fdb\u5165\u6e38\u620f");
            LicenseAgreementStore licenseAgreementStore = new LicenseAgreementStore(context);
            if (!licenseAgreementStore.containsAgreement(authResult.mMid)) {
                licenseAgreementStore.setAgreement(this.authResult.mMid, false);
            }
            // Real-name comes first: when it is enabled and realname_verified is 0,
            // showLoginAuthSubmit(1) runs instead of the agreement screen or the finish.
            if (!ApiConfig.getInstance().isLoginRealnameEnabled() || authResult.realname_verified != 0) {
                if (ApiConfig.getInstance().getAgreementStatus() && !licenseAgreementStore.isAgreed(this.authResult.mMid)) {
                    Intent intent = new Intent(context, LicenseAgreementActivity.class);
                    intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                    intent.putExtra("UID", this.authResult.mMid);
                    startActivityForResult(intent, licenseRequestCode);
                    return;
                }
                finishWithUserInfo();
                return;
            }
            showLoginAuthSubmit(1);
        }
    }

    /**
     * Applies an auto-login result: passes the user and auth to updateUser, logs the login, and
     * shows the coupon if one came back. It does not finish; UserAutoLoginTask calls
     * finishWithResult right after it.
     */
    private void applyUserAuth(UserParcelable authInfo, ObraTixAuth authResult) {
        LoadingDialog.dismiss();
        if (authInfo != null) {
            SdkLoader.activityHelper.updateUser(authInfo, authResult);
            collectApi = new CollectApi(context, String.valueOf(authInfo.uid));
            collectApi.logLogin(0, authInfo.nickname, 0);
            if (authResult != null && authResult.mCoupon != null) {
                showAuthStatus(authResult.mCoupon);
            }
        }
    }

    /**
     * Merges the fresh tokens and expiries into the stored tourist record instead of replacing it,
     * marks it logged in with the server time, and takes name and avatars from authResult when
     * present. With mUName empty and uid 7 the nickname becomes "7". A coupon shows the coupon
     * screen; otherwise finishWithResult runs.
     */
    private void applyTouristAuth(TouristUserParceable touristUser, ObraTixAuth authResult) {
        SdkLoader.utils.loginoutUser(context);
        LoadingDialog.dismiss();
        if (touristUser != null) {
            TouristUserParceable storedUser = touristStore.getTouristUser();
            storedUser.access_token = touristUser.access_token;
            storedUser.refresh_token = touristUser.refresh_token;
            storedUser.expire_in = touristUser.expire_in;
            storedUser.long_expire_in = touristUser.long_expire_in;
            storedUser.last_login_time = ApiConfig.getServerTime();
            storedUser.is_login = true;
            if (authResult != null) {
                storedUser.realname_verified = authResult.realname_verified;
                String nickname = !TextUtils.isEmpty(authResult.mUName) ? authResult.mUName : "" + touristUser.uid;
                storedUser.nickname = nickname;
                storedUser.avatar = authResult.mAvatar;
                storedUser.s_avatar = authResult.mBig_Avatar;
            }
            touristStore.saveTouristUser(storedUser);
            String userId = String.valueOf(touristUser.uid);
            collectApi = new CollectApi(context, userId);
            // The log uses the nickname of the passed record, not the one just stored.
            collectApi.logLogin(0, touristUser.nickname, 0);
            if (authResult != null && authResult.mCoupon != null) {
                showAuthStatus(authResult.mCoupon);
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * Username registration with the given captcha text; the raw, untrimmed field values are sent
     * and kept for UnameRegisterCallback to save and log.
     */
    void doRegister(String captcha) {
        inputUsername = registerUserEdit.getText().toString();
        inputPassword = registerPwdEdit.getText().toString();
        userInfo.username = inputUsername;
        userInfo.password = inputPassword;
        SdkLoader.screenHelper.registerByUsername(inputUsername, captcha, inputPassword, new UnameRegisterCallback(this, context));
    }

    /**
     * Completes login with the held authResult; AuthLoginCallback finishes for request types 2001
     * and 2002.
     */
    void submitFinalCode(int requestType) {
        SdkLoader.screenHelper.loginWithAuth(authResult, new AuthLoginCallback(this, context, requestType));
    }

    /**
     * Tourist login entry: shows the dialog and calls loginoutUser, then resumes a cached tourist
     * by token, or else starts TouristLoginTask, passing captchaCode on to loginByAccount.
     */
    void submitCaptcha(String captchaCode) {
        LoadingDialog.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
        touristInfo = touristStore.getTouristUser();
        SdkLoader.utils.loginoutUser(context);
        // The uid test concatenates to a string that is never empty, so only a non-null record and
        // its access token decide.
        if (touristInfo != null && !TextUtils.isEmpty(touristInfo.access_token) && !TextUtils.isEmpty("" + touristInfo.uid)) {
            autoLoginTourist();
        } else {
            new TouristLoginTask(this).execute(new String[]{captchaCode});
        }
    }

    /**
     * Submits real-name data for the cached account. Every space is removed from both fields, for
     * example "1101 0119" becomes "11010119", and BindRealNameCallback receives the user record.
     */
    final void submitRealNameAuth() {
        UserParcelable currentUser = new UserLoginCache(context).getUser();
        String mid = String.valueOf(currentUser.uid);
        String realName = realNameEdit.getText().toString().replaceAll(" ", "");
        String idNumber = idNumberEdit.getText().toString().replaceAll(" ", "");
        SdkLoader.screenHelper.submitRealName(mid, realName, idNumber, new BindRealNameCallback(this, context, currentUser));
    }

    /**
     * The same submission for the cached tourist's uid; RealNameCallback handles the answer.
     */
    final void submitRealNameForTourist() {
        String mid = String.valueOf(new TouristLoginCache(context).getTouristUser().uid);
        String realName = realNameEdit.getText().toString().replaceAll(" ", "");
        String idNumber = idNumberEdit.getText().toString().replaceAll(" ", "");
        SdkLoader.screenHelper.submitRealName(mid, realName, idNumber, new RealNameCallback(this, context));
    }

    /**
     * Binds the account login form and its listeners, then fills it from the cached user. It runs
     * only for the tourist_bind and login launches; a register launch uses showRegisterView, which
     * sets a different back icon listener.
     */
    private void initLoginViews() {
        headerText.setText("\u767b\u5f55");
        accountEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditUsernameLogin);
        passwordEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditPasswordLogin);
        rememberPasswordBox = (CheckBox) findViewById(ResourceIds.ViewIds.obratixCheckBoxRemeberPassword);
        loginButton = (Button) findViewById(ResourceIds.ViewIds.obratixButtonLogin);
        registerButton = (Button) findViewById(ResourceIds.ViewIds.obratixButtonReg);
        clearAccountButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixLoginUsernameDel);
        loginScrollView = (APScrollView) findViewById(ResourceIds.ViewIds.obratixLoginScrollView);
        touristLoginText = (TextView) findViewById(ResourceIds.ViewIds.obratixTextviewLoginTouristLogin);
        forgotPasswordText = (TextView) findViewById(ResourceIds.ViewIds.obratixTextviewLoginForgetPwd);
        switchImage = (SwitchImg) findViewById(ResourceIds.ViewIds.obratixSwitchImg);
        switchImage.setOnStatusChangeListener(new AccountDropdownListener(this));
        accountEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearAccountButton));
        accountEdit.setOnTouchListener(new FormUtils.TouchClearListener(accountEdit, clearAccountButton));
        accountEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearAccountButton));
        backIconButton.setOnClickListener(new ReturnErrorListener(this));
        clearAccountButton.setOnClickListener(new ClearAccountListener(this));
        // One HidePwdTransMethod serves both fields, but restoreSavedAccount then switches the
        // password field to PasswordTransformationMethod.
        HidePwdTransMethod transMethod = new HidePwdTransMethod();
        accountEdit.setTransformationMethod(transMethod);
        passwordEdit.setTransformationMethod(transMethod);
        loginButton.setOnClickListener(new ForgotPasswordListener(this));
        registerButton.setOnClickListener(new ShowPhoneRegisterListener(this));
        if (touristEnabled) {
            touristLoginText.setVisibility(View.VISIBLE);
            touristLoginText.setOnClickListener(new SubmitCaptchaListener(this));
        } else {
            touristLoginText.setVisibility(View.GONE);
        }
        forgotPasswordText.setOnClickListener(new HideAuthListener(this));
        restoreSavedAccount();
    }

    /**
     * Register launch: pageMode 1, and the first phone step is shown directly without animation;
     * the back icon gets ReturnAuthErrorListener.
     */
    private void showRegisterView() {
        pageMode = 1;
        currentState = stateRegisterEntry;
        accountLoginLayout.setVisibility(View.VISIBLE);
        registerFormLayout.setVisibility(View.VISIBLE);
        phoneRegisterLayout.setVisibility(View.VISIBLE);
        phoneLoginLayout.setVisibility(View.GONE);
        headerText.setText("\u6ce8\u518c");
        backIconButton.setOnClickListener(new ReturnAuthErrorListener(this));
    }

    /**
     * Builds the tourist result from authResult; refresh_token carries the access key. username
     * and nickname both reduce to mUName or, when empty, the uid: mid "88" with no name gives "88"
     * for both. The JSON is kept in pendingResult so Back from the coupon screen can return it;
     * without a coupon it is returned at once.
     */
    final void finishWithTouristInfo() {
        JSONObject obj = new JSONObject();
        String uid = authResult.mMid;
        String token = authResult.mAccessKey;
        String expireTime = authResult.mExpires;
        String refreshToken = authResult.mAccessKey;
        String userName = !TextUtils.isEmpty(authResult.mUName) ? authResult.mUName : uid;
        String nickname = !TextUtils.isEmpty(authResult.mUName) ? authResult.mUName : userName;
        try {
            obj.put("result", "1");
            obj.put("uid", uid);
            obj.put("username", nickname);
            obj.put("nickname", userName);
            obj.put("access_token", token);
            obj.put("expire_times", expireTime);
            obj.put("refresh_token", refreshToken);
            pendingResult = obj;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        collectApi = new CollectApi(context, uid);
        collectApi.logLogin(0, nickname, 0);
        if (authResult.mCoupon != null) {
            showAuthStatus(authResult.mCoupon);
        } else {
            finishWithJson(obj);
        }
    }

    /**
     * Only resultCode 2001 fills the account fields; for 2002 the JSON stays empty, "{}".
     */
    final void finishWithAutoLogin() {
        JSONObject obj = new JSONObject();
        if (resultCode == 2001) {
            UserParcelable currentUser = new UserLoginCache(context).getUser();
            String mid = String.valueOf(currentUser.uid);
            String userName = !TextUtils.isEmpty(currentUser.nickname) ? currentUser.nickname : mid;
            try {
                obj.put("result", "1");
                obj.put("uid", mid);
                obj.put("username", userName);
                obj.put("nickname", userName);
                obj.put("access_token", currentUser.access_token);
                obj.put("expire_times", currentUser.expire_in);
                obj.put("refresh_token", currentUser.refresh_token);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        finishWithJson(obj);
    }

    /**
     * Prefills the login form from the cached user: the username, and the original password if one
     * is stored. The password field is masked before any text goes in, and any exception is
     * logged, leaving the fields as they were.
     */
    private void restoreSavedAccount() {
        if (userStore == null) {
            userStore = new UserLoginCache(context);
        }
        try {
            UserParcelable storedUser = userStore.getUser();
            inputUsername = storedUser.username;
            if (!TextUtils.isEmpty(inputUsername)) {
                accountEdit.setText(inputUsername);
            }
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (!TextUtils.isEmpty(storedUser.original_password)) {
                inputPassword = storedUser.original_password;
                passwordEdit.setText(inputPassword);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private void showAuthStatus(CouponInfo couponInfo) {
        // an automatic login hid the main layout that holds the coupon
        mainLayout.setVisibility(View.VISIBLE);
        // The coupon screen fills title, amount with unit, and validity as "start ~ end".
        tipLayout.setVisibility(View.VISIBLE);
        titleText.setText(couponInfo.getTitle());
        contentText.setText(couponInfo.getAmount() + couponInfo.getUnit());
        detailText.setText(couponInfo.getStartTime() + " ~ " + couponInfo.getEndTime());
        // The confirm listener depends on the path: stateInitial for account login,
        // stateAuthNeeded for tourist login; in other states the earlier listener stays.
        if (currentState == stateInitial) {
            confirmButton.setOnClickListener(new LoginCouponListener(this));
        } else if (currentState == stateAuthNeeded) {
            confirmButton.setOnClickListener(new TouristCouponListener(this));
        }
        headerText.setText("");
        loginFormLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        registerFormLayout.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.GONE);
        backIconButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        // Both title buttons are hidden, so in stateBindDone Back is the other way out, returning
        // pendingResult.
        currentState = stateBindDone;
    }

    /**
     * Back maps the state to a screen or to an exit result, clearing captchaRequired first.
     * stateRealNameAuth only toasts and stateTip does nothing. Each captcha state returns to the
     * screen it came from, and each registration step falls back one step; after those rules,
     * pageMode decides.
     */
    @Override
    public void onBackPressed() {
        captchaRequired = false;
        if (currentState == stateRealNameAuth) {
            ToastUtils2.show(context, "\u8bf7\u5148\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1!");
        } else if (currentState != stateTip) {
            if (currentState == stateBindDone) {
                finishWithJson(pendingResult);
            } else if (currentState == stateAccountRegister) {
                showPhoneRegister();
            } else if (currentState == stateCaptchaAccount) {
                showAccountRegister();
            } else if (currentState == stateCaptchaLogin) {
                showLoginView();
            } else if (currentState == stateCaptchaReset) {
                showForgotPasswordView();
            } else if (currentState == stateForgotPassword) {
                showLoginView();
            } else if (currentState == stateCaptchaPhone) {
                showPhoneRegister();
            } else if (currentState == stateCaptchaRegister) {
                showPhoneCodeStep();
            } else if (currentState == stateRegisterPhone) {
                showPhoneRegister();
            } else if (pageMode == 0) {
                // In login mode the form and the one-click screen exit with 6002; any other state
                // reaching here, such as activation, returns to the form.
                if (currentState == stateInitial || currentState == stateLoginCaptcha) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("result", -1);
                        obj.put("error_msg", ErrorMessages.getErrorMessage(6002));
                        obj.put("error_code", 6002);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    finishWithJson(obj);
                    return;
                }
                showLoginView();
            } else if (pageMode == 4) {
                // In one-click mode only the one-click screen exits with 6002; activation goes
                // back through backToLoginForm.
                if (currentState == stateLoginCaptcha) {
                    JSONObject obj2 = new JSONObject();
                    try {
                        obj2.put("result", -1);
                        obj2.put("error_msg", ErrorMessages.getErrorMessage(6002));
                        obj2.put("error_code", 6002);
                    } catch (Exception e2) {
                        LogUtils.printExceptionStackTrace(e2);
                    }
                    finishWithJson(obj2);
                    return;
                }
                backToLoginForm();
            } else {
                // Any other pageMode, such as 1 from a register launch, exits with 6001; for
                // example Back on the first register step finishes the activity.
                JSONObject obj3 = new JSONObject();
                try {
                    obj3.put("result", -1);
                    obj3.put("error_msg", ErrorMessages.getErrorMessage(6001));
                    obj3.put("error_code", 6001);
                } catch (Exception e3) {
                    LogUtils.printExceptionStackTrace(e3);
                }
                finishWithJson(obj3);
            }
        }
    }

    /**
     * Setup order: content view, config flags, caches, containers, then the launch extras.
     * getString("intent") must be present, since equals is called on it up to three times.
     * tourist_bind saves the passed credentials before initLoginViews so restoreSavedAccount fills
     * them in. login picks the cached account first, then a logged-in tourist, then the one-click
     * screen, else the form; register shows the phone step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.obratixLoginMain);
        touristEnabled = ApiConfig.getInstance().isTouristRegister();
        showRegisterEntry = ApiConfig.getInstance().isNamePwdRegister();
        context = this;
        userStore = new UserLoginCache(context);
        userInfo = new UserParcelable();
        touristStore = new TouristLoginCache(context);
        unamePwdStore = new UsernameListCache(context);
        mainLayout = findViewById(ResourceIds.ViewIds.obratixLoginMainId);
        loginFormLayout = findViewById(ResourceIds.ViewIds.obratixLoginLayoutId);
        // accountLoginLayout is bound to the register layout view and is the outer container of
        // both phone steps, not part of the account login form.
        accountLoginLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixRegisterLayoutId);
        activateLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixActivateLayout);
        authLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixOneClickLoginLayout);
        tipLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixCouponLayout);
        captchaLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixCaptchaLayout);
        tipContainer = findViewById(ResourceIds.ViewIds.obratixTitleLayout);
        registerFormLayout = findViewById(ResourceIds.ViewIds.obratixAreaLayout);
        accountRegisterLayout = findViewById(ResourceIds.ViewIds.obratixUnameRegisterLayout);
        captchaResetLayout = findViewById(ResourceIds.ViewIds.obratixResetPwdLayout);
        authBlockLayout = findViewById(ResourceIds.ViewIds.obratixAuthenticationLayout);
        noticeLayout = findViewById(ResourceIds.ViewIds.obratixPointLayout);
        phoneLoginLayout = findViewById(ResourceIds.ViewIds.obratixRegisterSubmitLayout);
        phoneRegisterLayout = findViewById(ResourceIds.ViewIds.obratixRegisterGetCaptchaLayout);
        // backIconButton is bound to the title close view and closeButton to the title back view;
        // the show methods toggle them as a pair.
        backIconButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixTitleClose);
        closeButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixTitleBack);
        headerText = (TextView) findViewById(ResourceIds.ViewIds.obratixTitleContent);
        backIconButton.setVisibility(View.VISIBLE);
        launchArguments = getIntent().getExtras();
        // getInt returns 0 when CallingPid is missing.
        callingPid = launchArguments.getInt("CallingPid");
        LogUtils.d("callingpid:" + callingPid);
        cacheStore = new UserinfoStore(context);
        userinfoCache = cacheStore.getUserinfoCache();
        if (launchArguments.getString("intent").equals("tourist_bind")) {
            loginFormLayout.setVisibility(View.VISIBLE);
            try {
                inputUsername = launchArguments.getString("username");
                inputPassword = launchArguments.getString("password");
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
                inputUsername = "";
                inputPassword = "";
            }
            UserParcelable userParcelable = new UserParcelable();
            userParcelable.username = inputUsername;
            userParcelable.password = inputPassword;
            userParcelable.original_password = inputPassword;
            userStore.saveUser(userParcelable);
            initLoginViews();
        }
        if (launchArguments.getString("intent").equals("login")) {
            authChecker = new BiliLoginChecker();
            userInfo = new UserLoginCache(context).getUser();
            touristInfo = new TouristLoginCache(context).getTouristUser();
            if (userInfo == null || TextUtils.isEmpty(userInfo.access_token)) {
                // A tourist is resumed only with a token and is_login set; the uid part of the
                // test always passes.
                if (touristInfo == null || TextUtils.isEmpty(touristInfo.access_token) || TextUtils.isEmpty("" + touristInfo.uid) || !touristInfo.is_login) {
                    if (authChecker.isBiliLoggedIn(this)) {
                        // One-click screen at start: pageMode 4 with stateLoginCaptcha, so Back
                        // there exits with 6002.
                        pageMode = 4;
                        currentState = stateLoginCaptcha;
                        authLayout.setVisibility(View.VISIBLE);
                    } else {
                        loginFormLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    LoadingDialog.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
                    // The main layout stays hidden during auto-login; showLoginView,
                    // showAuthStatus and the real-name screens make it visible again.
                    mainLayout.setVisibility(View.GONE);
                    autoLoginTourist();
                }
            } else {
                LoadingDialog.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
                mainLayout.setVisibility(View.GONE);
                autoLoginUser();
            }
            initLoginViews();
            // getBoolean returns false when the extra is missing.
            isSwitchUser = launchArguments.getBoolean("isSwitchUser");
            if (isSwitchUser) {
                accountEdit.setText("");
                passwordEdit.setText("");
            }
        } else if (launchArguments.getString("intent").equals("register")) {
            // In a register launch initLoginViews never runs, so accountEdit, passwordEdit and
            // rememberPasswordBox stay null for this activity.
            showRegisterView();
        }
        // SdkInfo's static fields are assigned here, after any auto-login task has already been
        // started.
        SdkInfo.appKey = launchArguments.getString("appId");
        SdkInfo.distributorId = launchArguments.getString("channel");
        SdkInfo.apiHost = launchArguments.getString("serverId");
        SdkInfo.gameId = launchArguments.getString("merchantId");
        SdkInfo.deviceId = launchArguments.getString("key");
        SdkInfo.appSecret = launchArguments.getString("appKey");
        // Drops any result left under this pid by an earlier run, so the waiter cannot read a
        // stale one.
        ApiClient.resultMap.remove(Integer.valueOf(callingPid));
        nicknameEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditNicenameReg);
        sendPhoneCodeButton = (Button) findViewById(ResourceIds.ViewIds.obratixIdTxtTelReg);
        phoneNumberText = (TextView) findViewById(ResourceIds.ViewIds.obratixIdTxtTelNumber);
        areaLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.obratixIdRegAreaRl);
        areaNameText = (TextView) findViewById(ResourceIds.ViewIds.obratixIdRegAreaName);
        // The area name starts from the selected country; LoginConfigCallback refreshes it on
        // success.
        areaNameText.setText(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getName());
        tipManager = new ProfileCardHelper(context, areaNameText, tipContainer, mainLayout, tipContainer);
        areaLayout.setOnClickListener(new TipListener(this));
        requestAuthConfig();
        registerPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditPasswordReg);
        registerAccountEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditUsernameReg);
        phoneEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditCaptchaReg);
        sendCodeButton = (Button) findViewById(ResourceIds.ViewIds.obratixIdRegisterObtain);
        countDownHelper = new SendCodeTimer(this);
        // Both send-code buttons use the phone field and one countdown. The first disables both
        // buttons on click, the second only itself, and EnableSendCodeButtons re-enables both when
        // the request finishes.
        sendCodeButton.setOnClickListener(new Log_Reg_BtnObtion_OnClickListener(registerAccountEdit, "", "", countDownHelper, sendCodeButton, sendPhoneCodeButton));
        sendPhoneCodeButton.setOnClickListener(new Log_Reg_BtnObtion_OnClickListener(registerAccountEdit, "", "", countDownHelper, sendPhoneCodeButton));
        quickLoginButton = (Button) findViewById(ResourceIds.ViewIds.obratixSubmitReg);
        clearRegisterAccountButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixRegisterUsernameDel);
        clearPasswordButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixRegisterCaptchaDel);
        registerScrollView = (APScrollView) findViewById(ResourceIds.ViewIds.obratixRegisterScrollView);
        registerAgreementLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.ViewIds.obratixIdCheckboxAgreeLayoutRegisterSubmit);
        phoneEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearPasswordButton));
        phoneEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearPasswordButton));
        phoneEdit.setOnTouchListener(new FormUtils.TouchClearListener(phoneEdit, clearPasswordButton));
        registerAccountEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearRegisterAccountButton));
        registerAccountEdit.setOnTouchListener(new FormUtils.TouchClearListener(registerAccountEdit, clearRegisterAccountButton));
        registerAccountEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearRegisterAccountButton));
        registerPasswordEdit.setOnFocusChangeListener(new RegisterFocusListener(this));
        registerAgreementLayout.setButtonOnClickListener(new ShowAgreementListener(this));
        clearRegisterAccountButton.setOnClickListener(new ClearRegisterPhoneListener(this));
        clearPasswordButton.setOnClickListener(new ClearRegisterCaptchaListener(this));
        HidePwdTransMethod transMethod = new HidePwdTransMethod();
        registerAccountEdit.setTransformationMethod(transMethod);
        registerPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        quickLoginButton.setOnClickListener(new PhoneRegisterSubmitListener(this));
        otherRegisterText = (TextView) findViewById(ResourceIds.ViewIds.obratixIdOtherReg);
        if (showRegisterEntry) {
            otherRegisterText.setVisibility(View.VISIBLE);
            otherRegisterText.setOnClickListener(new OtherRegisterClickListener(this));
        } else {
            otherRegisterText.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new TitleBackClickListener(this));
        // realNameFormLayout holds the real-name inputs; realNameIntroLayout is the confirmation
        // view that hideAuthBlock switches to.
        realNameFormLayout = findViewById(ResourceIds.ViewIds.authSubmitLayout);
        realNameIntroLayout = findViewById(ResourceIds.ViewIds.authSuccessLayout);
        realNameEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditAuthenticationName);
        idNumberEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditAuthenticationIdNumber);
        realNameSubmitButton = (Button) findViewById(ResourceIds.ViewIds.obratixAuthenticationSubmit);
        clearRealNameButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixAuthenticationNameDel);
        clearIdNumberButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixAuthenticationIdNumberDel);
        realNameSkipButton = (Button) findViewById(ResourceIds.ViewIds.bagamesdkAuthSuccessComfirm);
        realNameEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearRealNameButton));
        realNameEdit.setOnTouchListener(new FormUtils.TouchClearListener(realNameEdit, clearRealNameButton));
        realNameEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearRealNameButton));
        idNumberEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearIdNumberButton));
        idNumberEdit.setOnTouchListener(new FormUtils.TouchClearListener(idNumberEdit, clearIdNumberButton));
        idNumberEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearIdNumberButton));
        clearRealNameButton.setOnClickListener(new ClearRealNameListener(this));
        clearIdNumberButton.setOnClickListener(new ClearIdNumberListener(this));
        realNameSubmitButton.setOnClickListener(new RealNameSubmitListener(this));
        realNameSkipButton.setOnClickListener(new LoginButtonListener(this));
        backButton = (Button) findViewById(ResourceIds.ViewIds.obratixLoginPointDetermine);
        backButton.setOnClickListener(new SubmitLoginListener(this));
        activateButton = (Button) findViewById(ResourceIds.ViewIds.obratixButtonActivate);
        activationCodeEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditActivate);
        resendButton = (Button) findViewById(ResourceIds.ViewIds.obratixButtonOneClickLogin);
        resendButton.setOnClickListener(new LaunchBiliListener(this));
        switchUserText = (TextView) findViewById(ResourceIds.ViewIds.obratixTextviewOneClickLoginSwitchUser);
        switchUserText.setOnClickListener(new ShowLoginListener(this));
        confirmButton = (Button) findViewById(ResourceIds.ViewIds.obratixButtonCoupon);
        titleText = (TextView) findViewById(ResourceIds.ViewIds.obratixTextviewCouponTitle);
        contentText = (TextView) findViewById(ResourceIds.ViewIds.obratixTextviewCouponItem);
        detailText = (TextView) findViewById(ResourceIds.ViewIds.obratixTextviewCouponTime);
        registerUserEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditUsernameRegUname);
        registerPwdEdit = (EditText) findViewById(ResourceIds.ViewIds.obratixEditPasswordRegUname);
        clearRegisterUserButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixRegisterUsernameDelUname);
        unameAgreeLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.ViewIds.obratixIdCheckboxAgreeLayoutRegisterUname);
        registerSubmitButton = (Button) findViewById(ResourceIds.ViewIds.obratixSubmitRegUname);
        clearRegisterUserButton.setOnClickListener(new ClearUserNameListener(this));
        registerUserEdit.addTextChangedListener(new FormUtils.ClearButtonWatcher(clearRegisterUserButton));
        registerUserEdit.setOnTouchListener(new FormUtils.TouchClearListener(registerUserEdit, clearRegisterUserButton));
        registerUserEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearRegisterUserButton));
        registerPwdEdit.setOnFocusChangeListener(new FormUtils.FocusClearListener(clearRegisterUserButton));
        unameAgreeLayout.setButtonOnClickListener(new ShowAgreementListener(this));
        HidePwdTransMethod transMethod2 = new HidePwdTransMethod();
        registerUserEdit.setTransformationMethod(transMethod2);
        registerPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        registerSubmitButton.setOnClickListener(new CaptchaSubmitListener(this));
    }

    /**
     * Tears down UI resources: the dialog, the popup, the tip helper, queued handler messages and
     * both countdowns. The static refresh threads are left running.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        if (userListPopup != null) {
            userListPopup.dismiss();
            userListPopup = null;
        }
        if (tipManager != null) {
            tipManager.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (countDownHelper != null) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
        if (resetCountDownTimer != null) {
            resetCountDownTimer.cancel();
            resetCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces the stored tourist with a new record built from the auth. uid, expire_in and
     * long_expire_in are parsed, so a non-numeric mMid, mExpires or mLongExpires throws
     * NumberFormatException; the refresh token is the access key, and nickname stays unset when
     * mUName is null.
     */
    public void saveTouristInfoWithAuth(ObraTixAuth authResult) {
        TouristUserParceable touristUser = new TouristUserParceable();
        touristUser.uid = Integer.valueOf(authResult.mMid);
        if (authResult.mUName != null) {
            touristUser.nickname = authResult.mUName;
        }
        touristUser.access_token = authResult.mAccessKey;
        touristUser.refresh_token = authResult.mAccessKey;
        touristUser.expire_in = Long.valueOf(authResult.mExpires);
        touristUser.long_expire_in = Long.valueOf(authResult.mLongExpires);
        touristUser.avatar = authResult.mAvatar;
        touristUser.s_avatar = authResult.mBig_Avatar;
        touristUser.last_login_time = ApiConfig.getServerTime();
        touristUser.realname_verified = authResult.realname_verified;
        touristUser.is_login = true;
        touristStore.saveTouristUser(touristUser);
    }

    // Requests an SMS code for the phone number in the given field once it passes validation,
    // then disables the given buttons.
    class Log_Reg_BtnObtion_OnClickListener implements View.OnClickListener {
        private TextView phoneView;
        private String captcha;
        private String smsType;
        private CountDownTimer countDownTimer;
        private Button[] buttons;

        public Log_Reg_BtnObtion_OnClickListener(TextView phoneView, String captcha, String smsType, CountDownTimer countDownTimer, Button... buttons) {
            this.phoneView = phoneView;
            this.captcha = captcha;
            this.smsType = smsType;
            this.countDownTimer = countDownTimer;
            this.buttons = buttons;
        }

        @Override
        public void onClick(View view) {
            // Nothing is disabled when the phone check fails, so the user can correct the number
            // and tap again.
            if (FormUtils.checkPhoneInput(Login_RegActivity.this.context, phoneView)) {
                Login_RegActivity.this.requestSmsCode(phoneView, captcha, smsType);
                Button[] buttons = this.buttons;
                // The buttons are disabled before the answer arrives; SmsCodeCallback's onFinish
                // re-enables both send-code buttons.
                for (Button button : buttons) {
                    button.setClickable(false);
                }
            }
        }
    }

    /**
     * Clears the phone field shared by both phone-registration steps.
     */
    static class ClearRegisterPhoneListener implements View.OnClickListener{

    	ClearRegisterPhoneListener( final Login_RegActivity activity ) {
    		super();
    		this.activity = activity;
    	}
    	private final Login_RegActivity activity; 
    	@Override
    	public void onClick(View v) {
    		activity.registerAccountEdit.setText("");
    	}

    }

    /**
     * Clears the SMS code field, phoneEdit, of the second phone step.
     */
    static class ClearRegisterCaptchaListener implements View.OnClickListener{
    	ClearRegisterCaptchaListener( final Login_RegActivity activity ) {
    		super();
    		this.activity = activity;
    	}

    	private final Login_RegActivity activity;
    	@Override
    	public void onClick(View v) {
    		activity.phoneEdit.setText("");
    	}

    }

    /**
     * Gates phone registration: FormUtils.checkRegisterForm checks phone, code, password and the
     * agreement box before submitPhoneRegister adds its own nickname check.
     */
    static class PhoneRegisterSubmitListener implements View.OnClickListener{

    	PhoneRegisterSubmitListener(Login_RegActivity activity) {
    		super();
    		this.activity = activity;
    	}
    	private final Login_RegActivity activity;
    	@Override
    	public void onClick(View v) {
    		boolean publicMaxtPassed = FormUtils.checkRegisterForm(
        			activity.context,
        			activity.registerAccountEdit,
        			activity.phoneEdit,
        			activity.registerPasswordEdit,
        			activity.registerAgreementLayout.isChecked()
            );

        	if(publicMaxtPassed) {
        		activity.submitPhoneRegister();
        	}

    	}


    }

    /**
     * Callback that only acts on success, showing the name of the selected channel.
     */
    static class LoginConfigCallback extends SimpleTaskCallBackListener {

        LoginConfigCallback(Login_RegActivity loginregactivity, Context context) {
            super(context);
            this.activity = loginregactivity;
        }

        /**
         * A failure leaves the area name that onCreate set.
         */
        public void onFailed(Bundle bundle) {
        }

        public void onFinish() {
        }

        public void onStart() {
        }

        public void onSuccess(Bundle bundle) {
            // selectedCountryIndex is read at success time, so it must point inside countryList then.
            activity.areaNameText.setText(((ChannelInfo) ConfigRegistry.countryList.get(ConfigRegistry.selectedCountryIndex)).getName());
        }

        final Login_RegActivity activity;
    }

    /**
     * Callback for sending a verification code; view is the field the code was sent for and picks the
     * countdown.
     */
    static class SmsCodeCallback extends SimpleTaskCallBackListener {

        SmsCodeCallback(Login_RegActivity loginregactivity, Context context, TextView textview) {
            super(context);
            this.activity = loginregactivity;
            view = textview;
        }

        public void onFailed(Bundle bundle) {
            // getInt returns 0 when e_code is missing, which takes the general toast branch.
            int i = bundle.getInt("e_code");
            String s = bundle.getString("message");
            // Error -105 always posts message 1001; the toast shows only while captchaRequired is set,
            // and clearing it silences later -105 failures.
            if (-105 == i) {
                if (activity.captchaRequired) {
                    String s1 = ObraTixExceptionCode.getErrorMessage(i);
                    ToastUtils2.showToast(activity.context, s1);
                    activity.captchaRequired = false;
                }
                Message message = new Message();
                message.what = 1001;
                activity.mainHandler.sendMessage(message);
            } else {
                // Any other error shows the server message as given.
                ToastUtils2.showToast(activity.context, s);
            }
        }

        public void onFinish() {
            // Button re-enabling is posted to mainHandler so it runs on that handler's thread after
            // success or failure.
            super.onFinish();
            activity.mainHandler.post(new EnableSendCodeButtons(this));
        }

        public void onSuccess(Bundle bundle) {
            ToastUtils2.showToast(activity.context, "已发送验证码");
            // 103 is stateCaptchaReset.
            if (activity.currentState == 103) {
                Message message = new Message();
                message.what = 1002;
                activity.mainHandler.sendMessage(message);
            }
            // The state sets are disjoint, so at most one of 1002 and 1004 is posted.
            if (activity.currentState == 1 || activity.currentState == 104 || activity.currentState == 105) {
                Message message = new Message();
                message.what = 1004;
                activity.mainHandler.sendMessage(message);
            }
            // Compared by reference; any other view starts no countdown.
            if (view == activity.resetPhoneEdit) {
                // resetCountDownTimer exists once showForgotPasswordView has run, which is also
                // what binds resetPhoneEdit.
                activity.resetCountDownTimer.start();
            } else if (view == activity.registerAccountEdit) {
                activity.countDownHelper.start();
            }
        }

        final Login_RegActivity activity;
        final TextView view;
    }

    static class EnableSendCodeButtons
            implements Runnable {

        EnableSendCodeButtons(SmsCodeCallback outer) {
            task = outer;
        }

        /**
         * Re-enables both send-code buttons after any outcome.
         */
        public void run() {
            task.activity.sendCodeButton.setClickable(true);
            task.activity.sendPhoneCodeButton.setClickable(true);
        }

        final SmsCodeCallback task;
    }

    /**
     * Registration callback: saves the new uid with the typed username, logs the result, then picks
     * the next screen.
     */
    static class PhoneRegisterCallback extends SimpleTaskCallBackListener {

        PhoneRegisterCallback(Login_RegActivity loginregactivity, Context context) {
            super(context);
            this.activity = loginregactivity;
        }

        public void onFailed(Bundle bundle) {
            // The base handler runs first; then the failure is logged with its error code.
            super.onFailed(bundle);
            int i = bundle.getInt("e_code");
            // The failure log carries an empty uid because none came back.
            activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
            activity.collectApi.logRetry(1, activity.inputUsername, i);
        }

        public void onSuccess(Bundle bundle) {
            String s;
            UserParcelable userparcelable;
            // The new uid arrives as the request string.
            s = bundle.getString("request");
            userparcelable = new UserParcelable();
            // "request" must be a decimal int; otherwise parseInt throws before anything is saved or
            // logged.
            userparcelable.uid = Integer.parseInt(s);
            userparcelable.username = activity.inputUsername;
            // The saved record holds only the uid and the phone used as username.
            activity.userStore.saveUser(userparcelable);
            activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, s, SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
            activity.collectApi.logRetry(0, activity.inputUsername, 0);
            // Real-name submission takes precedence over both page modes.
            if (ApiConfig.getInstance().isRealnameEnabled()) {
                activity.showAuthSubmit();
                return;
            }
            // pageMode 0 fills the login form with the new credentials; any other mode finishes
            // successfully.
            if (activity.pageMode == 0) {
                // These login fields exist only when initLoginViews ran, as in the login and
                // tourist_bind launches.
                activity.accountEdit.setText(activity.inputUsername);
                activity.passwordEdit.setText(activity.inputPassword);
                activity.showLoginView();
                return;
            } else {
                activity.finishWithSuccess();
                return;
            }
        }

        final Login_RegActivity activity;
    }

    /**
     * Callback that saves the returned uid and shows the tip page; every failure is logged before any
     * toast.
     */
    static class UnameRegisterCallback extends SimpleTaskCallBackListener {

        UnameRegisterCallback(Login_RegActivity loginregactivity, Context context) {
            super(context);
            this.activity = loginregactivity;
        }

        public void onFailed(Bundle bundle) {
            // e_code defaults to 0 when absent.
            int i = bundle.getInt("e_code");
            String s1 = bundle.getString("message");
            // Logged for every failure, -105 included, with an empty uid.
            activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
            activity.collectApi.logRetry(1, activity.inputUsername, i);
            if (-105 == i) {
                // The -105 toast also needs the captcha layout visible (0 is View.VISIBLE).
                if (activity.captchaRequired && activity.captchaLayout.getVisibility() == 0) {
                    String s = ObraTixExceptionCode.getErrorMessage(i);
                    ToastUtils2.showToast(activity.context, s);
                    activity.captchaRequired = false;
                }
                Message message = new Message();
                message.what = 1001;
                activity.mainHandler.sendMessage(message);
            } else {
                ToastUtils2.showToast(activity.context, s1);
            }
        }

        public void onSuccess(Bundle bundle) {
            String s = bundle.getString("result");
            // "result" must parse as an int; a NumberFormatException stops the save, the log and the
            // tip page.
            int i = Integer.parseInt(s);
            UserParcelable userparcelable = new UserParcelable();
            userparcelable.uid = i;
            userparcelable.username = activity.inputUsername;
            // Saves a record holding only uid and username, as the phone path does.
            activity.userStore.saveUser(userparcelable);
            activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, s, SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
            activity.collectApi.logRetry(0, activity.inputUsername, 0);
            activity.showTipPage();
        }

        final Login_RegActivity activity;
    }

    /**
     * Login callback that either routes to activation or completes the login.
     */
    static class BindLoginCallback extends SimpleTaskCallBackListener {

        BindLoginCallback(Login_RegActivity loginregactivity, Context context) {
            super(context);
            this.activity = loginregactivity;
        }

        public void onFailed(Bundle bundle) {
            // -1 when the bundle has no e_code.
            int i = bundle.getInt("e_code", -1);
            String s3 = bundle.getString("message");
            // 500001 goes to message 3 with no toast or log, the same message as an inactive account.
            if (500001 == i) {
                Message message1 = new Message();
                message1.what = 3;
                activity.mainHandler.sendMessage(message1);
            } else {
                // Every other failure toasts the server message and logs the typed username with
                // an empty uid.
                ToastUtils2.showToast(activity.context, s3);
                activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
                activity.collectApi.logLogin(1, activity.inputUsername, i);
            }
        }

        public void onSuccess(Bundle bundle) {
            ObraTixAuth bsgamesdkauth = (ObraTixAuth) bundle.getParcelable("auth");
            activity.authResult = bsgamesdkauth;
            // A null auth leaves authResult null and posts nothing.
            if (bsgamesdkauth != null) {
                // Inactive auth stays in authResult for the message 3 handling; active auth is applied
                // and reported to activityHelper.
                if (!bsgamesdkauth.mActivate) {
                    activity.authResult = bsgamesdkauth;
                    Message message = new Message();
                    message.what = 3;
                    activity.mainHandler.sendMessage(message);
                } else {
                    // storeAccount runs after handleLoginAuth, with userInfo holding the username
                    // and password that submitLogin wrote into it.
                    activity.handleLoginAuth(bsgamesdkauth, activity.rememberPasswordBox.isChecked());
                    SdkLoader.activityHelper.storeAccount(activity.userInfo, bsgamesdkauth);
                }
            }
        }

        final Login_RegActivity activity;
    }

    /**
     * Activation-status callback; requestType chooses which login path resumes.
     */
    static class ActivateCallback extends SimpleTaskCallBackListener {

        ActivateCallback(Login_RegActivity loginregactivity, Context context, int i) {
            super(context);
            this.activity = loginregactivity;
            requestType = i;
        }

        public void onSuccess(Bundle bundle) {
            ObraTixAuth bsgamesdkauth;
            bsgamesdkauth = (ObraTixAuth) bundle.getParcelable("auth");
            if (bsgamesdkauth == null)
                return;
            LogUtils.d(bsgamesdkauth.toString());
            // Only mActivate is copied, so authResult must already be set; its other fields are kept.
            activity.authResult.mActivate = bsgamesdkauth.mActivate;
            // 2001 resumes account login, reading the remember-password box, which exists only
            // when the login form was bound.
            if (requestType == 2001) {
                activity.handleLoginAuth(activity.authResult, activity.rememberPasswordBox.isChecked());
                SdkLoader.activityHelper.storeAccount(activity.userInfo, activity.authResult);
                return;
            }
            if (requestType == 2002) {
                activity.handleTouristAuth(activity.authResult);
                return;
            }
            // A requestType outside 2001 to 2003 only updates the flag.
            if (requestType == 2003) {
                activity.applyTouristAuth(activity.touristInfo, activity.authResult);
            }
        }

        final Login_RegActivity activity;
        final int requestType;
    }

    /**
     * Token login for a saved account. With isBind the stored token is first exchanged; trace gathers
     * event markers logged with the outcome.
     */
    static class UserAutoLoginTask extends AsyncTask {

        UserAutoLoginTask(Login_RegActivity loginregactivity, boolean flag, StringBuffer stringbuffer) {
            super();
            this.activity = loginregactivity;
            isBind = flag;
            trace = stringbuffer;
        }

        /**
         * Only users[0] is read; an empty array throws outside the catch blocks.
         */
        protected ObraTixAuth doInBackground(UserParcelable[] users) {
            try {
                UserParcelable user = users[0];
                if (isBind) {
                    // exchangeToken trades the stored token for a new auth before the profile is
                    // read.
                    ObraTixAuth auth = SdkLoader.authApi.exchangeToken(activity.context, user.access_token);
                    // The profile is fetched with the exchanged key, and its activation flag overrides
                    // the exchange result.
                    ObraTixAuth myInfo = SdkLoader.authApi.getMyInfo(activity.context, auth.mAccessKey);
                    auth.mergeMyInfo(myInfo);
                    auth.mActivate = myInfo.mActivate;
                    return auth;
                }
                // Without binding, the stored token is used as is to read the profile.
                return SdkLoader.authApi.getMyInfo(activity.context, user.access_token);
            } catch (ObraTixExceptionCode code) {
                LogUtils.printExceptionStackTrace(code);
                // errorCode and errorMessage are read later in handleAuth on the UI thread;
                // AsyncTask makes writes in doInBackground visible to onPostExecute.
                errorCode = code.mCode;
                errorMessage = code.getMessage();
                // -101 clears the cached access token before logging the trace, so it is not reused.
                if (errorCode == -101) {
                    UserParcelable cached = activity.userStore.getUser();
                    cached.access_token = null;
                    activity.userStore.saveUser(cached);
                    // Both markers are appended before the event is logged with the trace built so
                    // far.
                    trace.append("_91005").append("_91008");
                    (new CollectApi(activity.context)).logEvent(1, activity.userInfo.username, errorCode, trace.toString());
                } else if (errorCode == ObraTixExceptionCode.E_CODE_FUSE || errorCode == ObraTixExceptionCode.E_CODE_LIMIT_FLOW) {
                    // Fuse and flow-limit errors fall back to the cached user instead of failing.
                    activity.userInfo = activity.userStore.getUser();
                    // The merged cache counts as success in handleAuth, which then applies it and
                    // finishes with the cached data.
                    return ObraTixAuth.mergeMyUserinfoCache(activity.userInfo);
                }
                // Code -1 keeps the exception's own message; other codes use the mapped text.
                if (code.mCode != -1)
                    errorMessage = ObraTixExceptionCode.getErrorMessage(errorCode);
                return null;
            } catch (HttpException e) {
            } catch (IOException e) {
            }
            // On a network failure outside of binding, fall back to the cached user and refresh in the background
            if (!isBind) {
                // Reached only after HttpException or IOException: the cached user is returned now and
                // AuthRefreshTask retries later.
                activity.userInfo = activity.userStore.getUser();
                // Any older refresh thread is stopped before the new one is stored and started.
                activity.cancelPendingTasks();
                Login_RegActivity.pendingAuthTaskA = new AuthRefreshTask(activity.context, activity.userInfo);
                Login_RegActivity.pendingAuthTaskA.start();
                return ObraTixAuth.mergeMyUserinfoCache(activity.userInfo);
            }
            // A bound login has no cache fallback, so a network failure returns null.
            return null;
        }

        /**
         * Runs on the UI thread; null means failure, which shows a toast, returns to login and logs
         * errorCode.
         */
        protected void handleAuth(ObraTixAuth bsgamesdkauth) {
            LoadingDialog.dismiss();
            if (bsgamesdkauth == null) {
                ToastUtils2.showToast(activity.context, (new StringBuilder()).append("\u767B\u5F55\u5931\u8D25: ").append(errorMessage).toString());
                activity.showLoginView();
                // A failed auto-login logs with an empty uid and inputUsername, which may be empty
                // at this point.
                activity.collectApi = new CollectApi(activity.context, "");
                activity.collectApi.logLogin(1, activity.inputUsername, errorCode);
                return;
            }
            // Binding copies the new token and expiries into userInfo; Long.valueOf throws if mExpires
            // or mLongExpires is not numeric.
            if (isBind) {
                trace.append("_91006");
                (new CollectApi(activity.context)).logEvent(0, activity.userInfo.username, 0, trace.toString());
                activity.userInfo.access_token = bsgamesdkauth.mAccessKey;
                activity.userInfo.expire_in = Long.valueOf(bsgamesdkauth.mExpires);
                activity.userInfo.long_expire_in = Long.valueOf(bsgamesdkauth.mLongExpires);
                activity.userInfo.nickname = bsgamesdkauth.mUName;
                activity.userInfo.avatar = bsgamesdkauth.mAvatar;
                activity.userInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
                activity.authResult = bsgamesdkauth;
                if (!activity.authResult.mActivate) {
                    LogUtils.e((new StringBuilder()).append("onPostExecuteL: ").append(isBind).toString());
                    Message message = new Message();
                    message.what = 3;
                    activity.mainHandler.sendMessage(message);
                } else {
                    activity.applyUserAuth(activity.userInfo, bsgamesdkauth);
                    SdkLoader.activityHelper.updateAccount(activity.userInfo, bsgamesdkauth);
                    // The activity finishes right after applyUserAuth, even when that call showed
                    // a coupon.
                    activity.finishWithResult();
                }
            } else {
                // Without binding the token is kept; only name and avatars are refreshed from the
                // profile.
                activity.userInfo.nickname = bsgamesdkauth.mUName;
                activity.userInfo.avatar = bsgamesdkauth.mAvatar;
                activity.userInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
                activity.authResult = bsgamesdkauth;
                // For an inactive account, mExpires is overwritten with the cached expire_in before
                // message 3 is posted.
                if (!activity.authResult.mActivate) {
                    Message message = new Message();
                    message.what = 3;
                    activity.authResult.mExpires = String.valueOf(activity.userInfo.expire_in);
                    activity.mainHandler.sendMessage(message);
                } else {
                    activity.applyUserAuth(activity.userInfo, bsgamesdkauth);
                    SdkLoader.activityHelper.updateAccount(activity.userInfo, bsgamesdkauth);
                    activity.finishWithResult();
                }
            }
        }

        /**
         * Only the first progress string is shown.
         */
        protected void showProgress(String[] messages) {
            if (messages != null)
                ToastUtils2.showMessage(activity.context, messages[0]);
        }

        /**
         * params must be a UserParcelable[] or the cast fails.
         */
        protected Object doInBackground(Object[] params) {
            return doInBackground((UserParcelable[]) params);
        }

        /**
         * The task is a raw AsyncTask, so these overrides cast the untyped values to the concrete
         * types before delegating.
         */
        protected void onPostExecute(Object obj) {
            handleAuth((ObraTixAuth) obj);
        }

        protected void onProgressUpdate(Object[] values) {
            showProgress((String[]) values);
        }

        final Login_RegActivity activity;
        final boolean isBind;
        String errorMessage;
        int errorCode;
        final StringBuffer trace;
    }

    /**
     * The coupon confirmed: requestType 2001 and 2002 finish with the logged-in account; other
     * values do nothing.
     */
    static class AuthLoginCallback extends SimpleTaskCallBackListener {

        AuthLoginCallback(Login_RegActivity loginregactivity, Context context, int i) {
            super(context);
            this.activity = loginregactivity;
            requestType = i;
        }

        public void onSuccess(Bundle bundle) {
            if (requestType == 2001)
                activity.finishWithResult();
            else
            if (requestType == 2002)
                activity.finishWithResult();
        }

        final Login_RegActivity activity;
        final int requestType;
    }

    /**
     * Tourist counterpart of token login; a successful login also carries a coupon.
     */
    static class TouristAutoLoginTask extends AsyncTask {

        TouristAutoLoginTask(Login_RegActivity loginregactivity, boolean flag, StringBuffer stringbuffer) {
            super();
            this.activity = loginregactivity;
            isBind = flag;
            trace = stringbuffer;
        }

        protected ObraTixAuth doInBackground(TouristUserParceable[] tourists) {
            try {
                // Only tourists[0] is used; an empty array throws outside the catch blocks.
                TouristUserParceable tourist = tourists[0];
                ObraTixAuth auth;
                if (isBind) {
                    auth = SdkLoader.authApi.exchangeToken(activity.context, tourist.access_token);
                    ObraTixAuth myInfo = SdkLoader.authApi.getMyInfo(activity.context, auth.mAccessKey);
                    auth.mergeMyInfo(myInfo);
                    auth.mActivate = myInfo.mActivate;
                } else {
                    // Without binding, the stored tourist token is used as is.
                    auth = SdkLoader.authApi.getMyInfo(activity.context, tourist.access_token);
                }
                // Fetched in both modes; a failure here goes through the same catch blocks as the
                // login calls.
                auth.mCoupon = SdkLoader.authApi.getCoupon(activity.context, String.valueOf(tourist.uid), tourist.nickname, 1);
                return auth;
            } catch (ObraTixExceptionCode code) {
                LogUtils.printExceptionStackTrace(code);
                errorCode = code.mCode;
                errorMessage = code.getMessage();
                // Here the message is mapped before the branches, so -101 already logs the mapped
                // text.
                if (code.mCode != -1)
                    errorMessage = ObraTixExceptionCode.getErrorMessage(errorCode);
                // -101 logs the trace and fails without touching the cached token.
                if (errorCode == -101) {
                    trace.append("_91005");
                    trace.append("_91007");
                    (new CollectApi(activity.context)).logEvent(1, activity.touristInfo.nickname, errorCode, trace.toString());
                    return null;
                }
                // Only fuse and flow-limit errors fall back to the cached tourist.
                if (errorCode != ObraTixExceptionCode.E_CODE_FUSE && errorCode != ObraTixExceptionCode.E_CODE_LIMIT_FLOW) {
                    return null;
                }
                // The cached tourist replaces touristInfo and is merged into an auth that
                // handleAuth treats as success.
                activity.touristInfo = activity.touristStore.getTouristUser();
                return ObraTixAuth.mergeTouristUserinfoCacheWithUser(activity.touristInfo);
            } catch (HttpException e) {
            } catch (IOException e) {
            }
            // On a network failure outside of binding, fall back to the cached tourist and refresh in the background
            if (!isBind) {
                // Reached only after a network exception: the cached tourist is returned and
                // TouristRefreshTask retries later.
                activity.touristInfo = activity.touristStore.getTouristUser();
                activity.cancelPendingTasks();
                // The tourist refresh thread is kept in the second static slot, which
                // cancelPendingTasks also stops.
                Login_RegActivity.pendingAuthTaskB = new TouristRefreshTask(activity.context, activity.touristInfo);
                Login_RegActivity.pendingAuthTaskB.start();
                LogUtils.d(activity.touristInfo.toString());
                return ObraTixAuth.mergeTouristUserinfoCacheWithUser(activity.touristInfo);
            }
            // Bound tourists have no cache fallback; this fixed text is what the failure toast shows.
            errorMessage = "\u8bf7\u68c0\u67e5\u7f51\u7edc";
            return null;
        }

        protected void handleAuth(ObraTixAuth bsgamesdkauth) {
            // The dialog is dismissed here only on failure and in the inactive branches; the active
            // branch does not dismiss it.
            if (bsgamesdkauth == null) {
                LoadingDialog.dismiss();
                ToastUtils2.showToast(activity.context, (new StringBuilder()).append("\u767B\u5F55\u5931\u8D25: ").append(errorMessage).toString());
                activity.showLoginView();
                activity.collectApi = new CollectApi(activity.context, "");
                // touristInfo must be non-null even on failure.
                activity.collectApi.logLogin(1, activity.touristInfo.nickname, errorCode);
                return;
            }
            if (isBind) {
                trace.append("_91006");
                (new CollectApi(activity.context)).logEvent(0, activity.touristInfo.nickname, 0, trace.toString());
                // Long.valueOf throws if the returned expiries are not numeric.
                activity.touristInfo.access_token = bsgamesdkauth.mAccessKey;
                activity.touristInfo.expire_in = Long.valueOf(bsgamesdkauth.mExpires);
                activity.touristInfo.long_expire_in = Long.valueOf(bsgamesdkauth.mLongExpires);
                activity.touristInfo.nickname = bsgamesdkauth.mUName;
                activity.touristInfo.avatar = bsgamesdkauth.mAvatar;
                activity.touristInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
                activity.touristInfo.realname_verified = bsgamesdkauth.realname_verified;
                activity.authResult = bsgamesdkauth;
                if (!activity.authResult.mActivate) {
                    LoadingDialog.dismiss();
                    // State 9 is set before message 3 so the handler sees it.
                    activity.currentState = 9;
                    Message message = new Message();
                    message.what = 3;
                    activity.mainHandler.sendMessage(message);
                } else {
                    // applyTouristAuth dismisses the loading dialog itself before it finishes or
                    // shows a coupon.
                    activity.applyTouristAuth(activity.touristInfo, bsgamesdkauth);
                }
            } else {
                activity.touristInfo.nickname = bsgamesdkauth.mUName;
                activity.touristInfo.avatar = bsgamesdkauth.mAvatar;
                activity.touristInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
                activity.touristInfo.realname_verified = bsgamesdkauth.realname_verified;
                activity.authResult = bsgamesdkauth;
                if (!activity.authResult.mActivate) {
                    LoadingDialog.dismiss();
                    activity.currentState = 9;
                    Message message1 = new Message();
                    message1.what = 3;
                    activity.mainHandler.sendMessage(message1);
                } else {
                    activity.applyTouristAuth(activity.touristInfo, bsgamesdkauth);
                }
            }
        }

        protected void showProgress(String[] messages) {
            if (messages != null)
                ToastUtils2.showMessage(activity.context, messages[0]);
        }

        /**
         * params must be a TouristUserParceable[] or the cast fails.
         */
        protected Object doInBackground(Object[] params) {
            return doInBackground((TouristUserParceable[]) params);
        }

        protected void onPostExecute(Object obj) {
            handleAuth((ObraTixAuth) obj);
        }

        protected void onProgressUpdate(Object[] values) {
            showProgress((String[]) values);
        }

        final Login_RegActivity activity;
        final boolean isBind;
        String errorMessage;
        int errorCode;
        final StringBuffer trace;
    }

    /**
     * Account login on a worker thread; a successful active auth goes to handleTouristAuth.
     */
    static class TouristLoginTask extends AsyncTask {

        TouristLoginTask(Login_RegActivity loginregactivity) {
            super();
            this.activity = loginregactivity;
        }

        /**
         * Every failure returns null after reporting here, so onAuthSuccess only dismisses the dialog.
         */
        protected ObraTixAuth fetchAuth(String[] values) {
            // The single string argument is kept in account and passed to loginByAccount.
            account = values[0];
            ObraTixAuth bsgamesdkauth;
            try {
                bsgamesdkauth = SdkLoader.authApi.loginByAccount(activity.context, account);
                // authResult is set before the activation check so the message 3 handler has it; state
                // 8 marks this path.
                activity.authResult = bsgamesdkauth;
                if (!bsgamesdkauth.mActivate) {
                    activity.currentState = 8;
                    Message message = new Message();
                    message.what = 3;
                    activity.mainHandler.sendMessage(message);
                    return null;
                }
            } catch (ObraTixExceptionCode bsgamesdkexceptioncode) {
                LogUtils.printExceptionStackTrace(bsgamesdkexceptioncode);
                int i = bsgamesdkexceptioncode.mCode;
                String s = bsgamesdkexceptioncode.getMessage();
                // -105 shows its toast only while captchaRequired is set, then clears it; message 1001
                // is always posted.
                if (bsgamesdkexceptioncode.mCode == -105) {
                    if (activity.captchaRequired) {
                        activity.runOnUiThread(new CaptchaMismatchToast(this));
                        activity.captchaRequired = false;
                    }
                    Message message1 = new Message();
                    message1.what = 1001;
                    activity.mainHandler.sendMessage(message1);
                    return null;
                }
                if (bsgamesdkexceptioncode.mCode != -1)
                    s = ObraTixExceptionCode.getErrorMessage(i);
                activity.collectApi = new CollectApi(activity.context, "");
                // The retry event is logged with an empty name and the error code.
                activity.collectApi.logRetry(1, "", i);
                // The failure toast goes through publishProgress so it shows on the UI thread.
                publishProgress(new String[]{
                        (new StringBuilder()).append("\u767B\u5F55\u5931\u8D25: ").append(s).toString()
                });
                return null;
            }
            return bsgamesdkauth;
        }

        /**
         * A null auth means the failure was already reported in fetchAuth.
         */
        protected void onAuthSuccess(ObraTixAuth bsgamesdkauth) {
            LoadingDialog.dismiss();
            if (bsgamesdkauth == null)
                return;
            activity.collectApi = new CollectApi(activity.context, "");
            // Success is logged before handleTouristAuth saves the tourist and chooses the finish.
            activity.collectApi.logRetry(0, "", 0);
            activity.authResult = bsgamesdkauth;
            activity.handleTouristAuth(activity.authResult);
        }

        protected void showProgress(String[] messages) {
            if (messages != null)
                ToastUtils2.showMessage(activity.context, messages[0]);
        }

        protected Object doInBackground(Object[] params) {
            return fetchAuth((String[]) params);
        }

        protected void onPostExecute(Object obj) {
            onAuthSuccess((ObraTixAuth) obj);
        }

        protected void onProgressUpdate(Object[] values) {
            showProgress((String[]) values);
        }

        final Login_RegActivity activity;
        String account;
    }

    static class CaptchaMismatchToast
            implements Runnable {

        CaptchaMismatchToast(TouristLoginTask outer) {
            task = outer;
        }

        /**
         * Runs on the UI thread because the toast is requested from the background login.
         */
        public void run() {
            String s = ObraTixExceptionCode.getErrorMessage(-105);
            ToastUtils2.showToast(task.activity.context, s);
        }

        final TouristLoginTask task;
    }

    /**
     * One-click login with the token from the SSO answer. Failures toast through onProgressUpdate
     * and are logged with an empty name, using code -1 for network errors.
     */
    static class BiliAuthLoginTask extends AsyncTask<UserParcelable, String, ObraTixAuth>{

    	final Login_RegActivity activity;

    	BiliAuthLoginTask(Login_RegActivity activity) {
    		super();
    		this.activity = activity;
    	}

    	@Override
        protected ObraTixAuth doInBackground(UserParcelable... ups) {
        	return loginInBackground(ups);
        }

    	protected ObraTixAuth loginInBackground(UserParcelable[] ups) {
        	ObraTixAuth auth = null;
            try {
            	UserParcelable userInfo = ups[0];
            	// Only ups[0] is read.
            	auth = SdkLoader.authApi.loginByToken(activity.context, userInfo.access_token);
            	activity.authResult = auth;
            	if(activity.authResult.mActivate == false) {
            		// 账号未激活，交给主线程处理
            		Message message = new Message();
            		message.what = 3;
            		activity.mainHandler.sendMessage(message);
            		// Clearing auth makes onLoginResult only dismiss the dialog, while authResult
            		// keeps the inactive auth for the message 3 handling.
            		auth = null;
            	}
            } catch (ObraTixExceptionCode e) {
            	LogUtils.printExceptionStackTrace(e);
                int code = e.mCode;
                String msg = e.getMessage();
                // This overload of getErrorMessage takes the exception itself; code -1 keeps the
                // raw message.
                publishProgress("登录失败: " + (code != -1 ? ObraTixExceptionCode.getErrorMessage(e) : msg));

                activity.collectApi = new CollectApi(activity.context,"");
                activity.collectApi.logLogin(1, "", e.mCode);
            } catch (HttpException e) {
            	// Both network exception types give the same toast and a log with code -1.
            	publishProgress("登录失败: 请检查网络");

                activity.collectApi = new CollectApi(activity.context,"");
                activity.collectApi.logLogin(1, "", -1);
            } catch (IOException e) {
            	publishProgress("登录失败: 请检查网络");

                activity.collectApi = new CollectApi(activity.context,"");
                activity.collectApi.logLogin(1, "", -1);
            }

            return auth;
        }

    	/* (non-Javadoc)
         * 用于显示异常信息
         */
        @Override
        protected void onProgressUpdate(String... values) {
        	showToast(values);
        }

        protected void showToast(String[] values) {
        	if(values != null)
        		ToastUtils2.show(activity.context, values[0]);
        }

        @Override
        protected void onPostExecute(ObraTixAuth result) {
        	onLoginResult(result);
        }


    	protected void onLoginResult(ObraTixAuth auth) {

            LoadingDialog.dismiss();
            if (auth != null) {
            	// Inputs are cleared so handleLoginAuth logs under the server name and, with
            	// remember set to false, adds no password.
            	activity.inputUsername = "";
            	activity.inputPassword = "";
            	activity.handleLoginAuth(auth, false);
                LogUtils.d("onActivityResult", activity.userInfo.toString());
                // username stays empty because inputUsername was cleared above.
                activity.userInfo.username = activity.inputUsername;
                SdkLoader.activityHelper.updateAccount(activity.userInfo, auth);
            }
        }


    }

    /**
     * Posted with a one-second delay from onActivityResult; opens the login real-name form with
     * flag 2.
     */
    static class LoginAuthSubmitTask implements Runnable   {
    	LoginAuthSubmitTask(final Login_RegActivity activity){
    		super();
    		this.activity=activity;
    	}
    	private final Login_RegActivity activity;
    	@Override
    	public void run() {
    		activity.showLoginAuthSubmit(2);
    	}
    }

    static class UserListItemClickListener implements AdapterView.OnItemClickListener{

    	UserListItemClickListener( final Login_RegActivity activity ) {
    		super();
    		this.activity = activity;
    	}
    	private final Login_RegActivity activity;
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// Position indexes the adapter list, the same list the popup displays.
    		final String username = activity.userAutoAdapter.mList.get(position);
    		activity.accountEdit.setText(""+username);
    		// The password is read from the current store rather than from the snapshot taken when
    		// the popup was built.
    		final String pwd = activity.unamePwdStore.getUnamePwdMap().mUNamepwdMap.get(username);
    		activity.passwordEdit.setText(""+pwd);
    		activity.dismissAccountDropdown();
    	}

    }

    static class UserDeleteClickListener implements UserAutoViewAdapter.DelOnClickListener{

    	UserDeleteClickListener( final Login_RegActivity activity) {
    		super();
    		this.activity = activity;
    	}
    	private final Login_RegActivity activity;
    	@Override
    	public void delOnClick(View v, int position) {
    		// The bounds check ignores a stale position after the list has shrunk.
    		if( position < activity.userAutoAdapter.mList.size() )
    		{
    			final String username = activity.userAutoAdapter.mList.get(position);
    			UNamePwdMap unamepwdMap = activity.unamePwdStore.getUnamePwdMap();
    			// The entry is removed from the stored map and saved before the adapter list drops
    			// it by value and refreshes.
    			unamepwdMap.mUNamepwdMap.remove(username);
    			activity.unamePwdStore.saveUnamePwdMap(unamepwdMap);
    			activity.userAutoAdapter.mList.remove(username);
    			activity.userAutoAdapter.notifyDataSetChanged();
    			// update lets the popup redraw with the shorter list.
    			activity.userListPopup.update();
    		}
    	}

    }

    static class UserListDismissListener implements PopupWindow.OnDismissListener{

    	UserListDismissListener( final Login_RegActivity activity ) {
    		super();
    		this.activity = activity;
    	}

    	private final Login_RegActivity activity;
    	@Override
    	public void onDismiss() {
    		// Runs whenever the popup closes, including through dismissAccountDropdown after a
    		// pick.
    		activity.switchImage.setStatus(SwitchImg.HIDE);
    	}

    }
}
