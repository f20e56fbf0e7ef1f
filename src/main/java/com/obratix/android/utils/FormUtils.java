package com.obratix.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obratix.android.SdkLoader;

/**
 * Form helpers of the login screens: the clear buttons beside input fields, the SMS code
 * countdown, a click listener that ignores repeated taps, and the input checks, each of which
 * toasts its first complaint and returns false.
 */
public class FormUtils {

    /** Shows the clear button while the field has text. */
    public static class ClearButtonWatcher implements TextWatcher {
        private final ImageButton clearButton;

        public ClearButtonWatcher(ImageButton clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Hides the clear button when the field loses focus; shows it on focus if there is text. */
    public static class FocusClearListener implements View.OnFocusChangeListener {
        private final ImageButton clearButton;

        public FocusClearListener(ImageButton clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            boolean hasText = v instanceof TextView && ((TextView) v).getText().length() > 0;
            clearButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Shows the clear button when the field with text is touched; the touch goes on. */
    public static class TouchClearListener implements View.OnTouchListener {
        private final EditText editText;
        private final ImageButton clearButton;

        public TouchClearListener(EditText editText, ImageButton clearButton) {
            this.editText = editText;
            this.clearButton = clearButton;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editText.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /** The 60-second wait before another SMS code may be requested, ticking every second. */
    public abstract static class CountDownTimerHelper extends CountDownTimer {
        public CountDownTimerHelper() {
            super(60000L, 1000L);
        }
    }

    /** Countdown on the "send code" button: the seconds left, then the button's own text again. */
    public static class CountdownHelper extends CountDownTimerHelper {
        private final Button button;
        private final CharSequence text;

        public CountdownHelper(Button button) {
            this.button = button;
            this.text = button.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            button.setText(millisUntilFinished / 1000L + "s");
        }

        @Override
        public void onFinish() {
            button.setClickable(true);
            button.setText(text);
        }
    }

    /** Runs click() at most once per second. */
    public abstract static class SafeClickListener implements View.OnClickListener {
        private long lastClick;

        public abstract void click(View view);

        @Override
        public void onClick(View view) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClick >= 1000L) {
                lastClick = now;
                click(view);
            }
        }
    }

    private static String textOf(TextView view) {
        return view.getText().toString().replace("\n", "").trim();
    }

    private static boolean fail(Context context, String message, TextView view) {
        ToastUtils2.show(context, message);
        if (view != null) {
            view.requestFocus();
        }
        return false;
    }

    public static boolean checkPhoneInput(Context context, TextView phoneView) {
        String phone = textOf(phoneView);
        if (phone.length() == 0) {
            return fail(context, "请输入手机号", phoneView);
        }
        if (!SdkLoader.utils.checkPhone(phone)) {
            return fail(context, "手机号格式不正确，请输入正确的手机号", phoneView);
        }
        return true;
    }

    /** Phone, SMS code, password and the agreement box of the phone registration form. */
    public static boolean checkRegisterForm(Context context, EditText phoneEdit, EditText codeEdit, EditText passwordEdit, boolean agreed) {
        if (!checkPhoneInput(context, phoneEdit)) {
            return false;
        }
        if (TextUtils.isEmpty(textOf(codeEdit))) {
            return fail(context, "请输入验证码", codeEdit);
        }
        String password = textOf(passwordEdit);
        if (password.length() == 0) {
            return fail(context, "请输入密码", passwordEdit);
        }
        if (!SdkLoader.utils.checkPassword(password)) {
            return fail(context, "密码格式不正确，请输入正确的密码", passwordEdit);
        }
        if (!agreed) {
            return fail(context, "您没有同意我们的服务条款", null);
        }
        return true;
    }

    /** The reset form has the same fields (phone, SMS code, new password) and no agreement. */
    public static boolean checkResetPasswordInput(Context context, EditText phoneEdit, EditText codeEdit, EditText passwordEdit, boolean agreed) {
        return checkRegisterForm(context, phoneEdit, codeEdit, passwordEdit, agreed);
    }

    public static boolean checkRealNameInput(Context context, EditText nameEdit, EditText idNumberEdit) {
        if (TextUtils.isEmpty(textOf(nameEdit))) {
            return fail(context, "请输入真实姓名", nameEdit);
        }
        if (TextUtils.isEmpty(textOf(idNumberEdit))) {
            return fail(context, "请输入身份证号", idNumberEdit);
        }
        return true;
    }
}
