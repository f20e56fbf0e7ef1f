package com.obratix.android.dc.service;

import java.util.TimerTask;

/**
 * One tick of the heartbeat timer: counts and sends a heartbeat unless the app is paused.
 */
final class UploadTimerTask extends TimerTask {
	private final DcUpService service;

	UploadTimerTask(DcUpService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.flagH && service.bound && DcUpService.dataUpModel != null) {
			DcUpService.dataUpModel.clientCountIncrease();
			service.uploadData(DcUpService.dataUpModel);
		}
	}
}
