/*
 * Gives the WebView JavaScript bridges a shared base. It holds the hosting Activity and WebView,
 * turns a callback name and a string argument into a javascript: URL, and runs that URL on the
 * main thread. The JsMethodInterface lifecycle hooks are empty here, so a subclass overrides only
 * the ones it needs, such as onActivityResult.
 */
package net.drarara.pay.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public abstract class BaseJsInterface implements JsMethodInterface {

    protected final String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Bound to the main looper because WebView calls must run on the UI thread, while bridge
     * methods are invoked off it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseJsInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 在主线程调用js方法
     *
     * @param jsMethod   js方法名
     * @param parameters 参数
     */
    protected void executeJsMethod(final String jsMethod, final String parameters) {
        if (mWebView == null) {
            throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        }

        //转义参数，使其能作为单引号字符串放入js代码中
        final String escaped = parameters == null ? null : parameters
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");

        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled; for example, a'b becomes a\'b, giving cb('a\'b'). A null argument is
        // formatted as the text null inside the quotes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(String.format("javascript:%s('%s')", jsMethod, escaped));
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void finish() {

    }

    protected void log(String msg) {
        LogUtil.d(TAG, msg);
    }


}
