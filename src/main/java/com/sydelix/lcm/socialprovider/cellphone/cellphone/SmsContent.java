/*
 * Observes the SMS provider and, on each change, reads the newest inbox message. It takes the
 * first run of 4 to 6 digits that has no other digit on either side, stores it in a static field
 * and passes it to MobileLinkDialog.setCode. Changes arrive only between register and unRegister,
 * and they are delivered through the Handler passed in.
 */
package com.sydelix.lcm.socialprovider.cellphone.cellphone;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.sydelix.lcm.socialprovider.cellphone.SPLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while the phone dialog is open. The digits of a new message (4 to 6 in a
 * row) are taken as the verification code and filled into the dialog.
 */
public class SmsContent extends ContentObserver {
    private static final String TAG = SmsContent.class.getSimpleName();
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static String verifyCode;
    private Activity activity;

    public SmsContent(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
    }

    public static String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Registers on the whole sms tree with descendants, so a change under any SMS URI triggers
     * onChange, which then reads only the inbox.
     */
    public void register() {
        activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
    }

    public void unRegister() {
        activity.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorted newest first by date, so moveToFirst lands on the latest message; only the
            // body column is fetched.
            cursor = activity.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                // The lookarounds reject runs joined to other digits. For example, "code 1234567"
                // gives no match, while "code 12345, valid 5 min" gives 12345.
                Matcher m = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])").matcher(cursor.getString(0));
                if (m.find()) {
                    verifyCode = m.group();
                    SPLog.d(TAG, "verification code received");
                    MobileLinkDialog.setCode(verifyCode);
                }
            }
        } catch (Exception e) {
            // Any failure, such as the query being refused or a null body reaching the matcher, is
            // only logged and the message is skipped.
            SPLog.e(TAG, "read sms failed", e);
        } finally {
            // Closed in finally so the cursor is released even when reading or matching throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
