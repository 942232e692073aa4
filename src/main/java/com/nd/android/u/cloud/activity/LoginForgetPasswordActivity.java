/*
 * Shows a forget-password web page whose address comes from the URL intent extra, with JavaScript
 * enabled. Links open inside the same WebView. Loads that hit an SSL error are cancelled, and the
 * back key steps through the WebView history before leaving the activity.
 */
package com.nd.android.u.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 忘记密码
 */
public class LoginForgetPasswordActivity extends HeaderActivity {
	/** 忘记密码 用户名手机stringbuffer url拼接 */
	public static final String XY_URL_FORGET_PHONE = "https://account.example/uaplogin/forget/phone?appid=YOUR_APP_ID&returnurl=https://portal.example/sso?url=https://desk.portal.example/&username=";
	/** 忘记密码 用户名邮箱stringbuffer url拼接 */
    public static final String XY_URL_FORGET_MAIL= "https://account.example/uaplogin/forget/email?appid=YOUR_APP_ID&returnurl=https://portal.example/sso?url=https://desk.portal.example/&username=";       
    
    /**
     * Intent extra key carrying the page address to load.
     */
    public static final String URL = "url"; 
	
    /** 载入忘记密码页面的webview */
    private WebView mWebView;
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_forget_password);
        
        initComponent();
        initEvent();

        setActivityTitle(R.string.forget_pass_title);
        
        Intent intent = getIntent();
        String url = intent.getStringExtra(URL);
        mWebView = (WebView) findViewById(com.nd.album.R.id.wv);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new HelloWebViewClient());
    }
    
    /**
     * Keeps navigation inside this WebView and refuses pages with certificate errors.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here stops the link from leaving this WebView.
            view.loadUrl(url);
            return true;
        }
    	//证书无效时不继续加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling ends the load, so the page is not shown.
			handler.cancel();
		}

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		// Back goes to the previous page while there is one; otherwise the key gets the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}

		return bReturn;
	}
}
