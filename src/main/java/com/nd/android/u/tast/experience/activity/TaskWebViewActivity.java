/*
 * An Android activity that shows one web page in a WebView, configured from Intent extras, with a
 * header back button and a footer toolbar for home, back, forward and reload. `_onCreate` reads
 * the extras into fields first, because `initComponent` and `initWebViewComponent` read those
 * fields when they bind views and set up the WebView; `loadurl` then starts the first load.
 * Loading state travels through `handler`: message 0 shows the spinner and message 1 hides it and
 * refreshes the back and forward buttons. Downloads started by the page go to
 * `MyWebViewDownLoadListener`. An `.amr` attachment is played through `AudioAnimManager`, from a
 * cached file or after a `ProgressDownloadManager` download, with an animated popup. Any other
 * file goes to `DownloadModule`.
 */
package com.nd.android.u.tast.experience.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioAnimManager;
import com.common.android.utils.download.DownloadModule;
import com.common.android.utils.download.ProgressDownloadManager;
import com.nd.android.u.tasklib.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.ui.widget.AnimImageView;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class TaskWebViewActivity extends BaseActivity {
	private static int CURRENT = 0;
	private final String TAG = "WebViewActivity";
	/**
	 * Keys for the Intent extras that configure this activity; callers put values under these
	 * names.
	 */
	public static String EXTARS_WEBVIEW_URL = "extars_webview_url";
	public static String EXTARS_WEBVIEW_NEED_TITLE = "extars_webview_title";
	public static String EXTARS_WEBVIEW_RETURN = "extars_webview_return";
	public static String EXTARS_WEBVIEW_BOTTOMHIDE = "extars_webview_bottomhide";
	public static String EXTARS_WEBVIEW_REFRESH = "extars_webview_refresh";
	public static String EXTARS_WEBVIEW_HASCOOKIE = "extars_webview_hascookie";
	//是否支持缩放
	public static String EXTARS_WEBVIEW_ZOOMSUPPORT = "extars_webview_zoomsupport";
	/**
	 * When true, the WebViewClient handles every link itself instead of leaving it to the WebView.
	 */
	public static String EXTARS_WEBVIEW_CHECK_OVERRIDEURL = "extars_webview_check_overrideurl";
	
	private boolean webviewCanBack = true;
	private boolean webViewBottomHide = false,webViewRefresh = false;
	private String needTitle = "";
	private boolean hasCookie = false;
	private boolean zoomsupport = true ;
	private boolean overrideurl = false;
			
	private TextView activitytitle;
	private ProgressBar progressBar;
	private ViewGroup footViewGroup;
	private ImageView homepage, backpage, forwardpage, reloadpage,	refresh_page;
	private LinearLayout homepagely, backpagely, forwardpagely, reloadpagely;
	private Button backapppage;
	private WebView wv;
	private String url;
	/**
	 * Read with `getBoolean`, so it is false when the extra is absent.
	 */
	boolean redesk;
	private AnimImageView mAnimImageView;
	private AudioAnimManager mAudioAnimManager;
	private ProgressDownloadManager mDownloadManager;
	private PopupWindow mAnimPop;
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// All setup runs only when the base activity accepts creation; otherwise false is passed
		// back up.
		if(super._onCreate(savedInstanceState)){
			// `requestWindowFeature` must come before `setContentView`, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.webview);
			// The launching Intent must carry extras, and the URL is read without a `containsKey`
			// check, so an absent key leaves `url` null.
			url = getIntent().getExtras().getString(EXTARS_WEBVIEW_URL);
			if (getIntent().getExtras().containsKey(EXTARS_WEBVIEW_NEED_TITLE)) {
				needTitle = getIntent().getExtras().getString(EXTARS_WEBVIEW_NEED_TITLE);
			}
			redesk = getIntent().getExtras().getBoolean(EXTARS_WEBVIEW_RETURN);
			
			// Each optional flag keeps its field default when its key is absent.
			if (getIntent().getExtras().containsKey(EXTARS_WEBVIEW_BOTTOMHIDE)) {
				webViewBottomHide = getIntent().getExtras().getBoolean(EXTARS_WEBVIEW_BOTTOMHIDE);
			}
			if (getIntent().getExtras().containsKey(EXTARS_WEBVIEW_REFRESH)) {
				webViewRefresh = getIntent().getExtras().getBoolean(EXTARS_WEBVIEW_REFRESH);
			}
			if (getIntent().getExtras().containsKey(EXTARS_WEBVIEW_HASCOOKIE)) {
				hasCookie = getIntent().getExtras().getBoolean(EXTARS_WEBVIEW_HASCOOKIE);
			}
			
			if (getIntent().getExtras().containsKey(EXTARS_WEBVIEW_ZOOMSUPPORT)) {
				zoomsupport = getIntent().getExtras().getBoolean(EXTARS_WEBVIEW_ZOOMSUPPORT);
			}
			
			if (getIntent().getExtras().containsKey(EXTARS_WEBVIEW_CHECK_OVERRIDEURL)) {
				overrideurl = getIntent().getExtras().getBoolean(EXTARS_WEBVIEW_CHECK_OVERRIDEURL);
			}
			// This must follow the flag reads, since view setup uses `webViewBottomHide` and
			// `zoomsupport`.
			initComponent();
			// Shows the caller's title at once; `onReceivedTitle` replaces it with the page title
			// only when it is empty.
			activitytitle.setText(needTitle);
			loadurl(wv, url);
			
			// Its listener is attached per download in `startDownloadAudio`.
			mDownloadManager = new ProgressDownloadManager();
			super.initEvent();
		}else{
			return false;
		}
		return true;

	}

	@Override
	public void initComponent() {
		super.initComponent();
		backapppage = (Button) findViewById(R.id.app_header_btn_left);
		// The header back button's background depends on the configured product.
		if(ProductTypeDef.Product.PRODUCT_91XY==Configuration.PRODUCT){
			backapppage.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
		}else{
			backapppage.setBackgroundResource(R.drawable.bt_header_return_bg);
		}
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
		// Every toolbar control shares `imgOnClick`, which dispatches on the view id.
		refresh_page.setOnClickListener(imgOnClick);
		homepagely.setOnClickListener(imgOnClick);
		backpagely.setOnClickListener(imgOnClick);
		forwardpagely.setOnClickListener(imgOnClick);
		reloadpagely.setOnClickListener(imgOnClick);
		backapppage.setOnClickListener(imgOnClick);
		wv = (WebView) findViewById(R.id.webview);
		if(webViewBottomHide){
			footViewGroup.setVisibility(View.GONE);
		}
		else{
			footViewGroup.setVisibility(View.VISIBLE);
		}
		
		mAudioAnimManager = new AudioAnimManager(this);
		mAudioAnimManager.setOnPlayAudioAnimListener(audioAnimListener);
		// WebView setup comes last, after `wv` has been found.
		initWebViewComponent();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebViewComponent() {
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(0);
		// 设置可以支持缩放  
		wv.getSettings().setSupportZoom(zoomsupport);  
		// 设置出现缩放工具  
		wv.getSettings().setBuiltInZoomControls(zoomsupport);

		// 设置缓存模式
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With override on, two fixed URLs are intercepted: one closes this screen, and
				// the other opens `ReceiveExpActivity` and closes this screen. Any other URL loads
				// in this WebView, and returning true marks the link as handled.
				if(overrideurl){
					if (url.equals("https://oa.portal.example/morePoint/returnBack")) {
						finish();
					} else if (url.equals("https://oa.portal.example/morePoint/receivePoint")) {
						//跳转到接收视图
						Intent intent = new Intent(TaskWebViewActivity.this, ReceiveExpActivity.class);
						startActivity(intent);
						finish();
					} else {
						view.loadUrl(url);
					}
				}
				else{
					// Without override, the spinner is shown and the default result lets the
					// WebView load the link itself.
					handler.sendEmptyMessage(0);
					return super.shouldOverrideUrlLoading(view, url);
				}
				
		        return true;
			}

		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Only a complete load sends message 1, so the toolbar state updates once per
				// finished page.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A caller-supplied title takes precedence over the page's own title.
				if(needTitle!=null&&needTitle.length()>0){
					activitytitle.setText(needTitle);
				}else{
					activitytitle.setText(title);
				}
				
			}
		});
		
		wv.setDownloadListener(new MyWebViewDownLoadListener());
	}
	
	/**
	 * Created during field setup on the UI thread, so messages run where views may be changed.
	 * Message 0 means loading started and message 1 means loading finished; any other value
	 * changes nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setVisibility(View.VISIBLE);
					refresh_page.setVisibility(View.GONE);
					break;
				case 1:
					initToolbarImg();
					progressBar.setVisibility(View.GONE);
					refresh_page.setVisibility(View.VISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Adds a `Client-Type=mobile` cookie for the page URL, then syncs the cookie store so the
	 * WebView request can send it. It is called only from `loadurl` when `hasCookie` is set.
	 */
	public void setCookie() {
		/**
		 * 设置Cookie
		 */
		CookieSyncManager cookieSyncManager= CookieSyncManager.createInstance(wv.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);//允许保存Cookie
		cookieManager.setCookie(url, "Client-Type=mobile");
		cookieSyncManager.sync();
	}

	/**
	 * Sets the back and forward icons and their clickability from the WebView history; it runs
	 * only when a load reaches 100%.
	 */
	private void initToolbarImg() {
		if (wv.canGoBack()) {
			backpage.setImageResource(R.drawable.toolbar_back_normal);
			backpagely.setClickable(true);
		} else {
			backpage.setImageResource(R.drawable.toolbar_back_disable);
			backpagely.setClickable(false);
		}

		if (wv.canGoForward()) {
			forwardpage.setImageResource(R.drawable.toolbar_forward_normal);
			forwardpagely.setClickable(true);
		} else {
			forwardpage.setImageResource(R.drawable.toolbar_forward_disable);
			forwardpagely.setClickable(false);
		}
	}
	
	private View.OnClickListener imgOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Home walks back to the oldest history entry: `i` falls while `canGoBackOrForward(i)`
			// holds. With two pages behind the current one, -1 and -2 succeed and -3 fails, so the
			// WebView moves by -2. With no history, the move is 0.
			if (id == R.id.home_page_layout) {
				int i = -1;
				while (wv.canGoBackOrForward(i))
					i--;
				wv.goBackOrForward(i + 1);
			} else if (id == R.id.back_page_layout) {
				if (wv.canGoBack())
					wv.goBack();
			} else if (id == R.id.forward_page_layout) {
				if (wv.canGoForward())
					wv.goForward();
			} else if (id == R.id.app_header_btn_left) {
				TaskWebViewActivity.this.finish();
			} else if (id == R.id.refresh_page
					|| id == R.id.reload_page_layout) {
				// Both the refresh icon and the reload layout reload the current page.
				reloadurl(wv);
			}
		}
	};
	
	/**
	 * Loading runs on the UI thread, as WebView requires, and the spinner is shown through the
	 * handler.
	 */
	public void loadurl(final WebView view, final String pageUrl) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The spinner goes up before the load, and the cookie is set before `loadUrl` so
				// the request can carry it; exceptions are only printed.
				handler.sendEmptyMessage(0);
				try {
					if(hasCookie){
						setCookie();
					}
					view.loadUrl(pageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Like `loadurl`, but it repeats the current page and does not set the cookie again.
	 */
	public void reloadurl(final WebView view) {
		runOnUiThread(new Runnable() {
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
	
	/**
	 * Receives results of audio downloads; progress is ignored.
	 */
	private ProgressDownloadManager.onDonwloadListener listener = new ProgressDownloadManager.onDonwloadListener() {

		@Override
		public void onProgress(long downloadByte, long total) {
		}

		@Override
		public void onFail(int msgId, String errMsg) {
			// A positive `msgId` is shown as a string resource, and otherwise the text `errMsg` is
			// shown.
			if(0<msgId){
				try {
					ToastUtils.display(msgId);
				} catch (Exception e) {
					Log.e("TaskWebViewActivity" , e.getMessage());
				}
			}else{
				ToastUtils.display(errMsg);
			}
			
			ToastUtils.display(TaskWebViewActivity.this ,errMsg);
		}

		@Override
		public void onSuccess(File file) {
	        try {
				mAudioAnimManager.playAudio(file);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The target file comes from the same `FileHelper.getDefaultAudioFile` call that
	 * `onDownloadStart` uses for its cache check.
	 */
	private void startDownloadAudio(final String downloadUrl) {
		showProgressDialog();
		try {
			File file = FileHelper.getDefaultAudioFile(downloadUrl);
			mDownloadManager.startDownload(downloadUrl, file);
			mDownloadManager.setOnDownloadListener(listener);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void showProgressDialog() {
		
	}

	/**
	 * Non-audio files go to the download directory under a random UUID name, so repeated downloads
	 * of one URL get different file names.
	 */
	private void startDownload(String downloadUrl){
		String localDir = FileHelper.getDownloadFilePath();
		DownloadModule downloadMdl = new DownloadModule(this);
		downloadMdl.setSoftName(getString(R.string.app_download));
		downloadMdl.setDownloadDirPath(localDir);
		String name = UUID.randomUUID().toString();
		downloadMdl.setDownloadFileName(name);
		downloadMdl.setIntentClassName(null);
		downloadMdl.setSoftUrl(downloadUrl);
		downloadMdl.setDownloadIco(Configuration.NOTIFICATION_ICON);
		downloadMdl.setNuseProxy(true);
		downloadMdl.setSoftUid(10001);
		downloadMdl.Start();
	}
	
	/**
	 * Chooses between playing audio and downloading a file, based on the Content-Disposition
	 * header.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Log.i("tag", "url="+url);
			boolean isAudio = false;
			// Splits the header on `;` and marks it as audio when a part has `.amr` past index 0.
			// For example, `attachment; filename=a.amr` gives the part ` filename=a.amr`, which
			// matches.
			if(!TextUtils.isEmpty(contentDisposition)){
				String[] content = contentDisposition.split(";");
				for(String s : content){
					if(s.indexOf(".amr") >0){
						isAudio = true;
						break;
					}
				}
			}
			
			if(isAudio){
				try {
					File file = FileHelper.getDefaultAudioFile(url);
					// A file already on disk plays straight away. If there is no file, or an
					// exception occurs, the code falls through to a fresh download.
					if(null != file && file.exists()){
						Log.d("debug" ,"audio already download");
						mAudioAnimManager.playAudio(file);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				// 本地没有可播放的文件时重新下载
				startDownloadAudio(url);
			}else{
				// The user's session id is added only for the page's own host, joined with `&`
				// when a query already exists. For example, `.../f?id=1` becomes
				// `.../f?id=1&sid=...` and `.../f` becomes `.../f?sid=...`.
				if (isSameHostAsPage(url)) {
					startDownload(url + (url.contains("?") ? "&" : "?") + "sid=" +ApplicationVariable.INSTANCE.getIUser().getSid());
				} else {
					startDownload(url);
				}
			}
		}
		
	}

	private boolean isSameHostAsPage(String downloadUrl) {
		// Empty page or download URLs never match.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downloadUrl)) {
			return false;
		}
		String pageHost = Uri.parse(url).getHost();
		String downloadHost = Uri.parse(downloadUrl).getHost();
		// The comparison ignores case, and a null page host gives false. A null download host also
		// gives false through `equalsIgnoreCase`.
		return pageHost != null && pageHost.equalsIgnoreCase(downloadHost);
	}
	
	/**
	 * Dismissing the popup, by an outside tap or otherwise, stops audio playback.
	 */
	private PopupWindow.OnDismissListener onAnimDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			mAudioAnimManager.stopPlay();
		}
	};

	/**
	 * 播放语音格式事件监听
	 */
	private AudioAnimManager.onPlayAudioAnimListener audioAnimListener = new AudioAnimManager.onPlayAudioAnimListener() {

		@Override
		public void onPrepare() {
			// The popup appears before playback begins.
			showAudioAnim();
		}

		/**
		 * 完成播放时
		 */
		@Override
		public void onPlayFinish() {
			// Dismissing here also fires `onAnimDismissListener`, which calls `stopPlay`.
			if(null != mAnimPop )
				mAnimPop.dismiss();
		}

		/**
		 * 
		 * @param current
		 *            当前需要展示的动画状态
		 */
		@Override
		public void onAnimPlaying(final int current) {

			// Animation state changes are posted to the UI thread before they touch the view.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mAnimImageView.showState(current);
				}
			});
		}
	};
	
	/**
	 * 显示语音播放的动画弹窗
	 */
	private void showAudioAnim() {
		// The popup is built once and reused: a square 100 dp view whose background drawable lets
		// the outside-touch setting dismiss it.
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
		// Each showing resets the animation state, then centres the popup over the WebView.
		mAnimImageView.showState(3);
		mAnimPop.showAtLocation(wv, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// While the popup shows, Back stops playback instead of leaving; the default Back runs
		// only when no popup is showing.
		if(mAnimPop != null && mAnimPop.isShowing() ){
			mAudioAnimManager.stopPlay();
		}else{
			super.onBackPressed();
		}
	}
}
