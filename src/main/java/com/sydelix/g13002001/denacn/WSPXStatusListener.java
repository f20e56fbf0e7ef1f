/*
 * Acts on just one TMCPListener callback: a proxy health report becomes a long toast shown on
 * AppActivity.mainActivity. Every other callback is left empty.
 */
package com.sydelix.g13002001.denacn;

import android.widget.Toast;

import com.tm.sdk.proxy.TMCPListener;

public class WSPXStatusListener implements TMCPListener {
	
	/**
	 * Holds the text of the last toast; it stays empty until onProxyDetected is first called.
	 */
	public String result= "";

	@Override
	public void onProxyDetected(boolean bHealth) {
		if (bHealth == false) {
			result = "定向流量包服务异常  联系客服";
		} else if (bHealth == true) {
			result = "定向流量包服务恢复正常";
		}

		// Uses the shared static activity as the toast context, not a context passed to this
		// listener.
		Toast.makeText(AppActivity.mainActivity, result, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onQueryRealTimeTrafficCallBack(String traffic) {
	}

	@Override
	public void onWspxEventCallback(String event) {

	}

	@Override
	public void onRealtimeTrafficAlert(String alert) {

	}

	@Override
	public void onCheckPrivilegeCallback(String privilege) {

	}

	@Override
	public void onOrderCheckCallback(int orderStatus) {

	}

	@Override
	public void onSimStatusCheckCallback(int simStatus) {

	}

	@Override
	public void onServiceStatusChanged(boolean serviceOn) {

	}

}
