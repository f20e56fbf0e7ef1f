/*
 * Bridges the bind started in DataCollect.appOnline: on connect it stores the binder in the owner
 * and starts a session with a clone of the owner's model; on disconnect it clears the binder so
 * the next appOnline binds again.
 */
package com.obratix.android.dc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obratix.android.dc.service.DcServiceBinder;
import com.obratix.android.dc.utils.LogUtils;

class DataCollectConnection implements ServiceConnection {
	final DataCollect owner;

	DataCollectConnection(DataCollect dataCollect) {
		owner = dataCollect;
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		LogUtils.e("onServiceConnected");
		// The bound service must return a DcServiceBinder or this cast throws.
		owner.service = (DcServiceBinder) ibinder;
		try {
			owner.service.start(owner.upModel.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName componentname) {
		owner.service = null;
		LogUtils.e("onServiceDisconnected");
	}
}
