package com.tm.sdk.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tm.sdk.utils.ConfigManager;

/**
 * The web view of the free-data pages: pages open inside it, and with no URL it opens the Xiaowo
 * order page stored by the proxy.
 */
public class TMWebView extends WebView {

    public TMWebView(Context context) {
        super(context);
        init();
    }

    public TMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient());
    }

    public void loadUrl() {
        String url = ConfigManager.getPrefs() == null ? "" : ConfigManager.getPrefs().getXiaowoOrderUrl();
        loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
    }
}
