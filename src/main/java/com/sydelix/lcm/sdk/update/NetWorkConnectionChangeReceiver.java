/*
 * Receives connectivity-change broadcasts and, when the active network is connected over Wi-Fi or
 * mobile data, hands its type to one listener held in a static field. The listener is registered
 * through the static setter and shared by every receiver instance; with no listener set, the
 * broadcast is only logged.
 */
package com.sydelix.lcm.sdk.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydelix.lcm.sdk.LCMLog;

public class NetWorkConnectionChangeReceiver extends BroadcastReceiver {

	public static final String TAG = NetWorkConnectionChangeReceiver.class.getSimpleName();

	/**
	 * Static, so one listener serves every instance of the receiver; setting it again replaces the
	 * previous one, and setting null stops callbacks.
	 */
	private static OnGetNetworkState mOnGetNetworkState;

	public static void setOnGetNetworkState(OnGetNetworkState getNetworkState) {
		mOnGetNetworkState = getNetworkState;
	}

	public static OnGetNetworkState getOnGetNetworkState() {
		return mOnGetNetworkState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LCMLog.d(TAG, "NetWorkConnectionChangeReceiver, onReceive.");
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			LCMLog.d(TAG, "NetWork has changed.");
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network means there is no connection at all; connected networks of
			// other types, such as Ethernet, fall through the next check without a callback.
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
						|| activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					LCMLog.d(TAG, "Run DownLoad Service." + mOnGetNetworkState);
					if (mOnGetNetworkState != null) {
						// The listener gets the raw ConnectivityManager type constant, so it must
						// compare against TYPE_WIFI or TYPE_MOBILE itself.
						mOnGetNetworkState.onGetState(activeNetInfo.getType());
					}
				}
			}
		}
	}

}
