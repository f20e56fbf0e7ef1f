/*
 * Shows a dialog where the user links a phone number: pick an area code, type the number, request
 * an SMS code, then type the code and confirm. The static showDialog loads the shared resource
 * helper R, then builds the dialog; the constructor sizes it, asks for SMS read permission,
 * creates the resend countdown and inflates the views. Asking for a code starts the countdown and
 * posts the full number to a server endpoint; the handler built in insTimer drives the resend
 * button's text and enabled state. Confirming passes the full number and the code to the
 * OnGetSocialAccount callback and then dismisses.
 */
package com.sydelix.lcm.socialprovider.cellphone.cellphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.permission.async.Callback;
import com.sydelix.lcm.socialprovider.cellphone.CellphoneSocialProvider;
import com.sydelix.lcm.socialprovider.cellphone.MobileUtil;
import com.sydelix.lcm.socialprovider.cellphone.OnGetSocialAccount;
import com.sydelix.lcm.socialprovider.cellphone.SPLog;
import com.sydelix.lcm.socialprovider.cellphone.SPResource;
import com.sydelix.lcm.socialprovider.cellphone.http.VolleyManager;
import com.sydelix.lcm.socialprovider.cellphone.util.NetworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog that collects a phone number and SMS code and hands them to an OnGetSocialAccount
 * callback.
 */
public class MobileLinkDialog extends Dialog {
    private static final String TAG = MobileLinkDialog.class.getSimpleName();
    /**
     * Length of the resend countdown; the handler shows MAX_TIMES minus the step number as the
     * seconds left.
     */
    private static final int MAX_TIMES = 60;
    private CellphoneTimerManager timer;
    /**
     * Passed to setCanceledOnTouchOutside in the constructor, so taps outside the dialog never
     * close it.
     */
    private boolean caceledOnTouchOutside = false;
    private Spinner areaSp;
    private TextView getCodeTv, loginTv;
    private EditText mobileEt;
    private LinearLayout backIv;
    /**
     * Set both by spinner selection and by the get-code click, but only the get-code click reads
     * it back; confirming reads the spinner again.
     */
    private int areaCode;
    /**
     * Static so the static setCode can reach it; each initView replaces it with the newest
     * dialog's field.
     */
    private static EditText codeEt;
    private SmsContent smsContent;
    /**
     * Set in dismiss so a permission result that arrives later does not register the SMS observer.
     */
    private boolean dismissed;
    /**
     * Dialog的View
     */
    private View dialogView;
    /**
     * Dialog view的布局参数
     */
    private RelativeLayout.LayoutParams params;
    private Activity mActivity;
    private OnGetSocialAccount mOnGetSocialAccount;
    /**
     * View 宽度
     */
    private int DIALOG_WIDTH;
    /**
     * Both sizes are read in onCreate, not at construction, so the six-argument constructor can
     * still replace them.
     */
    private int DIALOG_HEIGHT;
    /**
     * Shared by all instances and set only in showDialog; it must be loaded before any constructor
     * runs, since the constructor reads dimensions and layouts through it.
     */
    private static SPResource R;
    private Map<String, String> appInfo = new HashMap<>();
    private static final String REGION_AP = "ap";

    /**
     * Builds the whole view tree here, before onCreate, which only attaches it with the chosen
     * size.
     */
    public MobileLinkDialog(Activity activity, OnGetSocialAccount cb, int theme) {
        super(activity, theme);
        mActivity = activity;
        mOnGetSocialAccount = cb;
        DIALOG_WIDTH = getContext().getResources().getDimensionPixelSize(
                R.getDimenId("socials_mobile_bind_dialog_width"));
        DIALOG_HEIGHT = getContext().getResources().getDimensionPixelSize(
                R.getDimenId("socials_mobile_bind_dialog_height"));
        setCanceledOnTouchOutside(caceledOnTouchOutside);

        // The permission check reports back later, so the SMS observer is only created if
        // permission is granted and the dialog has not been dismissed by then.
        PermissionUtils
                .hasReadSMSPermission(mActivity)
                .start(new Callback<Boolean>() {

                    @Override
                    public void onResult(Boolean result) {
                        SPLog.d(TAG, "has READ_SMS permission:" + result);
                        if (result && !dismissed) {
                            smsContent = new SmsContent(new Handler(), mActivity);
                            smsContent.register();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Without permission the dialog still works; the user types the code by
                        // hand.
                        SPLog.i(TAG, e.getMessage(), e);
                        smsContent = null;
                    }
                });

        // The timer must exist before initView wires the click that starts it, and before dismiss,
        // which always closes it.
        insTimer();
        initView();
    }

    /**
     * Runs the full constructor first, then replaces the size taken from resources; the change
     * still applies because onCreate reads these fields later.
     */
    public MobileLinkDialog(Activity activity, String domain, OnGetSocialAccount cb, int width, int height, int theme) {
        this(activity, cb, theme);
        DIALOG_WIDTH = width;
        DIALOG_HEIGHT = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view gets the fixed width and height, while its parent is set just below to
        // wrap it and sit centred.
        params = new RelativeLayout.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT);
        setContentView(dialogView, params);
        // Re-calculate gravity of Dialog View
        View parent = (View) dialogView.getParent();

        // FrameLayout 的 layoutParams
        FrameLayout.LayoutParams fmParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fmParams.gravity = Gravity.CENTER;

        View fmParent = null;
        if (parent != null) {
            parent.setLayoutParams(fmParams);
            fmParent = (View) parent.getParent();
        }
        if (fmParent != null) {
            // LinearLayout 的 layoutParams
            View lnParent = (View) fmParent.getParent();
            if (lnParent != null) {
                // 设置窗口背景
                lnParent.setBackgroundColor(0x00000000);
            }
        }

    }

    /**
     * 初始化
     */
    private void initView() {


        // Views are looked up in this inflated layout, not in the window, because setContentView
        // has not run yet.
        dialogView = R.getLayoutForView("social_provider_cellphone_mobile_bind_layout");

        backIv = (LinearLayout) dialogView.findViewById(R.getId("dena_store_cn_auth_mobile_id_back_iv"));
        getCodeTv = (TextView) dialogView.findViewById(R.getId("dena_store_cn_auth_mobile_id_verification_obtain_tv"));
        loginTv = (TextView) dialogView.findViewById(R.getId("dena_store_cn_auth_mobile_id_login_tv"));
        mobileEt = (EditText) dialogView.findViewById(R.getId("dena_store_cn_auth_mobile_id_mobile_et"));
        codeEt = (EditText) dialogView.findViewById(R.getId("dena_store_cn_auth_mobile_id_verification_et"));
        areaSp = (Spinner) dialogView.findViewById(R.getId("dena_store_cn_auth_mobile_id_area_sp"));

        // The spinner must be filled before any click can call getAreaCode, which reads its
        // selected item.
        initAreaSpinner();

        setClickListener();
    }

    @Override
    public void dismiss() {
        // Marks the dialog dismissed, stops the SMS observer if one was registered, and stops the
        // countdown so its handler no longer updates the button.
        super.dismiss();
        dismissed = true;
        SPLog.d(TAG, "Dismiss dialog");
        if (smsContent != null) {
            smsContent.unRegister();
        }

        timer.closeTimer();
    }

    private void setClickListener() {

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SPLog.d(TAG, "Back to LoginMethodPickerDialog");
            }
        });
        codeEt.setOnFocusChangeListener(new OnFocusChangeListener());
        mobileEt.setOnFocusChangeListener(new OnFocusChangeListener());
        codeEt.addTextChangedListener(new TextWatcher());
        mobileEt.addTextChangedListener(new TextWatcher());
        // An invalid number gets the error background and a toast and sends nothing; a valid one
        // resets the background to match focus, then sends.
        getCodeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNum = mobileEt.getText().toString().trim();
                SPLog.d(TAG, "phoneNum: " + phoneNum);
                if (MobileUtil.validatePhoneNumber(phoneNum)) {
                    areaCode = getAreaCode();
                    if (mobileEt.isFocused()) {
                        ((View) mobileEt.getParent())
                                .setBackgroundResource(R.getDrawableForId("social_provider_cellphone_mobile_bind_et_bg_focus"));
                    } else {
                        ((View) mobileEt.getParent())
                                .setBackgroundResource(R.getDrawableForId("social_provider_cellphone_mobile_bind_et_bg_normal"));
                    }

                    // 发送验证码
                    sendVerificationCode(timer, mActivity, phoneNum, areaCode);

                } else {
                    String msg = R.getString("social_provider_cellphone_error_no_phone_number");
                    ((View) mobileEt.getParent())
                            .setBackgroundResource(R.getDrawableForId("social_provider_cellphone_mobile_bind_et_bg_error"));
                    MobileUtil.showLongToast(mActivity, msg);
                }


            }
        });

        loginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks the network before anything else, so nothing is validated or sent while
                // offline.
                if (!NetworkUtils.isOnline(mActivity)) {
                    MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_without_net"));
                } else {

                    JSONObject jsonObj = new JSONObject();
                    String codeStr = codeEt.getText().toString();
                    String phoneNum = mobileEt.getText().toString();
                    // Only used below, for logging.
                    String expriedCode = SmsContent.getVerifyCode();
                    SPLog.d(TAG, "code present:" + !TextUtils.isEmpty(codeStr));
                    SPLog.d(TAG, "expiredCode present:" + !TextUtils.isEmpty(expriedCode));
                    SPLog.d(TAG, "phoneNum:" + getAreaCode() + phoneNum);
                    // All three checks must pass: non-empty code, non-empty number and a number
                    // that MobileUtil accepts.
                    if (!TextUtils.isEmpty(codeStr)
                            && !TextUtils.isEmpty(phoneNum)
                            && MobileUtil.validatePhoneNumber(phoneNum)) {
                        try {
                            // The user id is the area code digits followed by the typed number,
                            // for example 44 and "7700900123" give "447700900123".
                            jsonObj.put("userId",
                                    getAreaCode() + phoneNum);
                            jsonObj.put("phone_verify_code", codeStr);
                            mOnGetSocialAccount.onGetSocialAccountSuccess(jsonObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mOnGetSocialAccount
                                    .onGetSocialAccountError(
                                            CellphoneSocialProvider.ErrorCode.PARAM_ERROR,
                                            "something wrong with code or phoneNum.");
                        }
                        // Reached after either the success or the error callback, so the dialog
                        // always closes once the fields have passed the checks.
                        dismiss();
                    } else {

                        // Reached when the code is empty or the number is empty or invalid. If a
                        // code was typed, the problem is the number.
                        // That case is also reported to the callback as PARAM_ERROR.
                        if (TextUtils.isEmpty(codeStr)) {
                            String msg = R.getString("social_provider_cellphone_error_wrong_verification_code");
                            Toast.makeText(mActivity, msg,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            MobileUtil.showLongToast(mActivity, R.getString("social_provider_cellphone_error_link"));
                            mOnGetSocialAccount
                                    .onGetSocialAccountError(
                                            CellphoneSocialProvider.ErrorCode.PARAM_ERROR,
                                            R.getString("social_provider_cellphone_error_link"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Lets code outside the dialog fill in the verification code; it writes to whichever code
     * field initView set last and does nothing before any dialog exists.
     */
    public static void setCode(String code) {
        if (codeEt != null) {
            codeEt.setText(code);
        }
    }

    /**
     * 显示手机绑定Dialog
     *
     * @param activity
     */
    public static void showDialog(Activity activity, OnGetSocialAccount cb,
                                  boolean cancelable) {
        R = SPResource.getInstance(activity);
        int theme = R.getStyle("Cellphone_SocialProvider_TransparentDialog");
        MobileLinkDialog comDialog = new MobileLinkDialog(activity, cb, theme);
        comDialog.setCancelable(cancelable);
        comDialog.show();
    }

    /**
     * Swaps the background of the field's parent container, so the highlight covers the whole
     * input row, including any error background set earlier.
     */
    class OnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View parentView = (View) v.getParent();
            if (hasFocus) {
                parentView.setBackgroundResource(R.getDrawableForId("social_provider_cellphone_mobile_bind_et_bg_focus"));
            } else {
                parentView.setBackgroundResource(R.getDrawableForId("social_provider_cellphone_mobile_bind_et_bg_normal"));
            }
        }
    }

    /**
     * One instance watches each field, and each recomputes the confirm button from both fields, so
     * editing either one updates it.
     */
    class TextWatcher implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Whitespace-only input counts as empty here.
            if (!TextUtils.isEmpty(mobileEt.getText().toString().trim())
                    && !TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                loginTv.setEnabled(true);

            } else {
                loginTv.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * 初始化定时器
     */
    @SuppressLint("HandlerLeak")
    private void insTimer() {

        // 初始化定时器
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is a countdown step carrying its step number in arg1; message 1 means
                // the timer has stopped.
                switch (msg.what) {
                    case 0:
                        int timerId = msg.arg1;
                        SPLog.d(TAG, "Timer in processing. timerId: "
                                + timerId);
                        if (getCodeTv != null) {
                            getCodeTv.setEnabled(false);
                            // For example step 15 of 60 leaves 45, shown in the resend text while
                            // the button stays disabled.
                            int remain = MAX_TIMES - timerId;
                            String str = R.getString("social_provider_cellphone_text_verification_resend", remain);
                            getCodeTv.setText(str);
                        }
                        break;
                    case 1:
                        SPLog.d(TAG, "Timer closed.");
                        if (getCodeTv != null) {
                            // Re-enables the button and restores its original label so the user
                            // can ask for a new code.
                            getCodeTv.setEnabled(true);
                            String str = R.getString("social_provider_cellphone_text_verification_obtain");
                            getCodeTv.setText(str);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The handler is created on the constructing thread, normally the UI thread, so its
        // messages can safely touch the views.
        timer = new CellphoneTimerManager(handler,
                0, 1000, MAX_TIMES);
    }

    /**
     * 获取地区code
     *
     * @return
     */
    private int getAreaCode() {
        // Keeps only the digits of the selected label, so "+81 Japan" becomes 81; the result is a
        // plain int, so any leading zero is lost.
        String areaCodeStr = areaSp.getSelectedItem().toString().trim();
        SPLog.d(TAG, "areaCodeStr: " + areaCodeStr);
        String dest = "";
        if (areaCodeStr != null) {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(areaCodeStr);
            dest = m.replaceAll("").trim();
        }

        return Integer.valueOf(dest);
    }

    /**
     * 构造多语言的Spinner的数据
     *
     * @return
     */
    private List<AreaBean> getAreaData() {
        List<AreaBean> dataList = new ArrayList<AreaBean>();
        // Codes and names are parallel arrays matched by index, and the loop length comes from the
        // codes array, so the names array must be at least as long.
        int[] allAreaCode = R.getIntArray("social_provider_cellphone_area_code");
        String[] allAreaName = R.getStringArray("social_provider_cellPhone_area_text");
        if (allAreaCode == null || allAreaName == null) {
            return dataList;
        }
        int length = allAreaCode.length;
        // For the "ap" region the first entry of both arrays is skipped, so the spinner starts at
        // index 1.
        if (REGION_AP.equals(getApplicationRegion())) {
            for (int i = 1; i < length; i++) {
                dataList.add(new AreaBean(allAreaCode[i], allAreaName[i]));
            }
        } else {
            for (int i = 0; i < length; i++) {
                dataList.add(new AreaBean(allAreaCode[i], allAreaName[i]));
            }
        }

        return dataList;
    }

    private void initAreaSpinner() {
        AreaAdapter adapter = new AreaAdapter(mActivity, R.getLayoutForId("social_provider_cellphone_area_spinner"), getAreaData());
        areaSp.setAdapter(adapter);
        // getAreaData is called a second time here just for the log, which reads the app info
        // again.
        SPLog.d(TAG, "setAdapter success" + getAreaData().get(0).getCode());
        // Choosing the first entry makes a selection exist at once, so getAreaCode has an item to
        // read.
        areaSp.setSelection(0, true);

        areaSp
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        AreaBean areaBean = (AreaBean) parent.getItemAtPosition(position);
                        SPLog.d(TAG, "Position:" + position
                                + "\nItem selected:" + areaBean);
                        // Stores the numeric code from the bean, not the parsed label that
                        // getAreaCode uses.
                        areaCode = areaBean.getCode();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param timer
     * @param activity
     * @param phoneNum
     */
    public void sendVerificationCode(final CellphoneTimerManager timer,
                                     final Activity activity, final String phoneNum, int areaId) {

        // The domain is looked up by reflection; if the class or its static getDomain cannot be
        // found or fails, the URL stays empty and no request is made.
        final String auditServiceCenter = "com.sydelix.lcm.sdk.authorize.AuthApiConst";
        String apiSendVerfi = "";
        try {
            Class<?> auditApiConstToInstall = Class.forName(auditServiceCenter);
            if (auditApiConstToInstall != null) {
                Method gameIdMethod = auditApiConstToInstall.getMethod("getDomain");
                apiSendVerfi = gameIdMethod.invoke(null).toString() + "/auth/phone/code";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SPLog.d(TAG, "send verification code url: " + apiSendVerfi);

        Map<String, Object> param = new HashMap<String, Object>();
        // Sent as one string of area digits followed by the number, the same form the confirm
        // button uses as the user id.
        param.put("phoneNo", areaId + phoneNum);
        JSONObject jo = new JSONObject(param);

        // The countdown starts before the request, so the button locks at once; only the error
        // listener below stops it early.
        timer.startTimer();
        if (!TextUtils.isEmpty(apiSendVerfi)) {
            LCMJsonObjectRequest request = new LCMJsonObjectRequest(
                    Request.Method.POST,
                    apiSendVerfi,
                    jo,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            SPLog.i(TAG, "CellPhone-SocialProvider sendVerificationCode success. response=" + response);
                            if (response != null) {
                                String code = response.optString("code");
                                String msg = response.optString("message");
                                // Success is judged from the "code" field in the JSON body being
                                // the string "200"; any other value shows the unknown-code toast,
                                // and a null body shows nothing.
                                if ("200".equals(code)) {
                                    SPLog.d(TAG, "Send verify code success");
                                    MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_send_verify_msg_success"));
                                } else {
                                    SPLog.d(TAG, "Unknown code: " + code);
                                    MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_unknown_code"));
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SPLog.e(TAG, "CellPhone-SocialProvider sendVerificationCode error", error);
                            // Any failure stops the countdown so the user can ask again straight
                            // away.
                            timer.closeTimer();
                            // The offline check comes first; otherwise 409 and 500 each get their
                            // own message, and other statuses or a missing response show the
                            // generic server error.
                            if (!NetworkUtils.isOnline(mActivity)) {
                                MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_without_net"));
                            } else if (error.networkResponse != null) {
                                int statusCode = error.networkResponse.statusCode;
                                if (statusCode == 409) {
                                    SPLog.d(TAG, "Interval not reached");
                                    MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_interval_not_reached"));
                                } else if (statusCode == 500) {
                                    SPLog.d(TAG, "Send failed");
                                    MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_send_verification_error"));
                                } else {
                                    SPLog.d(TAG, "Server error. statusCode: " + statusCode);
                                    MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_server_error"));
                                }

                            } else {
                                MobileUtil.showShortToast(mActivity, R.getString("social_provider_cellphone_error_server_error"));
                            }
                        }
                    }
            );
            // The request is queued through the shared VolleyManager and both listeners run later,
            // after this method has returned.
            VolleyManager.getInstance(activity).onRunHttp(request);
        } else {
            SPLog.e(TAG, "url cannot be null !");
        }
    }

    /**
     * Reads and parses the raw app info on every call and replaces the appInfo field; a missing
     * "region" key gives an empty string.
     */
    private String getApplicationRegion() {
        String avg = MobileUtil.getAppInfoFromRaw(mActivity);
        SPLog.d(TAG, "appInfo: " + avg);
        appInfo = jsonString2HashMap(avg);
        return appInfo.get("region") == null ? "" : appInfo.get("region");
    }


    /**
     * json字符串转为HashMap
     *
     * @param jsonString
     * @return
     */
    public static HashMap<String, String> jsonString2HashMap(String jsonString) {

        // Returns whatever keys were copied before any JSONException, or an empty map if the text
        // does not parse.
        HashMap<String, String> data = new HashMap<String, String>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            String value = null;

            while (iterator.hasNext()) {
                key = String.valueOf(iterator.next());
                // Every value becomes a string through String.valueOf, so numbers and nested
                // objects are kept as their text form.
                value = String.valueOf(jsonObject.get(key));
                data.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

}
