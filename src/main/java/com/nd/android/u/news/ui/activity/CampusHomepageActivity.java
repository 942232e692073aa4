/*
 * Checks the stored session id in the background, then loads a campus homepage in a WebView with
 * the user id, unit id and checked sid as query parameters. A loading overlay appears when a check
 * or a page load starts and hides when the check succeeds or a page finishes. On a network failure
 * it becomes a retry prompt, and tapping it reruns the check. Page scripts reach the activity
 * through the android bridge, where clickImage opens an album and clickBack closes the screen.
 */
package com.nd.android.u.news.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.google.gson.Gson;
import com.nd.android.u.news.R;
import com.nd.rj.common.login.communication.OapCom;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

public class CampusHomepageActivity extends Activity {
    private WebView mWebView;
    private LinearLayout mllLoading;
    private ProgressBar mPbLoading;
    private ImageView mIvLoadingAgain;
    private TextView mTvLoadingAgain;
    /**
     * Kept so that checkSid never starts a second check while one is RUNNING, and so that finish
     * can cancel it.
     */
    private CheckSidAsyncTask mCheckSidAsyncTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_homepage);

        mWebView = (WebView) findViewById(R.id.webView);
        mllLoading = (LinearLayout) findViewById(R.id.llLoadingDetail);
        // The overlay doubles as the retry button, so a tap after a network error repeats the
        // whole sid check, not just the page load.
        mllLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSid();
            }
        });

        mPbLoading = (ProgressBar) findViewById(R.id.pbLoadingDetail);
        mIvLoadingAgain = (ImageView) findViewById(R.id.ivLoadingDetailAgain);
        mTvLoadingAgain = (TextView) findViewById(R.id.tvLoadingDetailAgain);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call the @JavascriptInterface methods clickImage and clickBack under the
        // name android; this needs JavaScript enabled on the line above.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showCheckSidSuccessView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and true is returned, so navigation stays
                // in the activity; each load fires onPageStarted and shows the overlay again.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a resource whose certificate check fails is never loaded.
                handler.cancel();
            }
        });

        checkSid();
    }

    private void checkSid() {
        if(NetWorkUtils.JudgeNetWorkStatus(CampusHomepageActivity.this)){
            // A new instance is made each time because an AsyncTask can execute only once; while
            // the previous one is RUNNING, the call does nothing.
            if(mCheckSidAsyncTask == null || AsyncTask.Status.RUNNING != mCheckSidAsyncTask.getStatus()){
                mCheckSidAsyncTask = new CheckSidAsyncTask();
                mCheckSidAsyncTask.execute(ApplicationVariable.INSTANCE.getLocalSid());
            }
        }else{
            showNetworkErrorView();
        }
    }

    private void showNetworkErrorView() {
        ToastUtils.display(CampusHomepageActivity.this, R.string.network_error);
        mllLoading.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mIvLoadingAgain.setVisibility(View.VISIBLE);
        mTvLoadingAgain.setVisibility(View.VISIBLE);
        mTvLoadingAgain.setText(R.string.str_loading_again);//重新加载
    }

    private void showLoadingView() {
        mllLoading.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.VISIBLE);
        mIvLoadingAgain.setVisibility(View.GONE);
        mTvLoadingAgain.setVisibility(View.VISIBLE);
        mTvLoadingAgain.setText(R.string.loading);//加载中
    }

    private void showCheckSidSuccessView() {
        mllLoading.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();

        // cancel(true) interrupts the background check, and a cancelled AsyncTask skips
        // onPostExecute, so no URL is loaded into a closing activity.
        if(mCheckSidAsyncTask != null && AsyncTask.Status.RUNNING == mCheckSidAsyncTask.getStatus()){
            mCheckSidAsyncTask.cancel(true);
        }
    }

    /**
     * 拼接url
     */
    private String getUrl(String sid) {
        String BASH_URL = "https://album.campus.example";
        String campus_homepage_url = getIntent().getStringExtra("campus_homepage_url");
        // If the campus_homepage_url extra is null or empty, the fixed base URL with a trailing
        // slash is used.
        if(TextUtils.isEmpty(campus_homepage_url)) {
            campus_homepage_url = BASH_URL + "/";
        }
        StringBuilder urlBuilder = new StringBuilder(campus_homepage_url);
        // Values are appended as raw text without encoding; for example uid 5, unitid 2 and sid
        // abc give the base URL followed by ?uid=5&unitid=2&sid=abc.
        urlBuilder.append("?uid=" + ApplicationVariable.INSTANCE.getOapUid());
        urlBuilder.append("&unitid=" + ApplicationVariable.INSTANCE.getUnitid());
        urlBuilder.append("&sid=" + sid);

        return urlBuilder.toString();
    }

    /**
     * 页面JS点击图片时调用，打开对应专辑
     */
    @JavascriptInterface
    public void clickImage(String param, int curIndex) {
        // This runs on the WebView's JavaScript thread, so only parsing happens here and the
        // activity start is posted to the UI thread. A null or empty param gives a null bean, and
        // then nothing opens.
        final AlbumBean albumBean = getAlbumBean(param);
        if(albumBean != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startShowAlbumActivity(albumBean);
                }
            });
        }
    }

    @JavascriptInterface
    public void clickBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void startShowAlbumActivity(AlbumBean albumBean) {
        Intent intent = new Intent(this, ImageListActivity.class);
        // ImageListActivity reads these two extras to pick the album and set its title.
        intent.putExtra("album_key", albumBean.getId());
        intent.putExtra("album_name", albumBean.getName());
        startActivity(intent);
    }

    private AlbumBean getAlbumBean(String param) {
        Gson gson = new Gson();
        AlbumBean albumBean = gson.fromJson(param, AlbumBean.class);
        return albumBean;
    }

    /**
     * 专辑实体类
     */
    private class AlbumBean{
        String name;
        long id;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * sid校验异步类
     */
    class CheckSidAsyncTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            int userCheckResult = OapCom.getInstance(CampusHomepageActivity.this).userCheck(params[0], new StringBuilder());
            // A result of 0 keeps the same sid. A result equal to R.string.nd_user_check_fail uses
            // the sid from getRelginSid instead. Any other result gives an empty string, which
            // onPostExecute treats as a failure.
            return  userCheckResult ==0 ? params[0]
                    :(R.string.nd_user_check_fail == userCheckResult ? AllCommonCallOtherModel.MainModel.getRelginSid() : "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result means there is no usable sid, so the retry prompt shows. Otherwise
            // the built URL is loaded, and onPageStarted keeps the overlay up until the page
            // finishes.
            if(TextUtils.isEmpty(result)){
                showNetworkErrorView();
            }else{
                showCheckSidSuccessView();
                mWebView.loadUrl(getUrl(result));
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the check, so the overlay appears at once,
            // including on a retry.
            showLoadingView();
        }
    }
}
