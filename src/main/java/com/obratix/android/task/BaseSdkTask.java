/*
 * Base for the SDK background tasks: the constructor keeps a context, a listener and a
 * caller-supplied bundle that subclasses fill in doInBackground and return. The listener gets
 * onStart before the work, then onSuccess or onFailed chosen by the bundle's code, then onFinish.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.ToastUtils2;

public abstract class BaseSdkTask extends AsyncTask<String, String, Bundle> {
	protected Context context;
	protected TaskCallBackListener listener;
	protected Bundle bundle;

	public BaseSdkTask(Context context,TaskCallBackListener listener, Bundle bundle) {
		this.context = context;
		this.listener = listener;
		this.bundle = bundle;
	}

	/**
	 * Marks failure: code 0 routes the bundle to onFailed, e_code carries the error code and
	 * message the text.
	 */
	public void setError(int code, String message){
		bundle.putInt("code", 0);
		bundle.putInt("e_code", code);
		bundle.putString("message", message);
	}

	protected void dispatchResult(Bundle bundle) {
		// A missing code reads as 0 and counts as failure; values other than 0 and 1 skip both
		// callbacks but still reach onFinish.
		int code = bundle.getInt("code");
		switch (code) {
		case 1:
			if(listener != null) {
				listener.onSuccess(bundle);
			}
			break;

		case 0:
			if(listener != null) {
				listener.onFailed(bundle);
			}
			break;

		default:
			break;
		}
		if(listener != null) {
			listener.onFinish();
		}
	}

	@Override
	protected void onPostExecute(Bundle result) {
		dispatchResult(result);
	}

	@Override
	protected void onPreExecute() {
        if(listener != null) {
            listener.onStart();
        }
	}
	protected void showToast(String... messages) {
		if(messages != null) {
			ToastUtils2.show(context, messages[0]);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showToast(values);
	}
}
