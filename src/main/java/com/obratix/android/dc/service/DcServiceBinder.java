package com.obratix.android.dc.service;

import android.os.Binder;

import com.obratix.android.dc.domain.model.DataUpModel;
import com.obratix.android.dc.utils.LogUtils;

/**
 * What DataCollect holds of the bound DcUpService. start sends the first heartbeat of a session
 * and starts the timer; pause/resume keep the timer but stop/allow its heartbeats (flagH);
 * stop ends the session (flagI: the next start is a new session).
 */
public class DcServiceBinder extends Binder {
	private final DcUpService service;

	public DcServiceBinder(DcUpService service) {
		this.service = service;
	}

	public void start(DataUpModel model) {
		LogUtils.e("start");
		DcUpService.dataUpModel = model;
		service.flagH = true;
		if (service.flagI) {
			service.flagI = false;
			service.uploadData(model);
			service.startTimer();
		}
	}

	public void pause() {
		LogUtils.e("pause");
		service.flagH = false;
	}

	public void resume() {
		LogUtils.e("resume");
		service.flagH = true;
	}

	public void stop() {
		LogUtils.e("stop");
		if (service.timer != null) {
			service.timer.cancel();
			service.timer = null;
			service.timerTask = null;
		}
		service.flagI = true;
	}

	public DataUpModel getUpModel() {
		return DcUpService.dataUpModel;
	}
}
