/*
 * Shows the authorization screen for one SNS type, given by the SNS_TYPE and SNS_TYPE_NAME intent
 * extras. ProgressTask asks SNSModleMgr for the bind state in the background and posts a status
 * code to initHandler, which updates the UI on the main thread. If the account is not bound, the
 * WebView loads the bind URL. A page URL containing "oauthsuccess" then counts as success: it
 * saves the bind state, applies the follow checkbox, sets RESULT_OK and finishes. Leaving by back
 * key or button also applies the follow choice.
 */
package com.nd.rj.common.microblogging;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.common.R;
import com.nd.rj.common.microblogging.help.ConfigSet;

/*
 * 授权界面
 * SNS绑定管理
 * SNS绑定状态管理
 */


public class SNSAuthorized extends Activity {
    // 操作地址 
	private String m_url = null;
	private WebView m_wv;
	private Button m_btnBack;
	private int m_nType;
	private String m_nTypeName;	
	private TextView m_textTip;
	//绑定状态
	private final int SNS_AUTH_TO_AUTH=0;
	private final int SNS_AUTH_AUTHED=2;
	private final int SNS_AUTH_SUCCESS=3;
	private final int SNS_AUTH_FAILURE=4;
	private final int SNS_AUTH_TO_FOLLOW=5;
	private final int SNS_AUTH_CHECK_FOLLOW=6;
	
	private CheckBox mcbSnsFollow;
	private TextView m_tvSnsFollow;
	
	private SNSModleMgr snsModleMgr;
	private ConfigSet mConfigSet;
	
	private View.OnClickListener onBack = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
			// The message is still handled after finish, so the follow choice is applied as the
			// screen closes.
			initHandler.sendEmptyMessage(SNS_AUTH_TO_FOLLOW);
		}
	};

	/**
	 * Created as a field while the activity is built, so messages from ProgressTask and the
	 * WebView callbacks are handled on the main thread.
	 */
	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SNS_AUTH_TO_AUTH:// 跳往授权界面
				m_wv.loadUrl(m_url);
				break;			
			// Posted by the chrome client each time a page finishes loading.
			case 1://隐藏等待界面显示WebView页面
				findViewById(R.id.mesgTipId).setVisibility(View.GONE);
				m_wv.setVisibility(View.VISIBLE);
				m_wv.requestFocus();
				break;
			case SNS_AUTH_AUTHED:// 已绑定
				findViewById(R.id.progress_largeId).setVisibility(View.GONE);
				m_textTip.setText(String.format(getString(R.string.sns_setauth), m_nTypeName));
				//保存绑定状态
				mConfigSet.saveBindState(true);
				
				mcbSnsFollow.setChecked(snsModleMgr.checkFollow(m_nType));
				break;
			case SNS_AUTH_SUCCESS:// 授权成功
				mConfigSet.saveBindState(true);
				// The follow choice is applied before the bind state is queried again and the
				// activity finishes.
				ProcessFollow();
				snsModleMgr.querybind(m_nType);
				setResult(RESULT_OK);
				finish();
				break;
			case SNS_AUTH_FAILURE:// 授权失败
				findViewById(R.id.progress_largeId).setVisibility(View.GONE);
				m_textTip.setText(String.format(getString(R.string.sns_setauthfail), m_nTypeName));
				break;
			case SNS_AUTH_TO_FOLLOW://处理关注
				ProcessFollow();
				break;
			case SNS_AUTH_CHECK_FOLLOW://刷新关注状态
				mcbSnsFollow.setChecked(snsModleMgr.checkFollow(m_nType));
				break;
			}
			
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_sns_authorized);
		SetCtrl();
		InitData();
	}
	
	private void SetCtrl() {
		View v = findViewById(R.id.viewbkId);
		v.setBackgroundResource(R.drawable.nd_sns_bg_02);		
		m_btnBack = (Button) findViewById(R.id.snsSetbackId);
		m_textTip = (TextView) findViewById(R.id.tipTitleId);
		
		m_wv = (WebView) findViewById(R.id.wv);
		WebSettings settings = m_wv.getSettings();
		// JavaScript is turned on for the bind pages loaded in this WebView.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		m_wv.setWebViewClient(webViewClient);
		m_wv.setWebChromeClient(webChromeClient);
		m_wv.requestFocus();
				
		m_btnBack.setOnClickListener(onBack);
			
		mcbSnsFollow = (CheckBox)(findViewById(R.id.sns_follow_check));
		m_tvSnsFollow = (TextView)(findViewById(R.id.tv_sns_follow_name));
	}
	
	private class ProgressTask extends	AsyncTask<Void, Void, Integer> {
		
		@Override      
        protected Integer doInBackground(Void... params) {  
            int iRet = 0;  
            // A result of 0 means already bound. A result of -3 clears the saved bind state and
            // fetches the URL for the bind page. Any other result is shown as a failure.
            int nRes = snsModleMgr.querybind(m_nType);
            if(nRes == 0){
            	iRet = SNS_AUTH_AUTHED; 
            }
            else if(nRes == -3){
            	//设置绑定标记
				mConfigSet.saveBindState(false);
            	// 获取授权地址
				m_url = snsModleMgr.GetBindUrl(m_nType);
				iRet = SNS_AUTH_TO_AUTH;
            }
            else{
            	iRet = SNS_AUTH_FAILURE;        	
            }
            // The result is sent through the handler rather than returned, so the UI update
            // happens on the main thread.
            initHandler.sendEmptyMessage(iRet);
            
            return 0;
        }
    }
	
	private void InitData() {
		
		Intent it = getIntent();
		m_nType = it.getIntExtra("SNS_TYPE", 0);
		m_nTypeName = it.getStringExtra("SNS_TYPE_NAME");
		m_textTip.setText( String.format(this.getString(R.string.sns_setTipMsg), m_nTypeName));
		
		m_tvSnsFollow.setText(SNSShare.getInstance().getSnsFollowName());
		
		snsModleMgr = SNSModleMgr.GetInstance(this);
		
		mConfigSet = new ConfigSet(getApplicationContext()); 
		// The type is set before the follow state is read, so the checkbox shows the setting for
		// this SNS type.
		mConfigSet.setSnsType(m_nType);	
		
		// The checkbox starts from the saved follow state, with true as the default.
		mcbSnsFollow.setChecked(mConfigSet.getFollowState(true));
		
		new ProgressTask().execute();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {       
           case KeyEvent.KEYCODE_BACK:
        	   // The default back handling still runs after this, so the follow choice is applied
        	   // while the activity closes.
        	   initHandler.sendEmptyMessage(SNS_AUTH_TO_FOLLOW);
            break;
        }
        return super.onKeyDown(keyCode, event);     
    }  	

	public class WebViewClientExt extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			// A certificate error stops the load instead of going on.
			handler.cancel();// 证书校验失败时取消加载
		}
	}

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 页面加载完毕后显示WebView
			if (newProgress == 100) {
				String sUrl = view.getUrl();
				if (sUrl != null) {					
					initHandler.sendEmptyMessage(1);
					if (sUrl.indexOf("oauthsuccess") >= 0) {
						initHandler.sendEmptyMessage(SNS_AUTH_SUCCESS);
					}

				}
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	private WebViewClientExt webViewClient = new WebViewClientExt() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link and redirect opens in this WebView, so the chrome client can see the
			// final URL.
			view.loadUrl(url);
			return true;
		}
	};
	
	void ProcessFollow() {
		boolean bSetFollow = mcbSnsFollow.isChecked();		
		
		// A result of 1 shows a success toast for adding or cancelling the follow, 0 shows a
		// failure toast, and any other value shows nothing.
		int iFlag = snsModleMgr.ProcessFollow(m_nType, bSetFollow);
		if (iFlag == 1) {
			String str = String.format(
					getString(R.string.sns_follow_success),
					bSetFollow ? getString(R.string.sns_add) : getString(R.string.sns_cancel),
					SNSShare.getInstance().getSnsFollowName());
			Toast.makeText(SNSAuthorized.this, str,
					Toast.LENGTH_SHORT).show();
		} else if (iFlag == 0) {
			String str = String.format(
					getString(R.string.sns_follow_failure),
					SNSShare.getInstance().getSnsFollowName());
			Toast.makeText(SNSAuthorized.this, str,
					Toast.LENGTH_SHORT).show();
		}
	}
}
