/*
 * Base for SDK screens that load captcha and QR-code bitmaps off the main thread through
 * SdkLoader.authApi, swallow touch-downs outside the window, and open the agreement page.
 * doGetCaptcha chooses the path. When ApiConfig.captchaSkipOnce is set and no fetch has yet run in
 * this process, it first calls createQrCode with ApiConfig.captchaUrl and discards the result. It
 * then clears the static isFirstTimeGetCaptcha flag and runs the normal fetch. Each AsyncTask
 * records its target ImageView in doInBackground and sets the image in onPostExecute on the UI
 * thread.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.utils.ImageLoader;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils2;

public class BaseActivity extends Activity {
	public Context mContext = this;
	public Animation anim_to_left;
	public Animation anim_from_right;
	
	public final String STATUS_RESET_PWD = "1";
	public final String STATUS_NO_RESET_PWD = "";
	/**
	 * Static, so the one-time prefetch is shared by all subclasses and only resets when the
	 * process restarts.
	 */
	public static boolean isFirstTimeGetCaptcha = true;
	
	/**
	 * Loads a captcha bitmap from captchaUrl. On failure it shows fallbackRes, or leaves the view
	 * unchanged when fallbackRes is 0. Errors are only logged: publishProgress is never called, so
	 * no toast appears.
	 */
	protected void loadImageWithFallback(ImageView imageView, final String captchaUrl, final int fallbackRes) {

		new AsyncTask<View, String, Bitmap>() {
			private ImageView target;

			@Override
			protected Bitmap doInBackground(View... params) {
				target = (ImageView) params[0];
				Bitmap codeBitmap;
				try {
					codeBitmap = SdkLoader.authApi.loadCaptcha(mContext, captchaUrl);
				} catch (ObraTixExceptionCode e) {
					int errorCode = e.mCode;
					String errorMsg = e.getMessage();
					if (e.mCode == -1) {
					} else {
						errorMsg = ObraTixExceptionCode.getErrorMessage(errorCode);
					}
					LogUtils.printExceptionStackTrace(e);
					codeBitmap = null;
				}
				return codeBitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				showCaptcha(result);
			}

			@Override
			protected void onProgressUpdate(String... values) {
				showToast(values);
			}

			protected void showCaptcha(Bitmap result) {
				if (result != null)
					ImageLoader.display(target, result);
				else if (fallbackRes != 0)
					target.setImageResource(fallbackRes);
			}

			protected void showToast(String... values) {
				if (values != null)
					ToastUtils2.show(mContext, values[0]);
			}

		}.execute(imageView);

	}

	/**
	 * Unlike loadImageWithFallback, a failure here posts "获取失败: <message>" as a toast and then
	 * passes a null bitmap to ImageLoader.display.
	 */
	private void fetchCaptcha(ImageView imageView) {
		new AsyncTask<View, String, Bitmap>() {
			private ImageView target;

			@Override
			protected Bitmap doInBackground(View... params) {
				target = (ImageView) params[0];
				Bitmap qrCode;
				try {
					qrCode = SdkLoader.authApi.createQrCode(mContext, null);
				} catch (ObraTixExceptionCode e) {
					LogUtils.printExceptionStackTrace(e);
					int errorCode = e.mCode;
					String errorMsg = e.getMessage();
					// Code -1 keeps the exception's own message; any other code is replaced by the
					// text from getErrorMessage.
					if (e.mCode == -1) {
					} else {
						errorMsg = ObraTixExceptionCode.getErrorMessage(errorCode);
					}
					publishProgress("获取失败: " + errorMsg);
					qrCode = null;
				}
				return qrCode;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				showCaptcha(result);
			}

			@Override
			protected void onProgressUpdate(String... values) {
				showToast(values);
			}

			protected void showCaptcha(Bitmap result) {
				ImageLoader.display(target, result);
			}

			protected void showToast(String... values) {
				if (values != null)
					ToastUtils2.show(mContext, values[0]);
			}

		}.execute(imageView);

	}

	private void prefetchCaptcha(final String captchaUrl, final ImageView imageView) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					SdkLoader.authApi.createQrCode(mContext, captchaUrl);
				} catch (ObraTixExceptionCode e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				onPrefetched(result);
			}

			// Runs on the UI thread after the background call ends. The flag flips and the real
			// fetch starts whether the prefetch succeeded or failed.
			protected void onPrefetched(Void result) {
				isFirstTimeGetCaptcha = false;
				fetchCaptcha(imageView);
			}

		}.execute();// 在第一次调用doGetCaptcha()方法的时候默认获取一次验证码
	}
	
	public void doGetCaptcha(ImageView imageView) {// 获取验证码的方法
		if (ApiConfig.captchaSkipOnce && isFirstTimeGetCaptcha) {
			prefetchCaptcha(ApiConfig.captchaUrl, imageView);
		} else {
			fetchCaptcha(imageView);
		}
	}
	
	/**
	 * Event coordinates are relative to the window, so a point beyond any decor-view edge by more
	 * than the scaled window touch slop counts as outside. For example, with slop 16 and width
	 * 720, x = 740 is outside but x = 730 is not.
	 */
	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();

		View decorView = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The outside ACTION_DOWN is consumed so it never reaches Activity's default handling,
		// which can finish a window set to close on outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	public void showAgreement() {// 显示用户与开发商协议
			startActivity(new Intent(mContext, ObraTixAgreementActivity.class));
	}
}
