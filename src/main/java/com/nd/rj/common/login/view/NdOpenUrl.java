/*
 * Shows a web page in a WebView under the activity header. The starting intent carries the address
 * in "WEB" and an optional header title in "TITLE". JavaScript is enabled, followed links open in
 * the same view, and the Back key walks the page history before leaving the activity.
 */
package com.nd.rj.common.login.view;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.android.utils.StringUtils;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 打开地址
 */
public class NdOpenUrl extends HeaderActivity {
	private WebView mWebView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_open_url);
		initComponent();
		initEvent();
		mWebView = (WebView) findViewById(com.nd.schoollife.R.id.webView);
		// JavaScript stays on for every page the view loads, including pages reached by following
		// links.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Needs both the "WEB" and "TITLE" extras; a missing bundle throws NullPointerException.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("WEB");
		String title = bundle.getString("TITLE");
		// An empty or missing title keeps the header's existing title.
		if(!StringUtils.isEmpty(title)){
			setActivityTitle(title);
		}
		mWebView.loadUrl(url);
		// Set after loadUrl. Links then stay inside this WebView, not an external browser.
		mWebView.setWebViewClient(new HelloWebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& mWebView.canGoBack()) {
			mWebView.goBack();// goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);// super.onKeyDown(keyCode, event)执行activity自带执行回退到上一页面
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading into the same view and returning true means the WebView handles the
			// navigation itself rather than passing it to another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {

			// Any certificate error stops the load.
			handler.cancel();
		}
	}
	
}
