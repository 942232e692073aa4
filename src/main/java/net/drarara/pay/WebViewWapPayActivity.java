/*
 * Shows a payment page in a WebView built in onCreate and reports that the page closed through a
 * broadcast kept inside the package. newIntent packs the URL and an optional POST body, and
 * onCreate reads them back. The finish override sends ReceiverActionName with code "1", whatever
 * the page showed, and only then finishes. The receivers in CMBPay and WapPay listen for that
 * action.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 支付页：在 WebView 里打开支付地址（有参数时 POST）；页面关闭时广播结果码 "1"，
 * 由支付方式再查询订单状态决定是否已支付
 */
public class WebViewWapPayActivity extends Activity {
    public static final String ReceiverActionName = "new.drarara.action.wappay.broadcast.result";
    public static final String ReceiverExtraName = "new.drarara.action.wappay.broadcast.Extra.code";
    private static final String EXTRA_URL = "wappay_url";
    private static final String EXTRA_POST_DATA = "wappay_post_data";

    public static Intent newIntent(Context context, String url, String postData) {
        Intent intent = new Intent(context, WebViewWapPayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_POST_DATA, postData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String postData = getIntent().getStringExtra(EXTRA_POST_DATA);
        // A null body loads the URL with GET; any other body is posted as its bytes in the
        // platform default charset.
        if (postData != null) {
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent(ReceiverActionName);
        // setPackage limits delivery to this app, which also lets the not-exported receivers
        // accept it.
        intent.setPackage(getPackageName());
        intent.putExtra(ReceiverExtraName, "1");
        sendBroadcast(intent);
        super.finish();
    }
}
