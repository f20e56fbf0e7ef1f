/*
 * Process-wide entry point for data collection. dCInit validates the caller's parameters, fills
 * the shared DataUpModel with them, with device details and a fresh login id, picks a channel id,
 * then calls appOnline. appOnline binds DcUpService on first use or, once DataCollectConnection
 * has stored the binder in service, resumes or restarts its session. appOffline pauses the bound
 * service and appDestory unbinds and drops all state; the lock serialises dCInit and appOnline.
 */
package com.obratix.android.dc;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.obratix.android.dc.domain.model.DataParamsModel;
import com.obratix.android.dc.domain.model.DataUpModel;
import com.obratix.android.dc.domain.model.DeviceInfoModel;
import com.obratix.android.dc.service.DcServiceBinder;
import com.obratix.android.dc.service.DcUpService;
import com.obratix.android.dc.utils.LogUtils;
import com.obratix.android.dc.utils.ReflectHelper;

public class DataCollect {
	private static volatile DataCollect instance = null;
	DcServiceBinder service = null;
	private Object lock = new Object();
	public Activity activity;
	/**
	 * Holds a reference back to this collector and fills in service when the bind completes.
	 */
	private ServiceConnection connection = new DataCollectConnection(this);

	DataUpModel upModel = new DataUpModel();

	public static DataCollect getInstance() {
		// The outer check avoids locking once the instance exists; the check inside the lock stops
		// two threads from both constructing one.
		if (instance == null) {
			synchronized (DataCollect.class) {
				if (instance == null) {
					synchronized (DataCollect.class) {
						instance = new DataCollect();
					}
				}
			}
		}
		return instance;
	}

	public DataCollect() {

	}

	public void appDestory() {

		try {
			if (activity != null) {
				activity.getApplicationContext().unbindService(connection);
				activity = null;
			}
			// Clearing the singleton makes the next getInstance build a new collector with its own
			// model.
			instance = null;
			service = null;
			upModel = null;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public void appOffline() {
		try {
			if (activity != null) {
				if (service != null) {
					// Pausing needs both a stored activity and a bound service; otherwise nothing
					// happens.
					service.pause();
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public void appOnline() {
		try {
			synchronized (lock) {
				if (activity != null) {
					// No binder yet: start binding, and the session itself starts in
					// onServiceConnected with a clone of upModel.
					if (service == null) {
						LogUtils.e("startService");
						Intent serviceIntent = new Intent(activity,
								DcUpService.class);
						activity.getApplicationContext().bindService(serviceIntent, connection,
								Service.BIND_AUTO_CREATE);
					} else {
						DataUpModel tempModel = service.getUpModel();
						// Same user on the same server: keep the running session
						if (TextUtils.equals(upModel.getUid(),
								tempModel.getUid())
								&& TextUtils.equals(upModel.getServer_id(),
										tempModel.getServer_id())) {
							service.resume();
						} else {
							// Different user or server: end the old session and start a new one
							// counting from zero, passing a clone so later edits to upModel do not
							// reach the service.
							service.stop();
							upModel.setClient_count(0);
							try {
								service.start(upModel.clone());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public void dCInit(Activity activity, DataParamsModel datamodel) {
		try {
			synchronized (lock) {
				// An empty result lets init proceed; otherwise the result is shown as a toast and
				// the model is left untouched.
				String validate = ReflectHelper.getInstance().validateFields(
						datamodel);
				if (TextUtils.isEmpty(validate)) {
					this.activity = activity;
					ReflectHelper.getInstance().setContext(activity);
					ReflectHelper.getInstance().copyFields(upModel, datamodel);
					DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
					deviceInfoModel.handerDevice(activity);
					ReflectHelper.getInstance().copyFields(upModel,
							deviceInfoModel);
					upModel.newLogin_uuid();
					try {
						Object channel_id = ReflectHelper.getInstance()
								.getMetaData(activity, "BILIGAME_CHANNELID");
						if (channel_id != null) {
							upModel.setChannel_id(String.valueOf(channel_id));
							upModel.setSdk_log_type(2);
						}
					} catch (Exception e) {

					} finally {
						// Fall back to the channel file, then to the default channel
						if (TextUtils.isEmpty(upModel.getChannel_id())) {
							String channelId = ReflectHelper.getInstance()
									.readAssetLine(activity, "distributor.txt");
							if (!TextUtils.isEmpty(channelId)) {
								upModel.setChannel_id(channelId);
							} else {
								upModel.setChannel_id("1");
							}
							upModel.setSdk_log_type(1);
						}
					}
				} else {
					ReflectHelper.getInstance().showToast(activity, validate);
				}
			}
			// Runs even when validation failed; it does nothing unless an activity was stored by
			// this or an earlier successful init.
			appOnline();
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

}
