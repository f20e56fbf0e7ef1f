/*
 * Shows the bundled service.html agreement in a WebView with a loading indicator and the page
 * title. onCreate binds the views, sets the close button to finish, and configures WebView
 * settings from screen density. It attaches a chrome client that tracks load progress and a view
 * client that keeps link navigation inside the WebView, then loads the asset. onDestroy dismisses
 * any dialog shown by LoadingDialog.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ResourceIds;

/**
 * 用户协议
 * 
 * 
 */
public class ObraTixAgreementActivity extends Activity {
	private ImageButton closeButton;
	Context context;
	Animation loadingAnim;
	WebView webView;
	TextView titleView;
	LinearLayout progressLayout;

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		int density = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;;
		switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				zoomDensity = ZoomDensity.FAR;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = ZoomDensity.MEDIUM;
				break;
		}

		webSettings.setDefaultZoom(zoomDensity);
		int mTextSize = 16;
		switch (density) {
			case DisplayMetrics.DENSITY_XHIGH:
				mTextSize = 16;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				mTextSize = 16;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				mTextSize = 20;
				break;
			case DisplayMetrics.DENSITY_LOW:
				mTextSize = 20;// 小分辨率加大显示
				break;
		}
		webSettings.setDefaultFontSize(mTextSize);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(PluginState.OFF);
		// UTF-8 is used to decode pages that declare no charset of their own.
		webSettings.setDefaultTextEncodingName("utf-8");

		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setDrawingCacheEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.obratixActivityAgreement);
		context = this;

		webView = (WebView) findViewById(ResourceIds.ViewIds.obratixAgreementWebView);

		titleView = (TextView) findViewById(ResourceIds.ViewIds.obratixAgreementTitlerTitle);
		closeButton = (ImageButton) findViewById(ResourceIds.ViewIds.obratixIdButtonBack);
		progressLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.obratixLinearLayoutLoad);
		loadingAnim = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.obratixLoadingAnim);
		/**
		 * 关闭WebView
		 */
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		configureWebView();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs 0 to 100 while Activity.setProgress expects 0 to 10000,
				// hence ×100; for example, 45 becomes 4500.
				ObraTixAgreementActivity.this.setProgress(progress * 100);
				// At 100 the loading layout hides and the title shows the page's title. Below 100
				// the layout shows and the loading animation restarts on each update.
				if (progress == 100) {
					progressLayout.setVisibility(View.GONE);
					titleView.setText(webView.getTitle());
				} else {
					progressLayout.setVisibility(View.VISIBLE);
					webView.startAnimation(loadingAnim);
				}
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error shows a dialog with the WebView's error description and the info
				// icon.
				LoadingDialog.show((Activity) context, "网络错误", description, ResourceIds.DrawableIds.obratixIconInfo);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps every clicked link
				// inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});
		webView.loadUrl("file:///android_asset/service.html");
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super so that a dialog opened from onReceivedError does not stay
		// attached to the closing activity.
		LoadingDialog.dismiss();
		super.onDestroy();
	}
}
