/*
 * Lets a tester switch the SDK between three test environments, stage, live, and live with
 * sandbox, each identified by the TEST_ENV and TEST_SANDBOX pair stored through ChangeEnvSpUtils.
 * On construction it hides the row of any environment with no stored MD5, then forces the current
 * environment's row visible, tints its label and copies TEST_MD5 back into that environment's
 * slot. Clicking another row dismisses the dialog, writes the new pair, moves that slot's MD5 into
 * TEST_MD5 and calls LCMSDK.reInitApp; clicking the current row only shows a toast. Sizing and
 * centring follow the same onCreate and doConfig steps as AddTestMd5Dialog.
 */
package com.sydelix.lcm.sdk.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.LCMSDK.AppInfoKeyEnum;

public class ChangeEnvDialog extends AlertDialog {

    private static final String TAG = "ChangeEnvDialog";
    /**
     * Static and shared by every instance; each construction overwrites it, and doConfig and
     * onCreate use the latest inflated view.
     */
    public static View dialogView;
    private TextView settingMD5;
    private LCMResource R;
    private int DIALOG_WIDTH;
    private int DIALOG_HEIGHT;
    /**
     * Set only by create; null until create has run.
     */
    private static ChangeEnvDialog mInstance;
    private LinearLayout sand;
    private LinearLayout live;
    private LinearLayout stage;
    private LinearLayout.LayoutParams params;
    private ChangeEnvSpUtils mChangeEnvSpUtils;
    private Activity mActivity;


    public ChangeEnvDialog(Activity activity) {
        super(activity);
        R = LCMResource.getInstance(activity);
        mActivity = activity;
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        mChangeEnvSpUtils = new ChangeEnvSpUtils(activity);
        initView();
    }

    private void initView() {
        dialogView = R.getLayoutForView("lcm_change_env_dialog");
        sand = (LinearLayout) dialogView.findViewById(R.getId("lcm_env_sand"));
        live = (LinearLayout) dialogView.findViewById(R.getId("lcm_env_live"));
        stage = (LinearLayout) dialogView.findViewById(R.getId("lcm_env_stage"));
        settingMD5 = (TextView) dialogView.findViewById(R.getId("setting_md5"));

        // A row is hidden when TextUtils.isEmpty is true for its slot, meaning a null or empty
        // stored MD5.
        final String stageMDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_STAGE_MD5);
        final String sandMDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SAND_MD5);
        final String liveMDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_LIVE_MD5);
        if (TextUtils.isEmpty(stageMDd5)) {
            stage.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sandMDd5)) {
            sand.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(liveMDd5)) {
            live.setVisibility(View.GONE);
        }


        String savedDd5 = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_MD5);
        String savedEnv = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_ENV);
        String savedSand = mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SANDBOX);


        // The current environment's row is shown even if its slot was empty, because TEST_MD5 is
        // written into that slot just below; for example stage with sandbox false and an empty
        // TEST_STAGE_MD5 makes the stage row visible and stores TEST_MD5 as its MD5. Any other
        // pair leaves no row highlighted and no slot written.
        if ("stage".equalsIgnoreCase(savedEnv) && "false".equalsIgnoreCase(savedSand)) {
            stage.setVisibility(View.VISIBLE);
            // Expects the row's first child to be a TextView; if it is not, the exception is
            // swallowed and only the tint is skipped.
            try {
                ((TextView) stage.getChildAt(0)).setTextColor(Color.parseColor("#9400D3"));
            } catch (Exception e) {
            }

            // Keeps the slot equal to TEST_MD5, so switching away and back later restores the same
            // value.
            mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_STAGE_MD5, savedDd5);

        } else if ("live".equalsIgnoreCase(savedEnv) && "false".equalsIgnoreCase(savedSand)) {
            live.setVisibility(View.VISIBLE);
            try {
                ((TextView) live.getChildAt(0)).setTextColor(Color.parseColor("#9400D3"));
            } catch (Exception e) {
            }

            mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_LIVE_MD5, savedDd5);

        } else if ("live".equalsIgnoreCase(savedEnv) && "true".equalsIgnoreCase(savedSand)) {
            sand.setVisibility(View.VISIBLE);
            try {
                ((TextView) sand.getChildAt(0)).setTextColor(Color.parseColor("#9400D3"));
            } catch (Exception e) {
            }

            mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_SAND_MD5, savedDd5);
        }


        setListener();
    }

    /**
     * Each handler re-reads TEST_ENV and TEST_SANDBOX at click time instead of using the values
     * read in initView.
     */
    private void setListener() {
        setOnLiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Live means TEST_ENV "live" with TEST_SANDBOX "false"; sand is the same TEST_ENV
                // with TEST_SANDBOX "true".
                if ("live".equalsIgnoreCase(mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_ENV))
                        && "false".equalsIgnoreCase(mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SANDBOX))) {
                    Toast.makeText(mActivity.getApplicationContext(), "当前为live环境无需更换", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed, and the environment, sandbox flag and MD5 are all
                    // written before LCMSDK.reInitApp is called.
                    dismiss();
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_ENV, "live");
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_SANDBOX, "false");
                    // Rows with an empty slot are hidden in initView, so a click here normally
                    // copies a non-empty value.
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_MD5, mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_LIVE_MD5));
                    LCMSDK.reInitApp(mActivity);
                }
            }
        });
        setOnSandClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("live".equalsIgnoreCase(mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_ENV))
                        && "true".equalsIgnoreCase(mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SANDBOX))) {
                    Toast.makeText(mActivity.getApplicationContext(), "当前为sand环境无需更换", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_ENV, "live");
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_SANDBOX, "true");
                    // TEST_MD5 takes the sand slot, which initView kept in step with TEST_MD5
                    // while sand was current.
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_MD5, mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SAND_MD5));
                    LCMSDK.reInitApp(mActivity);
                }
            }
        });
        setOnStageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("stage".equalsIgnoreCase(mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_ENV))
                        && "false".equalsIgnoreCase(mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_SANDBOX))) {
                    Toast.makeText(mActivity.getApplicationContext(), "当前为stage环境无需更换", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_ENV, "stage");
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_SANDBOX, "false");
                    mChangeEnvSpUtils.setCommonString(AppInfoKeyEnum.TEST_MD5, mChangeEnvSpUtils.getCommonString(AppInfoKeyEnum.TEST_STAGE_MD5));
                    LCMSDK.reInitApp(mActivity);
                }
            }
        });
    }

    /**
     * The width and height stored here are replaced when doConfig runs from onCreate.
     */
    private ChangeEnvDialog(Activity activity, int width, int height) {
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
     * Width depends only on the current device width: 80% truncated to an int, so a 720 px screen
     * gives 576; height wraps the content.
     */
    public void doConfig(int orientation) {
        int deviceWidth = Utils.getDeviceWidth(mActivity);

        DIALOG_WIDTH = (int) (deviceWidth * 0.8);
        DIALOG_HEIGHT = LinearLayout.LayoutParams.WRAP_CONTENT;
        params = new LinearLayout.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT);


        setContentView(dialogView, params);
    }

    /**
     * These public setters replace the handlers installed by setListener, dropping the built-in
     * switching for that row.
     */
    public void setOnSandClick(View.OnClickListener listener) {
        sand.setOnClickListener(listener);
    }

    public void setOnLiveClick(View.OnClickListener listener) {
        live.setOnClickListener(listener);
    }

    /**
     * settingMD5 gets no handler inside this class, so clicking it does nothing until a caller
     * supplies one here.
     */
    public void setOnSettingClick(View.OnClickListener listener) {
        settingMD5.setOnClickListener(listener);
    }

    public void setOnStageClick(View.OnClickListener listener) {
        stage.setOnClickListener(listener);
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
    public static ChangeEnvDialog create(Activity activity) {
        ChangeEnvDialog comDialog = new ChangeEnvDialog(activity);
        mInstance = comDialog;
        return comDialog;
    }

    public static ChangeEnvDialog getInstance() {
        return mInstance;
    }
}
