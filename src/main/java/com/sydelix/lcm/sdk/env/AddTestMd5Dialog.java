/*
 * Shows a dialog for editing the MD5 strings kept for the stage, live and sand test environments,
 * plus a switch for the SDK debug mode. The constructor inflates a named layout, reads stored
 * values through ChangeEnvSpUtils and fills the three fields, using the stored TEST_MD5 in place
 * of the slot of whichever environment TEST_ENV and TEST_SANDBOX mark as current. The dialog
 * writes nothing back to storage itself: a caller attaches the OK handler with setOnButtonClick
 * and reads the trimmed fields through the three getters. Sizing happens in onCreate via doConfig,
 * and the static create and getInstance pair keeps the latest dialog.
 */
package com.sydelix.lcm.sdk.env;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.LCMSDK.AppInfoKeyEnum;

public class AddTestMd5Dialog extends Dialog {

    private static final String TAG = "ChangeEnvDialog";
    /**
     * Static and shared by every instance, so each construction overwrites it, and doConfig and
     * onCreate work on the most recently inflated view.
     */
    public static View dialogView;
    private LCMResource R;
    private int DIALOG_WIDTH;
    private int DIALOG_HEIGHT;
    /**
     * Set only by create; getInstance returns null until create has run.
     */
    private static AddTestMd5Dialog mInstance;
    private TextView okBtn;
    private TextView cancelBtn;
    private EditText sand;
    private EditText live;
    private EditText stage;
    private ImageView clearSandMd5;
    private ImageView clearLiveMd5;
    private ImageView clearStageMd5;
    private LinearLayout.LayoutParams params;
    private ChangeEnvSpUtils mChangeEnvSpUtils;
    private Activity mActivity;
    private Switch logSwitch;


    /**
     * The no-title feature must be requested before any content view is set, which happens later
     * in doConfig; R and mChangeEnvSpUtils are assigned before initView because it uses both.
     */
    public AddTestMd5Dialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        R = LCMResource.getInstance(activity);
        mChangeEnvSpUtils = new ChangeEnvSpUtils(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        dialogView = R.getLayoutForView("lcm_add_test_md5_dialog");
        sand = (EditText) dialogView.findViewById(R.getId("lcm_md5_sand"));
        live = (EditText) dialogView.findViewById(R.getId("lcm_md5_live"));
        stage = (EditText) dialogView.findViewById(R.getId("lcm_md5_stage"));
        okBtn = (TextView) dialogView.findViewById(R.getId("lcm_md5_ok"));
        cancelBtn = (TextView) dialogView.findViewById(R.getId("lcm_md5_cancel"));
        logSwitch = (Switch) dialogView.findViewById(R.getId("logSwitch"));

        clearSandMd5 = (ImageView) dialogView.findViewById(R.getId("lcm_clear_sand_md5"));
        clearLiveMd5 = (ImageView) dialogView.findViewById(R.getId("lcm_clear_live_md5"));
        clearStageMd5 = (ImageView) dialogView.findViewById(R.getId("lcm_clear_stage_md5"));

        // TEST_MD5 holds the value for the current environment, so it is shown instead of that
        // environment's own slot.
        String savedDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_MD5);
        String savedEnv = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_ENV);
        String savedSand = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SANDBOX);

        String stageMDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_STAGE_MD5);
        String sandMDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SAND_MD5);
        String liveMDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_LIVE_MD5);
        try {
            // Arguments to setMd5 go in stage, live, sand order; for example TEST_ENV "live" with
            // TEST_SANDBOX "true" puts TEST_MD5 in the sand field and the stage and live slots in
            // their own fields. Any other combination leaves all three fields as inflated.
            if ("stage".equalsIgnoreCase(savedEnv) && "false".equalsIgnoreCase(savedSand)) {

                setMd5(savedDd5, liveMDd5, sandMDd5);

            } else if ("live".equalsIgnoreCase(savedEnv) && "false".equalsIgnoreCase(savedSand)) {

                setMd5(stageMDd5, savedDd5, sandMDd5);

            } else if ("live".equalsIgnoreCase(savedEnv) && "true".equalsIgnoreCase(savedSand)) {

                setMd5(stageMDd5, liveMDd5, savedDd5);
            }
        } catch (Exception e) {
            LCMLog.e(TAG, "array is null");
        }

        clearSandMd5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sand.setText("");
            }
        });
        clearLiveMd5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live.setText("");
            }
        });
        clearStageMd5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stage.setText("");
            }
        });

        // Cancel only closes the dialog; edited text is not stored anywhere.
        setOnCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The switch starts from the current debug mode, and each toggle applies it at once
        // through LCMSDK.setDebugMode while the toast tells the user it takes effect at the next
        // login.
        logSwitch.setChecked(LCMSDK.getDebugMode());
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LCMSDK.setDebugMode(isChecked);
                Toast.makeText(mActivity.getApplicationContext(), "Debug设置将在下次登录时生效！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs at least three non-null values; each field gets its text and the cursor is placed at
     * the end of it.
     */
    private void setMd5(String... md5Arr) {
        stage.setText(md5Arr[0]);
        stage.setSelection(md5Arr[0].length());
        live.setText(md5Arr[1]);
        live.setSelection(md5Arr[1].length());
        sand.setText(md5Arr[2]);
        sand.setSelection(md5Arr[2].length());
    }

    /**
     * The width and height stored here are replaced when doConfig runs from onCreate.
     */
    private AddTestMd5Dialog(Activity activity, int width, int height) {
        this(activity);
        DIALOG_WIDTH = width;
        DIALOG_HEIGHT = height;
    }

    public void onConfigChanged(Configuration newConfig) {
        LCMLog.d(TAG, "onConfigurationChanged()");
        LCMLog.i(TAG, "orientation:" + newConfig.orientation);
        doConfig(newConfig.orientation);
    }

    /**
     * Width depends only on the current device width: 80% truncated to an int, so 1081 px gives
     * 864; height wraps the content.
     */
    public void doConfig(int orientation) {
        int deviceWidth = Utils.getDeviceWidth(mActivity);

        DIALOG_WIDTH = (int) (deviceWidth * 0.8);
        DIALOG_HEIGHT = LinearLayout.LayoutParams.WRAP_CONTENT;
        params = new LinearLayout.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT);
        setContentView(dialogView, params);
    }

    /**
     * Without a listener here the OK button does nothing; a handler can read the entered values
     * through the getters below.
     */
    public void setOnButtonClick(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    private void setOnCancelClick(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }


    /**
     * Whitespace at either end is removed, so a field holding only spaces yields an empty string.
     */
    public String getSandMD5() {
        return sand.getText().toString().trim();
    }

    public String getLiveMD5() {
        return live.getText().toString().trim();
    }

    public String getStageMD5() {
        return stage.getText().toString().trim();
    }

    /**
     * Replaces the listener set in initView, so toggling no longer changes debug mode unless the
     * new listener does so.
     */
    public void setOnSwitchChanged(CompoundButton.OnCheckedChangeListener listener) {
        logSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doConfig must run first: it calls setContentView, and dialogView has no parent before
        // that.
        int orientation = Utils.getDeviceOrientation(mActivity);
        doConfig(orientation);
        // Center the content and make the surrounding window background transparent
        View p = (View) dialogView.getParent();
        View pp = null;
        FrameLayout.LayoutParams ppLayDan = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ppLayDan.gravity = Gravity.CENTER;
        // Each level is checked; a missing parent at any step skips the remaining steps.
        if (p != null) {
            p.setLayoutParams(ppLayDan);
            pp = (View) p.getParent();
        }
        if (pp != null) {
            View ppp = (View) pp.getParent();
            if (ppp != null) {
                ppp.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Each call builds a new dialog and makes it the one getInstance returns.
     */
    public static AddTestMd5Dialog create(Activity activity) {
        AddTestMd5Dialog comDialog = new AddTestMd5Dialog(activity);
        mInstance = comDialog;
        return comDialog;
    }

    public static AddTestMd5Dialog getInstance() {
        return mInstance;
    }
}
