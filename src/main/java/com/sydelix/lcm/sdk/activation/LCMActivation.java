/*
 * Builds a non-cancelable dialog from lcm_activation_dialog and fills the title and message from
 * the server's layout JSON, with string resources as fallback. The confirm button trims the input
 * and rejects an empty code with a toast, leaving the dialog open. Otherwise it stores the code
 * through LCMSDK.setAuthCode and calls LCMSDK.createSession again. The cancel button only closes
 * the dialog, so no further session request follows.
 */
package com.sydelix.lcm.sdk.activation;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for an activation code when the server answers createSession with 410 (layout
 * lcm_activation_dialog). The code entered is sent with a new createSession.
 */
public class LCMActivation {
    private static final String TAG = LCMActivation.class.getSimpleName();
    private Activity activity;
    /**
     * JSON text with optional "title" and "content"; malformed text is caught in showDefaultUI and
     * leaves the defaults.
     */
    private String layoutJson;

    public LCMActivation(Activity activity, String layoutJson) {
        this.activity = activity;
        this.layoutJson = layoutJson;
    }

    public void showDefaultUI() {
        final LCMResource R = LCMResource.getInstance(activity);
        View view = R.getLayoutForView("lcm_activation_dialog");
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        // Back and outside taps do not close it, so the user has to press one of the two buttons.
        dialog.setCancelable(false);
        String title = null;
        String content = R.getString("lcm_default_activation_content");
        try {
            JSONObject layout = new JSONObject(layoutJson);
            // A missing "title" stays null, so the layout's own title text is kept.
            title = layout.optString("title", null);
            content = layout.optString("content", content);
        } catch (JSONException e) {
            LCMLog.e(TAG, "layout_json error", e);
        }
        if (title != null) {
            ((TextView) view.findViewById(R.getId("activate_dialog_title"))).setText(title);
        }
        ((TextView) view.findViewById(R.getId("activate_dialog_msg"))).setText(content);
        final EditText input = (EditText) view.findViewById(R.getId("activate_code_input"));
        input.setHint(R.getString("lcm_activate_edittext_hint"));
        TextView positive = (TextView) view.findViewById(R.getId("activate_button_positive"));
        positive.setText(R.getString("lcm_activate_btn_positive"));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a code of only spaces count as empty, e.g. "  " is rejected.
                String code = input.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Utils.showShortToast(activity, R.getString("lcm_activate_not_empty"));
                    return;
                }
                // The code is stored before createSession, so the new request can carry it.
                dialog.dismiss();
                LCMSDK.setAuthCode(code);
                LCMSDK.createSession();
            }
        });
        TextView negative = (TextView) view.findViewById(R.getId("activate_button_negative"));
        negative.setText(R.getString("lcm_activate_btn_negative"));
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without any call into LCMSDK, so login stops here until
                // createSession is called again.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
