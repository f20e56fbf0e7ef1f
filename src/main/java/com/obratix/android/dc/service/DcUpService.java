package com.obratix.android.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obratix.android.dc.domain.db.DataUpDbHelper;
import com.obratix.android.dc.domain.model.DataUpModel;
import com.obratix.android.dc.net.TaskExecutor;
import com.obratix.android.dc.utils.LogUtils;
import com.obratix.android.dc.utils.ReflectHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DcUpService extends Service {

	Timer timer;
	TimerTask timerTask;
	int intervalMillis = 2 * 60 * 1000;

	 // Binder given to clients
	private DcServiceBinder binder = new DcServiceBinder(this);
	private DataUpDbHelper dbHelper = null;
	boolean bound = false;

	boolean flagH = true;
	boolean flagI = true;
	private boolean flagK =false;
	static DataUpModel dataUpModel;
	private static String configUrl = "";
	public static String getConfigUrl() {
		if (TextUtils.isEmpty(configUrl)) {
			StringBuilder builder = new StringBuilder();
			DataUpModel dataUpModel1 = new DataUpModel();
			ReflectHelper.getInstance().copyFields(dataUpModel1,dataUpModel);// 更新数据model
			dataUpModel1.setAction_name("config");
			String params = ReflectHelper.getInstance().buildQueryParams(dataUpModel1);// 拼接参数
			builder.append("/app/time/conf").append("?")
					.append(params);
			configUrl = builder.toString();
		}
		return configUrl;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e("onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e("onBind");
		bound =true;
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.e("onUnbind");
		bound =false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e("onDestroy");
		if(timer!=null){
			timer.cancel();
		}
		bound =false;
	}

	/**
	 * 上传数据
	 */
	final void uploadData(DataUpModel dataUpModel) {
		TaskExecutor.getInstance().execute(new UploadRunnable(this,dataUpModel));
	}

	/**
	 * 启动定时器
	 */
	final void startTimer() {
		timer = new Timer();
		timerTask = new UploadTimerTask(this);
		// The following line starts the timer:
		timer.schedule(timerTask, intervalMillis, intervalMillis);
	}

}
