/*
 * Screen for binding or unbinding a Sina Weibo account. Tapping the bind button clears WebView
 * cookies and starts an SSOBindWeibo flow, which gets the handler; its message codes drive the UI
 * through progress, cancel, error and success. On success in first-setup mode the account is only
 * shown; otherwise commitToServer builds an access token in a ProgressTask, registers it through
 * Manager and GlobalSetting, and closes the screen. onActivityResult has to forward results to
 * SSOBindWeibo for the flow to finish.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.u.weibo.R;
import com.android.u.weibo.sina.business.bean.Oauth2AccessTokenEx;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.android.u.weibo.weibo.controller.Manager;
import com.android.u.weibo.weibo.utils.SSOBindWeibo;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.weibo.sdk.android.Oauth2AccessToken;

public class BindWeibo extends Activity {

	// 微博控件
	TextView m_tvTitle;
	Button m_btnNextStep;

	// 微博账号
	TextView tvBindWeibo;
	LinearLayout m_llBinded;
	ImageView m_ivWeiboAvatar;
	TextView m_tvWeiboNick;

	// 开始绑定,解除绑定
	private Button m_btnWeiboControl;

	public static Oauth2AccessToken m_accessToken;

	// 变量定义
	// 页面类型: 以次设置&普通编辑
	private boolean m_bFirstSet = false;

	// 用户是否已经绑定过微博
	private boolean m_bBindedWeibo = false;

	protected BindUser user;
	protected BindUser g_user = ApplicationVariable.INSTANCE.getIUser().getBindUser();

	// 构造一个绑定微博
	private SSOBindWeibo mSSOBindWeibo;

	// 监听
	protected View.OnClickListener detailOnClick = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			// 开始/解除绑定
			case R.id.button_bind_sina_weibo:
				controlBindWeibo();
				break;

			// 提交,保存数据
			case R.id.header_btn_right:
				SaveDataAndGo();
				break;

			// 关闭，左上角返回按钮
			case R.id.header_btn_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	// 绑定状态: 0 绑定中, -2 取消, -1 出错, 1 成功
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				doBindingWeibo();
				break;
			}
			case -2: {
				Toast.makeText(BindWeibo.this,
						getString(R.string.bind_sina_weibo_cancel), Toast.LENGTH_LONG)
						.show();
				disBind();
				m_btnWeiboControl.setEnabled(true);
				break;
			}
			case -1: {
				Toast.makeText(BindWeibo.this, getString(R.string.bind_sina_weibo_error),
						Toast.LENGTH_LONG).show();
				disBind();
				m_btnWeiboControl.setEnabled(true);
				break;
			}
			case 1: {
				doBindSuccess();
			}
			}
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout has to be set before initComponent looks up its views.
		setContentView(R.layout.bind_weibo);

		// 获取第一个参数
		m_bFirstSet = getIntent().getBooleanExtra("bFirstSet", false);

		initComponent();
		initEvent();
	}

	/**
	 * 初始化组件
	 */
	protected void initComponent() {
		// 页面title
		m_tvTitle = (TextView) findViewById(R.id.header_text_title);
		m_btnNextStep = (Button) findViewById(R.id.header_btn_right);

		// 微博账号title
		tvBindWeibo = (TextView) findViewById(R.id.tvBindWeibo);

		// 头像
		m_llBinded = (LinearLayout) findViewById(R.id.layout_binded);
		m_ivWeiboAvatar = ((ImageView) findViewById(R.id.iv_weibo_avatar));
		m_tvWeiboNick = ((TextView) findViewById(R.id.tv_weibo_nickname));

		// 配置"开始授权/解除授权"
		m_btnWeiboControl = ((Button) findViewById(R.id.button_bind_sina_weibo));

	}

	/**
	 * Called from onStart, so the title is set again each time the screen becomes visible.
	 */
	protected void initComponentValue() {
		// 标题
		if (m_bFirstSet) {
			m_tvTitle.setText(getString(R.string.bind_weibo_step_four_of_five));
			m_btnNextStep.setVisibility(View.VISIBLE);
			m_btnNextStep.setText(getString(R.string.next_step));
		} else {
			m_tvTitle.setText(getString(R.string.bind_weibo));
		}
	}

	/**
	 * 头像,昵称
	 * 
	 * @param bShowAvatar
	 */
	private void showWeiboUser(boolean bShowAvatar) {
		// Does nothing before a bind has started; the avatar is loaded only when asked for and
		// when the URL is non-empty.
		if (mSSOBindWeibo != null) {
			m_tvWeiboNick.setText(mSSOBindWeibo.getNickName());
			if (bShowAvatar) {
				if (mSSOBindWeibo.getAvatarUrl() != null
						&& mSSOBindWeibo.getAvatarUrl().length() != 0)
					ImageLoader.getInstance().displayImage(
							mSSOBindWeibo.getAvatarUrl(), m_ivWeiboAvatar);
			}
			m_btnWeiboControl.setText(getString(R.string.disbind_sina_weibo));
			tvBindWeibo.setVisibility(View.GONE);
			m_llBinded.setVisibility(View.VISIBLE);
			m_bBindedWeibo = true;
		}
	}

	/**
	 * 清除绑定
	 */
	private void disBind() {
		// Resets only what is on screen; this method sends nothing to the server and touches no
		// stored token.
		m_tvWeiboNick.setText("");
		m_ivWeiboAvatar.setTag(null);
		m_ivWeiboAvatar.setBackgroundResource(Configuration.DEFAULTFACEIMAGE); // 设置为默认头像
		m_btnWeiboControl.setText(getString(R.string.bind_sina_weibo));
		tvBindWeibo.setVisibility(View.VISIBLE);
		m_llBinded.setVisibility(View.GONE);
		m_bBindedWeibo = false;
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		m_btnNextStep.setOnClickListener(detailOnClick);
		m_btnWeiboControl.setOnClickListener(detailOnClick);
		findViewById(R.id.header_btn_left).setOnClickListener(detailOnClick);
	}

	/**
	 * 开始/解除绑定
	 */
	private void controlBindWeibo() {
		// When already bound, the button only resets the screen through disBind.
		if (m_bBindedWeibo) {
			// 已经绑定,清除绑定
			disBind();
		} else {
			// 注意做CookieManager.getInstance().removeAllCookiees
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

			// 进行SSO微博绑定
			mSSOBindWeibo = new SSOBindWeibo(BindWeibo.this, handler);
			mSSOBindWeibo.beginSSOBind();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any bind tap are dropped.
		if (mSSOBindWeibo != null) {
			mSSOBindWeibo.myOnActivityResult(requestCode, resultCode, data);
		}
	}

	private void SaveDataAndGo() {

	}

	/**
	 * 绑定成功
	 */
	private void doBindSuccess() {
		// In first-setup mode the account is only shown and the button re-enabled; otherwise it is
		// committed right away.
		if (m_bFirstSet) {
			if (mSSOBindWeibo != null) {
				showWeiboUser(true);
				m_btnWeiboControl.setEnabled(true);
				SaveDataAndGo();
			}
		}
		// 非以次设置
		else {
			commitToServer();
		}
	}

	/**
	 * 向服务器端提交绑定微博
	 */
	private void commitToServer() {
		if (mSSOBindWeibo == null) {
			finish();
		}

		// doInBackground returns 0 only when the token is valid and Manager accepts the UID, and 1
		// otherwise; both callbacks close the screen, but only doSuccess sets RESULT_OK.
		final ProgressTask progressTask = new ProgressTask(this,
				R.string.binding_sina_weibo) {

			Oauth2AccessTokenEx m_token = new Oauth2AccessTokenEx();

			@Override
			protected Integer doInBackground(Void... arg0) {
				// 设置USER的Token
				m_token.setToken(mSSOBindWeibo.getWeiboToken());
				m_token.setSinaUid(mSSOBindWeibo.getWeiboUID());
				m_token.setExpiresTime(mSSOBindWeibo.getExpireTime());
				m_token.setNickName(mSSOBindWeibo.getNickName());
				// The refresh token is copied only when it is non-empty.
				if (mSSOBindWeibo.getRefreshToken() != null
						&& mSSOBindWeibo.getRefreshToken().length() != 0)
					m_token.setRefreshToken(mSSOBindWeibo.getRefreshToken());

				// 检查是否合法
				if (m_token != null && m_token.isSessionValid()) {
					// The token is saved to GlobalSetting only after Manager.setSinaUid returns
					// true.
					if (Manager.getInstance(BindWeibo.this).setSinaUid(m_token,
							Long.parseLong(mSSOBindWeibo.getWeiboUID()))) {

                        GlobalSetting.setOauth2AccessToken(BindWeibo.this, m_token);

						return 0;
					} else {
						return 1;
					}
				} else {
					return 1;
				}
			}

			@Override
			protected void doSuccess() {
				Intent intent = new Intent();
				BindWeibo.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			protected void doFail(int Result) {
				// No setResult here, so the caller gets the Activity default, RESULT_CANCELED.
				finish();
			}

		};
		progressTask.execute();
	}

	/**
	 * Shows a placeholder nickname and disables the button until the handler gets -2, -1 or a
	 * success message.
	 */
	private void doBindingWeibo() {
		m_tvWeiboNick.setText(getString(R.string.getting_weibo_nick_name));
		m_btnWeiboControl.setEnabled(false);
		tvBindWeibo.setVisibility(View.GONE);
		m_llBinded.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 获取初始化数据
		initComponentValue();
	}
}
