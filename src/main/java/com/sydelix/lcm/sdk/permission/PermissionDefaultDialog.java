/*
 * Shows a modal message dialog with a title, a message and one button that closes it, built from a
 * layout loaded through LCMResource. The static create() fills in the texts, makes the dialog
 * non-cancelable and stores it as the instance that getInstance() returns. When the dialog is
 * created, and whenever a caller forwards a configuration to onConfigChanged, doConfig sets the
 * content to 80% of the device width with wrap-content height. onCreate also centers the content's
 * parent and gives the view two levels above that parent a transparent background.
 */
package com.sydelix.lcm.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMLog;

public class PermissionDefaultDialog extends AlertDialog {
    private static final String TAG = "PermissionDefaultDialog";
    private LCMResource R;
    /**
     * Set only by create(), so it stays null until create() runs. Dialogs built with the
     * constructor directly are never stored here.
     */
    private static PermissionDefaultDialog mInstance;
    /**
     * Static, so every new instance overwrites it in initView. It refers to the layout of the most
     * recently constructed dialog, whether or not that dialog is showing.
     */
    public static View dialogView;
    private View mDialogView;
    private Activity mActivity;
    //----------------UI component -----------
    private TextView title;
    private TextView message;
    private TextView button;

    private int DIALOG_WIDTH;
    private int DIALOG_HEIGHT;

    private LinearLayout.LayoutParams params;
    //-----------------Construct-----------------------

    public PermissionDefaultDialog(Activity context) {
        super(context);
        R = LCMResource.getInstance(context);
        mActivity = context;
        // Only outside touches are blocked here; the back key can still cancel unless
        // setCancelable(false) is also called, as create() does.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mDialogView = R.getLayoutForView("lcm_permission_default_dialog");
        dialogView = mDialogView;
        // The layout must contain all three ids. The button lookup in particular must succeed,
        // because a listener is attached to it straight away.
        message = (TextView) dialogView
                .findViewById(R.getId("permission_dialog_message"));
        title = (TextView) dialogView
                .findViewById(R.getId("permission_dialog_title"));
        button = (TextView) dialogView
                .findViewById(R.getId("permission_dialog_btn"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDefaultDialog.this.dismiss();
            }
        });
    }

    private PermissionDefaultDialog(Activity context, int width, int height) {
        this(context);
        // These values hold only until doConfig runs in onCreate, which recomputes both.
        DIALOG_WIDTH = width;
        DIALOG_HEIGHT = height;
    }

    /**
     * Not a framework callback, so the hosting activity has to forward its configuration changes
     * here.
     */
    public void onConfigChanged(Configuration newConfig) {
        LCMLog.d(TAG,"onConfigurationChanged()");
        LCMLog.i(TAG,"orientation:" + newConfig.orientation);
        doConfig(newConfig.orientation);
    }

    public void doConfig(int orientation) {
        // The orientation argument is ignored and the width is read fresh each time. For example,
        // a device width of 1080 gives a dialog 864 wide.
        int dialogPaddingLR = Utils.getDeviceWidth(mActivity);
        DIALOG_WIDTH = (int) (dialogPaddingLR * 0.8);
        DIALOG_HEIGHT = LinearLayout.LayoutParams.WRAP_CONTENT;
        params = new LinearLayout.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT);
        setContentView(mDialogView, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title leaves the title view's visibility and text unchanged.
        if (title != null && !"".equals(title)) {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message.setText(message);
    }

    public void setButtonText(CharSequence btnText) {
        this.button.setText(btnText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate, so this custom layout replaces the content that AlertDialog
        // installs.
        super.onCreate(savedInstanceState);

        int currentOrientation = Utils.getDeviceOrientation(mActivity);
        doConfig(currentOrientation);

        // set default layout style
        View parent = (View) mDialogView.getParent();
        // The parent only exists after doConfig's setContentView has attached the layout, which is
        // why these steps come after it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
        View rs0 = null;
        if (parent != null) {
            parent.setLayoutParams(lp);
            rs0 = (View) parent.getParent();
        }
        if (rs0 != null){
            View rs1 = (View) rs0.getParent();
            if (rs1 != null) {
                // A colour value of 0 is fully transparent.
                rs1.setBackgroundColor(0);
            }
        }
    }

    public static PermissionDefaultDialog create(Activity activity, String title, String msg, String btnText) {
        // A new dialog is built on every call, and mInstance is replaced by the latest one.
        PermissionDefaultDialog comDialog = new PermissionDefaultDialog(activity);
        comDialog.setCancelable(false);
        comDialog.setTitle(title);
        comDialog.setMessage(msg);
        comDialog.setButtonText(btnText);
        mInstance = comDialog;
        return comDialog;

    }

    public static PermissionDefaultDialog getInstance() {
        return mInstance;
    }

}
