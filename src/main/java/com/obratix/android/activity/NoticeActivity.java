package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.widget.RoundImageViewByXfermode;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity{

	private Button confirmButton;
	private TextView titleText;
	boolean closeOnBack = true;
	TextView contentText;
	RoundImageViewByXfermode contentImage;
	View contentLayout;
	Context context;
	/**
	 * 使用的的intent
	 */
	private Bundle myExtra;
	static int callingPid;
	private final int resultCodeOk = 1;
	private final int resultCodeCancel = 0;
	
	final void loadImage(View vImage, String imageUrl) {
    	final NoticeActivity$4 task = new NoticeActivity$4(this, imageUrl);
    	task.execute(vImage);
    }
	
	private void loadNotice() {
		NoticeActivity$3 task = new NoticeActivity$3(this);
    	task.execute();
	}
	
	Handler handler = new NoticeActivity$1(this);
	
	/**
     * 保存结果并唤醒等待的调用方
     */
    protected void finishWithResult(JSONObject data) {
        if (data != null) {
        	ApiClient.resultMap.put(callingPid, data.toString());
        }
        
        try {
        	synchronized(ApiClient.lockMap.get(callingPid)) {
				ApiClient.lockMap.get(callingPid).notifyAll();
			}
        } catch (Exception e) {
			e.printStackTrace();
        }
        finish();
    }
	
	
	@Override
	public void onBackPressed() {
		if(closeOnBack) {
			new ApiClient(this).sendNoticeResult(callingPid, false);
			finish();
		}else {
			JSONObject data = new JSONObject();
	        try {
	            data.put("result", -1);
	            data.put("error_code", 91001);
	            int error_code = 91001;
	            String error_msg = ErrorMessages.getErrorMessage(error_code);
	            data.put("error_msg", error_msg);
	        } catch (Exception e) {
	            LogUtils.printExceptionStackTrace(e);
	        }
	        finishWithResult(data);
		}
		
	    		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.obratixActivityNotice);
		context = this;
		myExtra = this.getIntent().getExtras();
		if(myExtra == null || !myExtra.getString("intent").equals("notice")) {
			return;
		}
		try {
			SdkInfo.appKey = myExtra.getString("appId");
			SdkInfo.distributorId = myExtra.getString("channel");
			SdkInfo.apiHost = myExtra.getString("serverId");
			SdkInfo.gameId = myExtra.getString("merchantId");
			SdkInfo.deviceId = myExtra.getString("key");
			SdkInfo.appSecret = myExtra.getString("appKey");
			callingPid = myExtra.getInt("CallingPid");
		}catch(Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		
	
		contentLayout = (View) this.findViewById(ResourceIds.ViewIds.obratixNoticeLayout);
		contentText = (TextView) this
				.findViewById(ResourceIds.ViewIds.obratixIdNoticeContent);
		contentImage =  (RoundImageViewByXfermode) this
				.findViewById(ResourceIds.ViewIds.obratixIdNoticeImg);
		confirmButton = (Button) this.findViewById(ResourceIds.ViewIds.obratixIdNoticeBtn);
		titleText = (TextView) this.findViewById(ResourceIds.ViewIds.obratixTitleContent);
		this.confirmButton.setOnClickListener(new NoticeActivity$2(this));

		titleText.setText("公告");
		contentLayout.setVisibility(View.GONE);
		LoadingDialog.show(context, null, "数据发送中，请稍候...", true,
				false);
		loadNotice();
		
	}
	
	@Override 
	protected void onDestroy() {
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		LoadingDialog.dismiss();
    	super.onDestroy();
	}
}
