/*
 * Hosts a WebView that loads a URL passed in the launching intent's extras, with a header title, a
 * back button and an optional bottom toolbar for history navigation and reload. onCreate reads the
 * extras into flags, then initComponent wires the views, configures WebView settings and clients,
 * and registers the JavaScript bridges; loadurl then posts the first load. WebView callbacks and
 * download listeners send messages to the shared handler, which shows or hides the spinner,
 * refreshes the toolbar, pushes a chosen month into the page, or plays or reports downloaded
 * audio. File-chooser callbacks wait in fields until onActivityResult answers them, and EventBus
 * string events can close the page when they carry the stored mPspId.
 */
package com.product.android.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.ui.widget.DatePopupWindow;
import com.common.android.utils.DisplayUtil;
import com.common.android.utils.FormatUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioAnimManager;
import com.common.android.utils.download.DownloadModule;
import com.common.android.utils.download.ProgressDownloadManager;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.widget.AnimImageView;
import com.product.android.utils.FileHelper;
import com.product.android.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.drarara.pay.webview.EcardPayJsMethod;
import net.drarara.pay.webview.JsMethodInterface;
import net.drarara.pay.webview.PayJsMethod;

/**
 * WebView简单页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
	
	/** 文件选择器返回 */
	public static final int FILECHOOSER_RESULTCODE = 5173;
	/** Android5.0以上 文件选择器 */
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
	// webView头部控件
	private Button backapppage;
	/** 获取点击webview日历按钮返回的日期*/
	private String mDateString;
	/**
	 * Holds the dash-separated pieces of the last string given to showDatePicker.
	 */
	private String[] mArrayDate;
	/**
	 * Built lazily on the first showDatePicker call and reused afterwards, so its listener and
	 * background are set only once.
	 */
	private DatePopupWindow mDatePicker;
	private static int CURRENT = 0;
	// 主控件
	private WebView mWebView;
	private ProgressBar progressBar;
	// webview底部控件
	private ImageView refresh_page, homepage, backpage, forwardpage, reloadpage;
	private LinearLayout backpagely, forwardpagely, reloadpagely, homepagely;
	private TextView activitytitle;
	private String url;
	private final String TAG = "NewWebViewActivity";
	/** 标准回传参数 */
	public static String EXTARS_WEBVIEW_URL = "extars_webview_url";
	/** 动态设置标题参数 */
	public static String EXTARS_WEBVIEW_NEED_TITLE = "extars_webview_title";
	/** 子页面返回动作 */
	public static String EXTARS_WEBVIEW_RETURN = "extars_webview_return";
	/** WebView底部Tool隐藏 */
	public static String EXTARS_WEBVIEW_BOTTOMHIDE = "extars_webview_bottomhide";
	/** 是否需要刷新 */
	public static String EXTARS_WEBVIEW_REFRESH = "extars_webview_refresh";
	/** 是否有cookie */
	public static String EXTARS_WEBVIEW_HASCOOKIE = "extars_webview_hascookie";
	/** 是否缩放 */
	public static String EXTARS_WEBVIEW_ZOOMSUPPORT = "extars_webview_zoomsupport";
	/** 是否为webview嵌套页面，为true则不显示 bottomhide参数 */
	public static String EXTARS_WEBVIEW_WEBONLY = "extars_webview_webonly";
	/** 解除订购的唯一标识 */
	public static String EXTARS_WEBVIEW_PSPID = "extars_webview_pspid";
	/** 解除订购的标志 */
	public static String UNSUB_PSP = "unsub_psp_";
	
	
	/**
	 * Read straight from EXTARS_WEBVIEW_RETURN without a containsKey check, so it is false when
	 * the extra is absent.
	 */
	boolean redesk;
	/** webview是否可返回(history) */
	private boolean webviewCanBack = true;
	/** WebView底部Tool隐藏 */
	private boolean webViewBottomHide = false;
	/** 是否需要刷新 */
	private boolean webViewRefresh = false;
	/** 是否动态设置webview title */
	private String needTitle = "";
	/** 是否有cookie */
	private boolean hasCookie = false;
	/** 是否缩放 */
	private boolean zoomsupport = true;
	/** 是否处于暂停状态 */
	private boolean isOnPause = false;
	/**
	 * Bottom toolbar container; it is hidden when webViewBottomHide or mIsWebOnly is true.
	 */
	private ViewGroup footViewGroup;
	/** 解除订购唯一标识 */
	private String mPspId;
	
	/** 文件上传内容管理 */
    private ValueCallback<Uri> mUploadMessage;
    /** Android5.0以上 */
	private ValueCallback<Uri[]> mUploadMessage5;
	
    /**
     * Payment bridges registered in initDraraRaPay under their own bind names; onActivityResult
     * forwards every result to each of them, whatever the request code.
     */
    private List<JsMethodInterface> jsMethods = new ArrayList<JsMethodInterface>();
	
	/** 
	 * 前端操作部分消息
	 */
	Handler handler = new Handler() {
		// The handler is created with the activity on the UI thread, so every case runs there;
		// background download callbacks and WebView callbacks send messages here instead of
		// touching views directly.
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Sent when a load starts (loadurl, reloadurl, shouldOverrideUrlLoading); it swaps
				// the refresh icon for the spinner.
				case 0:
					progressBar.setVisibility(View.VISIBLE);
					refresh_page.setVisibility(View.GONE);
					break;
				// Sent when progress reaches 100; history may have changed, so the back and
				// forward buttons are recomputed before the refresh icon returns.
				case 1:
					initToolbarImg();
					progressBar.setVisibility(View.GONE);
					refresh_page.setVisibility(View.VISIBLE);
					break;
				// Pushes the current mDateString into the page's setMonth function.
				case SET_DATE:
					mWebView.loadUrl("javascript:setMonth('"+mDateString+"')");
					break;
				// The file comes from the download listener's onSuccess; playback errors are only
				// logged.
				case DOWNLOAD_SUCS:
					File file = (File) msg.obj;
					try {
						mAudioAnimManager.playAudio(file);
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					break;
					/**下载失败*/
				case DOWNLOAD_FAILD:
					// A positive arg1 is treated as a string resource id to toast; otherwise the
					// text in obj is shown.
					int res = msg.arg1;
					String error = (String) msg.obj;
					if (res > 0) {
						try {
							ToastUtils.display(res);
						} catch (Exception e) {
							// don't toast
						}
					} else {
						ToastUtils.display(error);
					}
					ToastUtils.display(WebViewActivity.this, error);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	public static final int DIALOG_ID = 1;
	/**打开日历对话框*/
	public static final int SET_DATE = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_web_view);
		mWebView = (WebView) findViewById(R.id.webview);
		// 参数必须传url
		url = this.getIntent().getExtras().getString(EXTARS_WEBVIEW_URL);
		// Each optional flag is read only under containsKey, so a missing key keeps the field's
		// default (for example zoomsupport stays true).
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 设置标题
			if (bundle.containsKey(EXTARS_WEBVIEW_NEED_TITLE)) {
				needTitle = bundle.getString(EXTARS_WEBVIEW_NEED_TITLE);
			}
			// 返回标志
			redesk = bundle.getBoolean(EXTARS_WEBVIEW_RETURN);
			// 底部工具栏是否隐藏
			if (bundle.containsKey(EXTARS_WEBVIEW_BOTTOMHIDE)) {
				webViewBottomHide = bundle.getBoolean(EXTARS_WEBVIEW_BOTTOMHIDE);
			}
			// 是否使用客户端刷新
			if (bundle.containsKey(EXTARS_WEBVIEW_REFRESH)) {
				webViewRefresh = bundle.getBoolean(EXTARS_WEBVIEW_REFRESH);
			}
			// 是否有cookie
			if (bundle.containsKey(EXTARS_WEBVIEW_HASCOOKIE)) {
				hasCookie = bundle.getBoolean(EXTARS_WEBVIEW_HASCOOKIE);
			}
			// 是否有缩放
			if (bundle.containsKey(EXTARS_WEBVIEW_ZOOMSUPPORT)) {
				zoomsupport = bundle.getBoolean(EXTARS_WEBVIEW_ZOOMSUPPORT);
			}
			// 解除订购的标志
			if (bundle.containsKey(EXTARS_WEBVIEW_PSPID)) {
				mPspId = bundle.getString(EXTARS_WEBVIEW_PSPID);
			}
			// 是否webview控制显示
			if (bundle.containsKey(EXTARS_WEBVIEW_WEBONLY)) {
				mIsWebOnly = bundle.getBoolean(EXTARS_WEBVIEW_WEBONLY);
			}
		}
		// initComponent must run before the title is set and the URL loaded, because it assigns
		// activitytitle and applies the WebView settings and clients that the first load relies
		// on.
		initComponent();
		activitytitle.setText(needTitle);
		loadurl(mWebView, url);
		
		// Created before any audio download can start, since DownloadTask uses it; the EventBus
		// registration that follows routes String events to onEventMainThread until onDestroy
		// unregisters it.
		mDownloadManager = new ProgressDownloadManager();
		//register local
		EventBus.getDefault().register(this, String.class);
	}
	/**
	 * Set from EXTARS_WEBVIEW_WEBONLY; when true, initComponent hides both the header and the
	 * footer, whatever bottomhide says.
	 */
	private boolean mIsWebOnly = false;
	/**
	 * Footer visibility is first set from webViewBottomHide and later forced to GONE when
	 * mIsWebOnly is true, so the web-only flag wins.
	 */
	@Override
	public void initComponent() {

		backapppage = (Button) findViewById(R.id.app_header_btn_left);
		activitytitle = (TextView) findViewById(R.id.app_text_title);
		progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
		refresh_page = (ImageView) findViewById(R.id.refresh_page);

		homepage = (ImageView) findViewById(R.id.home_page);
		backpage = (ImageView) findViewById(R.id.back_page);
		forwardpage = (ImageView) findViewById(R.id.forward_page);
		reloadpage = (ImageView) findViewById(R.id.reload_page);

		footViewGroup = (ViewGroup) findViewById(R.id.webview_foot);
		homepagely = (LinearLayout) findViewById(R.id.home_page_layout);
		backpagely = (LinearLayout) findViewById(R.id.back_page_layout);
		forwardpagely = (LinearLayout) findViewById(R.id.forward_page_layout);
		reloadpagely = (LinearLayout) findViewById(R.id.reload_page_layout);

		refresh_page.setOnClickListener(imgOnClick);
		homepagely.setOnClickListener(imgOnClick);
		backpagely.setOnClickListener(imgOnClick);
		forwardpagely.setOnClickListener(imgOnClick);
		reloadpagely.setOnClickListener(imgOnClick);
		backapppage.setOnClickListener(imgOnClick);

		mWebView = (WebView) findViewById(R.id.webview);
		
		if(webViewBottomHide){
			footViewGroup.setVisibility(View.GONE);
		}else{
			footViewGroup.setVisibility(View.VISIBLE);
		}
		// The audio manager and its listener are set up before any page can trigger a download or
		// playback.
		mAudioAnimManager = new AudioAnimManager(this);
        mAudioAnimManager.setOnPlayAudioAnimListener(audioAnimListener);
		initWebViewComponent();
		// Exposes JavaScriptInterface to page scripts as window.android, offering quitGame,
		// showDatePicker and getDate.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
		
		if (mIsWebOnly) {
			footViewGroup.setVisibility(View.GONE);
			 findViewById(R.id.recent_header).setVisibility(View.GONE);
		}
		
		// PRODUCT_91XY gets its own header background, back-button drawable and title color; every
		// other product uses the default header drawables.
		LinearLayout llHeader = (LinearLayout) findViewById(R.id.recent_header);
		if(ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT){
			if (llHeader != null) {
				llHeader.setBackgroundResource(R.drawable.xy_bg_header);
			}
			backapppage.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
			activitytitle.setTextColor(getResources().getColor(R.color.xy_header_title));
		}else{
			if (llHeader != null) {
				llHeader.setBackgroundResource(R.drawable.header_bg);
			}
			backapppage.setBackgroundResource(R.drawable.bt_header_return_bg);
		}
		
		//初始化新中商
		initDraraRaPay();
	}
	
	/**
	 * 初始化新中商支付
	 */
	@SuppressLint("JavascriptInterface")
	private void initDraraRaPay(){
		// Each payment bridge receives this activity and the WebView, and is then bound under the
		// name its getBindName returns.
		jsMethods.add(new EcardPayJsMethod(this, mWebView));
		jsMethods.add(new PayJsMethod(this, mWebView));
		for (JsMethodInterface temp : jsMethods) {
			mWebView.addJavascriptInterface(temp, temp.getBindName());
		}
	}
	
	private AudioAnimManager mAudioAnimManager;
	/**音频文件监听*/
	private AudioAnimManager.onPlayAudioAnimListener audioAnimListener = new AudioAnimManager.onPlayAudioAnimListener() {
        
        // Shows the animation popup when playback is being prepared.
        @Override
        public void onPrepare() {
        	showAudioAnim();
        }
        
        // Dismissing the popup also fires onAnimDismissListener, which stops playback.
        @Override
        public void onPlayFinish() {
        	if(mAnimPop != null){
        		mAnimPop.dismiss();
        	}
        }
        
        @Override
        public void onAnimPlaying(final int currentTalkType) {
        	// The state update is posted with runOnUiThread so the image view is only changed on
        	// the UI thread.
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAnimImageView.showState(currentTalkType);
				}
			});
        }
    };
    
    private AnimImageView mAnimImageView;
	private PopupWindow mAnimPop;
	/**
	 * 弹出提示音频播放动画
	 */
	private void showAudioAnim() {
		// The popup is built once, as a 100dp square converted to pixels by dip2px; the
		// BitmapDrawable background together with setOutsideTouchable lets a tap outside dismiss
		// it.
		if (mAnimPop == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.pop_audio_anim, null);
			mAnimImageView = (AnimImageView) view.findViewById(R.id.animAudio);
			mAnimImageView.setMyTalk(true);
			int w = DisplayUtil.dip2px(this, 100);
			mAnimPop = new PopupWindow(view, w, w);
			mAnimPop.setOnDismissListener(onAnimDismissListener);
			mAnimPop.setBackgroundDrawable(new BitmapDrawable());
			mAnimPop.setOutsideTouchable(true);
		}

		mAnimImageView.showState(3);
		mAnimPop.showAtLocation(mWebView, Gravity.CENTER, 0, 0);

	}
	/**监听销毁播放音频事件*/
	private PopupWindow.OnDismissListener onAnimDismissListener = new PopupWindow.OnDismissListener(){
		// Any dismissal, including a tap outside the popup, stops the audio.
		@Override
		public void onDismiss() {
			// 播放完语音后关闭动作
			mAudioAnimManager.stopPlay();
		}
	};
	/**
	 * WebView.onResume is called by reflection, and only after onPause has paused the WebView; any
	 * exception is logged and ignored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (isOnPause) {
				if (mWebView != null) {
					Method resume = mWebView.getClass().getMethod("onResume");
					resume.invoke(mWebView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pauses the WebView by reflection and records that with isOnPause, then detaches the audio
	 * download listener; DownloadTask attaches it again for each new download.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mWebView != null) {
				Method pause = mWebView.getClass().getMethod("onPause");
				pause.invoke(mWebView, (Object[]) null);
				isOnPause = true;
			}
			mDownloadManager.setOnDownloadListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**监听返回时关闭播放音频事件*/
	@Override
	public void onBackPressed() {
		// While the audio popup is showing, Back stops playback instead of leaving the screen.
		if(mAnimPop != null && mAnimPop.isShowing()){
			mAudioAnimManager.stopPlay();
		}else{
			super.onBackPressed();
		}
	}
	
	@SuppressLint("NewApi")
	public void initWebViewComponent() {
		// WebView remote debugging is turned on only from API 19 and only when the app is built
		// debuggable.
		if (Build.VERSION.SDK_INT >= 19) {
			if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(zoomsupport);
		mWebView.getSettings().setBuiltInZoomControls(zoomsupport);
		// LOAD_NO_CACHE makes every load, including reloads, go to the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (Build.VERSION.SDK_INT >= 21) {
			    // Mixed-content compatibility mode is applied only from API 21, where the setting
			    // exists.
			    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);  
		}
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The WebView still loads the link itself; this override only shows the spinner
				// before deferring to the default behaviour.
				handler.sendEmptyMessage(0);
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so the page is not shown.
                handler.cancel(); // 证书错误时不加载页面
            }
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only a complete load (100) hides the spinner and refreshes the toolbar.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title passed in the intent always overrides the page's own title.
				if (needTitle != null && needTitle.length() > 0) {
					activitytitle.setText(needTitle);
				} else {
					activitytitle.setText(title);
				}
			}

            // These openFileChooser overloads are not overrides; older WebView versions look them
            // up by name, and all of them lead to the three-argument form that stores the
            // callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The result comes back in onActivityResult under FILECHOOSER_RESULTCODE and is
                // handed to mUploadMessage.
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

           //Android5.0以上
           @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    	   @Override
    	   public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    		       // A still-pending callback is answered with null before it is replaced, so the
    		       // earlier chooser request is completed rather than left open.
    		       if(mUploadMessage5 != null){
    		           mUploadMessage5.onReceiveValue(null);
    		           mUploadMessage5 = null;
    		       }
    		       mUploadMessage5 = filePathCallback;

    		                Intent intent = fileChooserParams.createIntent();
    		                        try {
    		                            startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    		                        } catch (ActivityNotFoundException e) {
    		                            // If no app can handle the intent, the callback is dropped
    		                            // and false tells the WebView that no chooser was shown.
    		                            mUploadMessage5 = null;
    		                            return false;
    		                        }
    		       return true;
    		  }
		});
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	/**
	 * The load is posted to the WebView's queue so it runs on the UI thread after the view is
	 * ready; when hasCookie is set, the cookie is set just before loading.
	 */
	public void loadurl(final WebView view, final String url) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				try {
					if (hasCookie) {
						setCookie();
					}
					view.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets a Client-Type=mobile cookie for the page URL, then sync flushes the cookie store.
	 */
	public void setCookie() {
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(mWebView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "Client-Type=mobile");
		cookieSyncManager.sync();
	}

	/**
	 * Shows the spinner and reloads on the view's queue; exceptions are only logged.
	 */
	public void reloadurl(final WebView view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				try {
					view.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private View.OnClickListener imgOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nId = v.getId();
			if (nId == R.id.home_page_layout) {
				// Home steps back one entry at a time: with three pages in history and the user on
				// the last, offsets -1 and -2 are reachable and -3 is not, so the loop stops at -3
				// and goBackOrForward(-2) jumps to the first page.
				int i = -1;
				while (mWebView.canGoBackOrForward(i)) {
					i--;
				}
				mWebView.goBackOrForward(i + 1);
			} else if (nId == R.id.back_page_layout) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			} else if (nId == R.id.forward_page_layout) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			} else if (nId == R.id.app_header_btn_left) {
				finish();
			} else if (nId == R.id.refresh_page || nId == R.id.reload_page_layout) {
				reloadurl(mWebView);
			}
		}
	};

	/**
	 * Called each time a load completes; clickability is switched together with the icon, so a
	 * greyed-out arrow ignores taps.
	 */
	private void initToolbarImg() {
		if (mWebView.canGoBack()) {
			backpage.setImageResource(R.drawable.toolbar_back_normal);
			backpagely.setClickable(true);
		} else {
			backpage.setImageResource(R.drawable.toolbar_back_disable);
			backpagely.setClickable(false);
		}
		if (mWebView.canGoForward()) {
			forwardpage.setImageResource(R.drawable.toolbar_forward_normal);
			forwardpagely.setClickable(true);
		} else {
			forwardpage.setImageResource(R.drawable.toolbar_forward_disable);
			forwardpagely.setClickable(false);
		}
	}

	private DownloadTask mDownloadTask;
	/**下载音频文件*/
	private ProgressDownloadManager mDownloadManager;
	
	/**
	 * The running flag lets startDownloadAudio skip starting a second task while one is still
	 * working; the returned Integer is always null.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Integer>{
		
		public boolean running = false;

		@Override
		protected Integer doInBackground(String... params) {
			running = true;
			String url = params[0];
			try {
				File file = FileHelper.getDefaultAudioFile(url);
				// The listener is attached for each download because onPause detaches it.
				mDownloadManager.setOnDownloadListener(listener);
				mDownloadManager.startDownload(url, file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			running = false;
			return null;
		}
		
	}
	
	/**
	 * Both callbacks only send messages to the handler, so the toast and playback happen on the UI
	 * thread.
	 */
	private ProgressDownloadManager.onDonwloadListener listener = new ProgressDownloadManager.onDonwloadListener() {
		
		@Override
		public void onSuccess(File file) {
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_SUCS;
			msg.obj = file;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onProgress(long current, long total) {
			
		}
		
		@Override
		public void onFail(int res, String error) {
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_FAILD;
			msg.arg1 = res;
			msg.obj = error;
			handler.sendMessage(msg);
		}
	};
	
	/**下载结果消息*/
	public static final int DOWNLOAD_FAILD = 101;
	public static final int DOWNLOAD_SUCS = 102;
	
	final class JavaScriptInterface {
		
		@JavascriptInterface
		public void quitGame(){
			finish();
		}
		
		/**
		 * 当用户点击webview中的控件，弹出日历控件
		 */
		@JavascriptInterface
		public void showDatePicker(String datestring) {
			Log.d("debug", "showDatePicker:" + datestring);
			// A string with at least two dash-separated parts supplies the year and the month; a
			// null string or one without a dash leaves both at zero.
			int mYear = 0;
			int mMonth = 0;
			
			if(datestring == null){
				LogUtils.e(TAG, "date-->" + datestring);
			}else{
				mArrayDate = datestring.split("-");
				if(null!= mArrayDate && mArrayDate.length > 1 && mArrayDate[0] != null && mArrayDate[1] != null){
					mYear = FormatUtils.parseInt(mArrayDate[0]);
					mMonth = FormatUtils.parseInt(mArrayDate[1]);
				}
			}
			final int year = mYear;
			final int month = mMonth;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDatePicker == null) {
						LayoutInflater inflater = (LayoutInflater) WebViewActivity.this
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						View dialogView = inflater.inflate(R.layout.datectrlyearmonth, null, false);
						mDatePicker = new DatePopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
						mDatePicker.setOnDateSetListener(dateSetListener);
						mDatePicker.setBackgroundDrawable(new BitmapDrawable());
						mDatePicker.setOutsideTouchable(true);
					}
					// If either part is zero, the picker opens on today instead of the requested
					// month.
					if(year != 0 && month != 0){
						mDatePicker.SetDateInfo(year, month);
					}else{
						mDatePicker.SetToday();
					}

					mDatePicker.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
				}
			});
		}
		
		/**
		 * 返回选中的日期
		 */
		@JavascriptInterface
		public String getDate() {
			// Returns the month most recently chosen in the picker, or null before any choice.
			return mDateString;
		}
	}
	
	// 日期设置监听事件
	private DatePopupWindow.onDateSetListener dateSetListener = new DatePopupWindow.onDateSetListener() {
		// The day is dropped; the unpadded year-month string is stored for getDate and also pushed
		// into the page through setMonth.
		@Override
		public void onDateSet(int year, int month, int day) {
			mDateString = year + "-" + month;
			mWebView.loadUrl("javascript:setMonth('"+mDateString+"')");
		}
	};
	
	/**
	 * Audio is detected by ".amr" appearing past the first character of any semicolon-separated
	 * part of Content-Disposition; for example, " filename=a.amr" matches. A cached audio file is
	 * played directly, otherwise it is fetched by DownloadTask; all other downloads go to
	 * DownloadModule.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			LogUtils.i("tag", "url="+url);
			if (!TextUtils.isEmpty(contentDisposition)) {
				String[] content = contentDisposition.split(";");
				boolean audio = false;
				int len = content.length;
				for (int i = 0; i < len; i++) {
					if (content[i].indexOf(".amr") > 0) {
						audio = true;
						break;
					}
				}
				if (audio) {
					boolean playe = false;
					try {
						File file = FileHelper.getDefaultAudioFile(url);
						if (file != null && file.exists()) {
							LogUtils.d("debug", "audio already download");
							mAudioAnimManager.playAudio(file);
							playe = true;
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					// 播放音频消息
					if (!playe) {
						startDownloadAudio(url);
					}
					return;
				}
			}
			
			// Downloads from the same host as the page get the session id appended, using "&" when
			// a query already exists, so "f?x=1" becomes "f?x=1&sid=" followed by the id.
			if (isPageHost(url)) {
				startDownload(url + (url.contains("?") ? "&" : "?") + "sid="
						+ ApplicationVariable.INSTANCE.getCurrentUserInfo()
								.getSessionId());
			} else {
				startDownload(url);
			}
		}

	}

	/**
	 * Compares the page host and the download host, ignoring case; a null URL or a null page host
	 * gives false.
	 */
	private boolean isPageHost(String downloadUrl) {
		if (url == null || downloadUrl == null) {
			return false;
		}
		String pageHost = Uri.parse(url).getHost();
		String downloadHost = Uri.parse(downloadUrl).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(downloadHost);
	}

	/**
	 * Starts a new task only when there is none or the last one has finished its background work.
	 */
	private void startDownloadAudio(String url) {
		if (mDownloadTask == null || !mDownloadTask.running) {
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(url);
		}
	}

	/**
	 * Each download gets a random UUID file name, so repeated downloads of one URL do not
	 * overwrite each other.
	 */
	private void startDownload(String url) {
		String localDir = FileHelper.getDownloadFilePath();
		DownloadModule downloadMdl = new DownloadModule(this);
		downloadMdl.setSoftName(getString(R.string.app_download));
		downloadMdl.setDownloadDirPath(localDir);
		downloadMdl.setDownloadFileName(UUID.randomUUID().toString());
		downloadMdl.setIntentClassName(null);
		downloadMdl.setSoftUrl(url);
		downloadMdl.setDownloadIco(Configuration.NOTIFICATION_ICON);
		downloadMdl.setNuseProxy(true);
		downloadMdl.setSoftUid(10001);
		downloadMdl.Start();
	}
	
	/**
	 * 解除订购的回调接口
	 * @param param
	 */
	public void onEventMainThread(String param){
		if (!TextUtils.isEmpty(param) && param.contains(UNSUB_PSP)) {
			String pspId = param.replace(UNSUB_PSP, "");
			if(mPspId != null && pspId != null && pspId.equals(mPspId)){
				finish();
			}
		}
	}
	
	/**
	 * Unregisters from EventBus so no more String events arrive, then points the WebView away from
	 * the current page.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this, String.class);
		mWebView.loadUrl("file:///android_asset/nonexistent.html");
	}
	
	/**
	 * For the legacy chooser, a cancelled result or a missing intent still answers the callback
	 * with null; the API 21 path uses parseResult. Both callbacks are cleared afterwards, so each
	 * is answered only once.
	 */
	@Override @SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	  	super.onActivityResult(requestCode, resultCode, intent);
	  	if (requestCode == FILECHOOSER_RESULTCODE){ 
	  		if (null == mUploadMessage) {
	  			return;
	  	  	} 
	  		Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData(); 
	  		mUploadMessage.onReceiveValue(result); 
	  		mUploadMessage = null; 
	  	} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5){ 
	  		if (null == mUploadMessage5) { 
	  			return; 
	  		} 
	  		mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
	  		mUploadMessage5 = null;
	  	} 
	  	
	  	for(JsMethodInterface temp:jsMethods){
    		temp.onActivityResult(requestCode, resultCode, intent);
    	}
	}

}
