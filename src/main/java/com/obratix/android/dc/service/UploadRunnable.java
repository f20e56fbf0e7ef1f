/*
 * Runnable that makes one GET to the configured server and discards the body. Every failure, from
 * building the URL to reading, is logged and dropped, with no retry.
 */
package com.obratix.android.dc.service;

import com.obratix.android.dc.domain.model.DataUpModel;
import com.obratix.android.dc.utils.LogUtils;
import com.obratix.android.dc.utils.ReflectHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one heartbeat: GET <server>/app/time/conf?<the model's request fields>. The server is the
 * app's setting obratix_server_url.
 */
final class UploadRunnable implements Runnable {
	private final DcUpService service;
	private final DataUpModel model;

	UploadRunnable(DcUpService service, DataUpModel model) {
		this.service = service;
		this.model = model;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			// Both are called before the query is built, so the query carries the values they
			// leave in the model.
			model.newReport_time();
			model.newRequest_uuid();
			int urlId = service.getResources().getIdentifier("obratix_server_url", "string", service.getPackageName());
			String url = service.getString(urlId) + "/app/time/conf?" + ReflectHelper.getInstance().buildQueryParams(model);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// For a status of 400 or more, getInputStream throws, so such a heartbeat ends in the
			// catch below.
			InputStream in = connection.getInputStream();
			while (in.read() != -1) {
			}
			in.close();
			LogUtils.d("heartbeat " + connection.getResponseCode());
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		} finally {
			// Runs on every path, so a failed heartbeat still releases its connection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
