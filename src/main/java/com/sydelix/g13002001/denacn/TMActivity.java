/*
 * Shows a TMWebView from a layout found by name, with a button labelled X that closes the
 * activity. The page is AppActivity.unicomurl when that is set, otherwise whatever the web view's
 * no-argument loadUrl loads.
 */
package com.sydelix.g13002001.denacn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tm.sdk.webview.TMWebView;

public class TMActivity extends Activity 
{
	private static final String TAG = "TMActivity";
	private RelativeLayout layout;
	private Button btn; 
	public TMWebView mWebview;
	private Context mContext;
	private ResourceManager R;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		layout = new RelativeLayout(this);
		btn = new Button(this);
		mWebview = new TMWebView(this);
		R = ResourceManager.getInstance(this);
		
		// Layout and view ids are looked up by string name through ResourceManager, so
		// setContentView must run before the findViewById calls below can find the web view and
		// button.
		setContentView(R.getLayoutForId("tmwebview"));
		mContext = this;
		mWebview = (TMWebView) findViewById(R.getId("webViewtm"));
		btn = (Button) findViewById(R.getId("click_button"));
		
		btn.setText("X");
		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				finish();
			}
		});
		
		// The URL is read once, at creation; a later change to AppActivity.unicomurl does not
		// reload a page that is already open.
		String  url = AppActivity.unicomurl;

		// Fall back to the web view's default page when no URL was provided
		if( url == null){
			mWebview.loadUrl();
		}else{
			mWebview.loadUrl(url);
		}
		
		Log.d(TAG, "onCreate");
	}
}
