/*
 * Shows the agreement dialog and keeps the one on screen in a static field, so activity code can
 * reach it through getInstance, e.g. to forward onConfigurationChanged. showDialog builds a new
 * instance each time. It fills the texts from the arguments or string resources and ties the
 * positive button to the check box. The static reference is cleared when that same dialog is
 * dismissed. Both buttons dismiss the dialog before calling their listener.
 */
package com.sydelix.lcm.sdk.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;

/**
 * The user agreement dialog (layout lcm_agreement_dialog). The positive button works only once
 * the agree check box is ticked.
 */
public class LCMAgreementDialog {
    /**
     * Null when no dialog is showing. It is cleared on dismiss only if it still points to that
     * dialog, so a newer dialog shown over an older one is not lost when the older one closes.
     */
    private static LCMAgreementDialog mInstance;
    private Dialog dialog;

    public static LCMAgreementDialog getInstance() {
        return mInstance;
    }

    /**
     * Null texts take the default strings; the negative button shows only with a listener.
     */
    public static void showDialog(Activity activity, String title, String content, String positiveText,
                                  final DialogInterface.OnClickListener positive, String negativeText,
                                  final DialogInterface.OnClickListener negative, boolean cancelable) {
        final LCMResource R = LCMResource.getInstance(activity);
        View view = R.getLayoutForView("lcm_agreement_dialog");
        final LCMAgreementDialog agreementDialog = new LCMAgreementDialog();
        final Dialog dialog = new Dialog(activity);
        agreementDialog.dialog = dialog;
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // A null title keeps the layout's own title; content is set as given.
        if (title != null) {
            ((TextView) view.findViewById(R.getId("agreement_dialog_title"))).setText(title);
        }
        ((TextView) view.findViewById(R.getId("agreement_dialog_msg"))).setText(content);
        CheckBox checkBox = (CheckBox) view.findViewById(R.getId("agreement_dialog_cb"));
        checkBox.setText(R.getString("lcm_agreement_cb"));
        final TextView positiveBtn = (TextView) view.findViewById(R.getId("agreement_button_positive"));
        positiveBtn.setText(positiveText != null ? positiveText : R.getString("lcm_agreement_btn_positive"));
        // The starting state follows the check box as the layout defines it, so the button starts
        // disabled unless the box is pre-ticked.
        positiveBtn.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                positiveBtn.setEnabled(isChecked);
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener can show another dialog without this one
                // still on screen. A null positive listener just closes the dialog.
                dialog.dismiss();
                if (positive != null) {
                    positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        TextView negativeBtn = (TextView) view.findViewById(R.getId("agreement_button_negative"));
        // GONE also removes the button's space from the layout, not just its image.
        if (negative == null) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(negativeText != null ? negativeText : R.getString("lcm_agreement_btn_negative"));
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        // Runs however the dialog closes: either button, or back and outside taps when cancelable
        // is true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mInstance == agreementDialog) {
                    mInstance = null;
                }
            }
        });
        // Set before show, so getInstance already returns this dialog while it is being displayed.
        mInstance = agreementDialog;
        dialog.show();
    }

    /**
     * Keeps the dialog filling the screen width after a rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (dialog != null && dialog.isShowing()) {
            // Resets the width to the full screen after a rotation; a dialog that is not showing
            // is left alone.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
