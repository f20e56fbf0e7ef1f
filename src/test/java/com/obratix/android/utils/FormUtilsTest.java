/*
 * Checks FormUtils' register-form and phone validators on real EditText views in a Robolectric
 * activity, asserting both the boolean result and the text each rejection shows in its toast.
 */
package com.obratix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obratix.android.SdkLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both set-ups run before any check, and lastToast looks up the toast's text view by a
        // ResourceIds id.
        ResourceIds.init(activity);
        SdkLoader.load(activity);
    }

    private EditText field(String text) {
        EditText edit = new EditText(activity);
        edit.setText(text);
        return edit;
    }

    private static String lastToast() {
        // The toast has its own layout, so its text is read from the view found by id rather than
        // from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.ViewIds.obratixIdToastText)).getText().toString();
    }

    @Test
    public void registerFormRejectsBadInputWithItsToastAndPassesGoodInput() {
        // The first two fields keep values the last case accepts, so only the empty third field
        // can cause this rejection.
        assertFalse(FormUtils.checkRegisterForm(activity, field("13800138000"), field("123456"), field(""), true));
        assertEquals("请输入密码", lastToast());
        assertFalse(FormUtils.checkRegisterForm(activity, field("13800138000"), field("123456"), field("abc"), true));
        assertEquals("密码格式不正确，请输入正确的密码", lastToast());
        // checkPhoneInput used alone: letters in the number give the phone-format toast.
        assertFalse(FormUtils.checkPhoneInput(activity, field("12ab")));
        assertEquals("手机号格式不正确，请输入正确的手机号", lastToast());
        assertTrue(FormUtils.checkRegisterForm(activity, field("13800138000"), field("123456"), field("secret1"), true));
    }
}
