/*
 * Shows a one-button prompt for a caller process and answers it when closed. onCreate copies the
 * launch extras into static SdkInfo fields and keeps callingPid. Back and the confirm button both
 * store {"result":"1"} in ApiClient.resultMap under that pid, notify the pid's lock in
 * ApiClient.lockMap, and finish.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.helper.ApiClient;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends BaseActivity {

	private Bundle extras;
	private int callingPid;
	private Button confirmButton;
	private TextView titleText;

	protected void finishWithResult(JSONObject data) {
		// Same handshake as the notice screen: the JSON text is stored under callingPid, then
		// notifyAll runs under that pid's lock. A missing lock throws inside the try and is only
		// printed, and finish still runs.
		if (data != null) {
			ApiClient.resultMap.put(callingPid, data.toString());
		}

		try {
			synchronized (ApiClient.lockMap.get(callingPid)) {
				ApiClient.lockMap.get(callingPid).notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		JSONObject data = new JSONObject();
		try {
			// The result is the string "1", not a number, so the stored text is {"result":"1"}.
			data.put("result", "1");
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		finishWithResult(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.obratixActivityPoint);
		extras = getIntent().getExtras();
		// Without matching extras the screen still shows, but confirm is unwired and callingPid
		// stays 0, so back answers pid 0.
		if (extras == null || !extras.getString("intent").equals("point")) {
			return;
		}
		
		SdkInfo.appKey = extras.getString("appId");
		SdkInfo.distributorId = extras.getString("channel");
		SdkInfo.apiHost = extras.getString("serverId");
		SdkInfo.gameId = extras.getString("merchantId");
		SdkInfo.deviceId = extras.getString("key");
		SdkInfo.appSecret = extras.getString("appKey");
		callingPid = extras.getInt("CallingPid");

		titleText = (TextView) this.findViewById(ResourceIds.ViewIds.obratixTitleContent);
		titleText.setText("提示");
		confirmButton = (Button) this
				.findViewById(ResourceIds.ViewIds.obratixIdPointDetermine);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	/**
	 * The confirm button answers the caller with result 1, the same answer as back.
	 */
	static class ConfirmClickListener implements android.view.View.OnClickListener {
		private final PointActivity activity;

		ConfirmClickListener(PointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.onBackPressed();
		}
	}
}
