/*
 * Shows an exit confirmation and hands the user's choice back to a caller that waits on a lock in
 * PendingResults. The caller's key arrives as the CallingPid extra. returnResult stores the JSON
 * under that key in PendingResults.results, wakes every thread waiting on the matching monitor in
 * PendingResults.locks, then finishes. Back and the confirm button both send
 * {"result":1,"message":"用户退出游戏"}. The other button ends the whole process after one second.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.helper.PendingResults;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.widget.RoundImageViewByXfermode;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity {
    private Context context;
    private Bundle extras;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;
    private RoundImageViewByXfermode avatarView;
    private View contentView;
    private int callingPid;

    /**
     * The result is stored before notifyAll so that a woken waiter finds it; a null result only
     * wakes waiters. Any exception, such as having no lock registered for callingPid, is printed,
     * and the activity still finishes.
     */
    protected void returnResult(JSONObject result) {
        if (result != null)
            PendingResults.results.put(callingPid, result.toString());
        Integer syncMonitor = (Integer) PendingResults.locks.get(callingPid);
        try {
            synchronized (syncMonitor) {
                syncMonitor.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        JSONObject result = new JSONObject();
        try {
            result.put("result", 1);
            result.put("message", "用户退出游戏");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        returnResult(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.obratixActivityExit);
        this.context = this;
        contentView = findViewById(ResourceIds.ViewIds.obratixTitleLayout);
        titleView = (TextView) findViewById(ResourceIds.ViewIds.obratixTitleContent);
        extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // Bundle.getInt yields 0 for a missing key, so callingPid is then 0 and results
                // are filed under key 0.
                callingPid = Integer.valueOf(((extras.getInt("CallingPid"))));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            // Click handlers are wired only when the "intent" extra is "gameout"; for any other
            // value the buttons do nothing.
            if (extras.getString("intent").equals("gameout")) {
                titleView.setText("退出游戏");
                avatarView = (RoundImageViewByXfermode) findViewById(ResourceIds.ViewIds.obratixIdGameoutImg);// 用户头像
                confirmButton = (Button)findViewById(ResourceIds.ViewIds.obratixIdGameoutOut);
                cancelButton = (Button) findViewById(ResourceIds.ViewIds.obratixIdGameoutForum);

                confirmButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("result", 1);
                            result.put("message", "用户退出游戏");
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                        returnResult(result);
                    }
                });
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("-----用户退出游戏");
                        // The process is killed one second later from a main-thread Handler. No
                        // result is stored and no waiter is notified first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 1000);
                    }
                });
            }

        }
    }
}
