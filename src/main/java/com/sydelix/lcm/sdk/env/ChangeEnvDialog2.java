/*
 * Shows a dialog for switching the SDK's test environment between live, sand and stage, and for
 * toggling debug mode. The constructor inflates the layout. From the environment and sandbox
 * strings saved through ChangeEnvSpUtils, it reveals and highlights the row for the current
 * choice, then wires the listeners. Picking a different row dismisses the dialog, saves the new
 * pair of strings and calls LCMSDK.reInitApp. Picking the current row only shows a toast. Sizing
 * runs in onCreate and again whenever the host forwards a configuration change to onConfigChanged,
 * and create records the newest dialog so getInstance can return it.
 */
package com.sydelix.lcm.sdk.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;

public class ChangeEnvDialog2 extends AlertDialog {
    /**
     * Static, so each new dialog overwrites it. Each instance keeps its own view in mDialogView.
     */
    public static View dialogView;

    /**
     * The view inflated for this instance, used by doConfig and onCreate so they keep working
     * after another dialog replaces the static dialogView.
     */
    private View mDialogView;

    private static final String TAG = "ChangeEnvDialog2";

    private ChangeEnvSpUtils mChangeEnvSpUtils;

    /**
     * dialog主体的宽度与高度
     */
    private int DIALOG_WIDTH;
    private int DIALOG_HEIGHT;

    private Activity mActivity;

    /**
     * Resolves layouts and ids by name at runtime, so a misspelled name only fails when initView
     * runs.
     */
    private LCMResource R;

    private LinearLayout sand;
    private LinearLayout live;
    private LinearLayout stage;
    private Switch logSwitch;
    private TextView closeDialog;

    /**
     * The layout params last passed to setContentView; DIALOG_WIDTH and DIALOG_HEIGHT are
     * recomputed into it on every doConfig call.
     */
    private LinearLayout.LayoutParams params;

    /**
     * Latest dialog built through create; direct construction does not set it.
     */
    private static ChangeEnvDialog2 mInstance;

    public ChangeEnvDialog2(Activity activity) {
        super(activity);
        R = LCMResource.getInstance(activity);
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        mChangeEnvSpUtils = new ChangeEnvSpUtils(activity);

        initView();
    }

    /**
     * Must run before setListener, because the listeners are attached to the views looked up here.
     */
    private void initView() {
        dialogView = (View) R.getLayoutForView("lcm_change_env_dialog2");
        mDialogView = dialogView;
        sand = (LinearLayout) dialogView.findViewById(R.getId("lcm_env2_sand"));
        live = (LinearLayout) dialogView.findViewById(R.getId("lcm_env2_live"));
        stage = (LinearLayout) dialogView.findViewById(R.getId("lcm_env2_stage"));
        logSwitch = (Switch) dialogView.findViewById(R.getId("logSwitch2"));
        closeDialog = (TextView) dialogView.findViewById(R.getId("lcm_env2_close"));
        // Both values are null until a row has been picked once, and then no branch below matches,
        // so no row is changed from how the layout declares it.
        String savedEnv = mChangeEnvSpUtils.getCommonString(LCMSDK.AppInfoKeyEnum.TEST_ENV);
        String savedSand = mChangeEnvSpUtils.getCommonString(LCMSDK.AppInfoKeyEnum.TEST_SANDBOX);
        // Three pairs map to rows: env stage with sandbox false is stage, env live with sandbox
        // false is live, and env live with sandbox true is sand. Only the matching row is made
        // visible and highlighted.
        if ("stage".equalsIgnoreCase(savedEnv) && "false".equalsIgnoreCase(savedSand)) {
            stage.setVisibility(View.VISIBLE);
            try {
                // Assumes the row's first child is a TextView; if the cast fails or the row is
                // empty, the empty catch skips the highlight and the dialog still opens.
                TextView viewById = (TextView) stage.getChildAt(0);
                viewById.setTextColor(Color.parseColor("#9400D3"));
            } catch (Exception e) {
            }
        } else if ("live".equalsIgnoreCase(savedEnv) && "false".equalsIgnoreCase(savedSand)) {
            live.setVisibility(View.VISIBLE);
            try {
                TextView viewById = (TextView) live.getChildAt(0);
                viewById.setTextColor(Color.parseColor("#9400D3"));
            } catch (Exception e) {
            }
        } else if ("live".equalsIgnoreCase(savedEnv) && "true".equalsIgnoreCase(savedSand)) {
            sand.setVisibility(View.VISIBLE);
            try {
                TextView viewById = (TextView) sand.getChildAt(0);
                viewById.setTextColor(Color.parseColor("#9400D3"));
            } catch (Exception e) {
            }
        }
        setListener();
    }

    private void setListener() {
        // The saved debug state is applied before the listener is attached, so this setChecked
        // call does not trigger the toast or write debug mode back.
        logSwitch.setChecked(LCMSDK.getDebugMode());
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LCMSDK.setDebugMode(isChecked);
                Toast.makeText(mActivity.getApplicationContext(), "Debug设置将在下次登录时生效！", Toast.LENGTH_SHORT).show();
            }
        });
        // Captured once at construction, so each click compares against the environment that was
        // current when the dialog was built, not a value re-read at click time.
        final String env = mChangeEnvSpUtils.getCommonString(LCMSDK.AppInfoKeyEnum.TEST_ENV);
        final String sandbox = mChangeEnvSpUtils.getCommonString(LCMSDK.AppInfoKeyEnum.TEST_SANDBOX);

        setOnLiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("live".equalsIgnoreCase(env) && "false".equalsIgnoreCase(sandbox)) {
                    Toast.makeText(mActivity.getApplicationContext(), "当前为live环境无需更换", Toast.LENGTH_SHORT).show();
                } else {
                    // commit writes synchronously, so both strings are stored before reInitApp
                    // runs. For example, from stage a click on sand stores env live and sandbox
                    // true.
                    dismiss();
                    mChangeEnvSpUtils.setCommonString(LCMSDK.AppInfoKeyEnum.TEST_ENV, "live");
                    mChangeEnvSpUtils.setCommonString(LCMSDK.AppInfoKeyEnum.TEST_SANDBOX, "false");
                    LCMSDK.reInitApp(mActivity);
                }
            }
        });

        setOnSandClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("live".equalsIgnoreCase(env) && "true".equalsIgnoreCase(sandbox)) {
                    Toast.makeText(mActivity.getApplicationContext(), "当前为sand环境无需更换", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    mChangeEnvSpUtils.setCommonString(LCMSDK.AppInfoKeyEnum.TEST_ENV, "live");
                    mChangeEnvSpUtils.setCommonString(LCMSDK.AppInfoKeyEnum.TEST_SANDBOX, "true");
                    LCMSDK.reInitApp(mActivity);
                }
            }
        });

        setOnStageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("stage".equalsIgnoreCase(env) && "false".equalsIgnoreCase(sandbox)) {
                    Toast.makeText(mActivity.getApplicationContext(), "当前为stage环境无需更换", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    mChangeEnvSpUtils.setCommonString(LCMSDK.AppInfoKeyEnum.TEST_ENV, "stage");
                    mChangeEnvSpUtils.setCommonString(LCMSDK.AppInfoKeyEnum.TEST_SANDBOX, "false");
                    LCMSDK.reInitApp(mActivity);
                }
            }
        });

        setCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The width and height stored here are replaced as soon as doConfig runs in onCreate.
     */
    private ChangeEnvDialog2(Activity activity, int width, int height) {
        this(activity);

        this.DIALOG_WIDTH = width;
        this.DIALOG_HEIGHT = height;
    }

    /**
     * 旋转屏幕后调用
     */
    public void onConfigChanged(Configuration newConfig) {
        LCMLog.d(TAG, "onConfigurationChanged()");
        LCMLog.i(TAG, "orientation:" + newConfig.orientation);
        doConfig(newConfig.orientation);
    }

    /**
     * Width is always 80 percent of the current device width, truncated by the cast; for example,
     * 1080 px gives 864 px. Height wraps the content. The orientation argument does not change the
     * result, so a rotation only takes effect through the new device width.
     */
    public void doConfig(int orientation) {
        int deviceWidth = Utils.getDeviceWidth(mActivity);
        DIALOG_WIDTH = (int) (deviceWidth * 0.8);
        DIALOG_HEIGHT = LinearLayout.LayoutParams.WRAP_CONTENT;
        params = new LinearLayout.LayoutParams(DIALOG_WIDTH, DIALOG_HEIGHT);
        // Attaches the same mDialogView again each time, so repeated calls resize the dialog
        // rather than rebuild it.
        setContentView(mDialogView, params);
    }

    public void setOnSandClick(View.OnClickListener listener) {
        sand.setOnClickListener(listener);
    }

    public void setOnLiveClick(View.OnClickListener listener) {
        live.setOnClickListener(listener);
    }

    public void setCloseClick(View.OnClickListener listener) {
        closeDialog.setOnClickListener(listener);
    }

    public void setOnStageClick(View.OnClickListener listener) {
        stage.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = Utils.getDeviceOrientation(mActivity);
        doConfig(orientation);

        // The parent exists only after setContentView in doConfig, so this lookup has to come
        // after that call.
        View parent = (View) mDialogView.getParent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        View upperParent = null;
        if (parent != null) {
            // Centres the content's container, assuming its own parent accepts FrameLayout params.
            parent.setLayoutParams(params);
            upperParent = (View) parent.getParent();
        }

        if (upperParent != null) {
            // Three levels above the content view, the background is made transparent so only the
            // inflated layout's own background shows around the centred content.
            View upperParent2 = (View) upperParent.getParent();
            if (upperParent2 != null) {
                upperParent2.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Each call replaces the stored instance, so getInstance returns the most recently created
     * dialog, or null before the first call.
     */
    public static ChangeEnvDialog2 create(Activity activity) {
        ChangeEnvDialog2 dialog = new ChangeEnvDialog2(activity);
        mInstance = dialog;
        return dialog;
    }

    public static ChangeEnvDialog2 getInstance() {
        return mInstance;
    }
}
