/*
 * Full-screen login screen that cannot be cancelled; it shows a splash image chosen by orientation
 * and a button that forwards clicks to a settable listener. Layout, views and images are looked up
 * by name at runtime through getIdentifier in the app package. Pressing the back key exits the
 * whole app through BilibiliUtility.
 */
package com.sydelix.bilibili;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sydelix.alliance.utils.AllianceMLog;
import com.sydelix.alliance.utils.Utils;

public class LoginDialog extends Dialog{
	 private static final String TAG = "LoginDialog";
	 private Activity mActivity;
	 private Resources mRes;
	 private int width;
	 private String packageName;
	 
	 private Button mButton;
	 private ImageView mImageView;
	 
	 private DialogInterface.OnClickListener onClickListener;

	public LoginDialog(Context context) {
		// Fullscreen with no title; not cancelable, so the back key cannot simply dismiss it.
		super(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);//全屏无标题栏样式
		setCancelable(false);
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		this.mActivity = (Activity) context;
		mRes = context.getResources();
		packageName = context.getPackageName();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The width is captured at construction time and used to scale the splash bitmap.
		width = windowManager.getDefaultDisplay().getWidth();
	}

	public LoginDialog(Context context,DialogInterface.OnClickListener listener){
		this(context);
		this.onClickListener = listener;
	}
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
		this.onClickListener = listener;
	}
    public DialogInterface.OnClickListener getOnClickListener(){
    	return this.onClickListener;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(mRes.getIdentifier("dialog_login_layout", "layout", packageName), null);
		setContentView(view);
		mButton = (Button)view.findViewById(mRes.getIdentifier("login_btn", "id", packageName));
		mImageView = (ImageView)view.findViewById(mRes.getIdentifier("login_bg","id", packageName));
		String splashName;
          int orientation = getContext().getResources().getConfiguration().orientation;
          // Landscape selects mobage_splash_l, and any other orientation selects mobage_splash_p.
          if(orientation== Configuration.ORIENTATION_LANDSCAPE){
              splashName = "mobage_splash_l";
          }else {
              splashName = "mobage_splash_p";
          }
		Bitmap bitmap = Utils.getImageFromRes(getContext(), mRes.getIdentifier(splashName, "drawable", packageName), width);
		// A missing image or view is skipped rather than treated as an error.
		if(bitmap != null && mImageView != null){
			mImageView.setImageBitmap(bitmap);
		}
		if(mButton != null ){
			mButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(onClickListener != null){
						// The which argument passed to the listener is the login_btn resource id.
						onClickListener.onClick(LoginDialog.this, mRes.getIdentifier("login_btn", "id", packageName));
					}
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AllianceMLog.i(TAG, "keyCode:"+keyCode+"  KeyEvent:"+event.getKeyCode());
		// Back calls exit, which ends the process.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			BilibiliUtility.getInstance().exit(mActivity);
		}
		return super.onKeyDown(keyCode, event);
	}
}
