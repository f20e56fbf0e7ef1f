/*
 * Finishes the activity with a JSON error result: result -1, error code 6001 and the message
 * ErrorMessages gives for that code.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.ErrorMessages;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

class ReturnAuthErrorListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ReturnAuthErrorListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        JSONObject result = new JSONObject();
        try {
            // JSONObject.put can throw the checked JSONException. A failure is only logged, and
            // the partly built object is still passed to finishWithJson.
            result.put("result", -1);
            result.put("error_msg", ErrorMessages.getErrorMessage(6001));
            result.put("error_code", 6001);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        this.activity.finishWithJson(result);
    }

}
