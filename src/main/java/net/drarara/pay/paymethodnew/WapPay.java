/*
 * Web payment with the same flow as the newer CMBPay. wappay_url opens in WebViewWapPayActivity,
 * whose finish broadcasts code "1", and a one-shot receiver hands that code to the callback. An
 * empty URL is logged and answered with an empty result, and nothing is opened.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.WebViewWapPayActivity;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayLog;

/**
 * 网页支付：在 WebViewWapPayActivity 里打开 wappay_url，页面关闭时的结果码交给回调
 */
public class WapPay extends BasePayMethod {

    @Override
    public void pay(String payParams) {
        String url = JSONObject.parseObject(payParams).getString("wappay_url");
        if (TextUtils.isEmpty(url)) {
            PayLog.log(TAG, NCPPayResultStatus.H5PAY_URL_NULL.errMsg());
            setResult("");
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself first, so a later close broadcast cannot call
                // setResult again for this payment.
                context.unregisterReceiver(this);
                WapPay.this.setResult(intent.getStringExtra(WebViewWapPayActivity.ReceiverExtraName));
            }
        };
        IntentFilter filter = new IntentFilter(WebViewWapPayActivity.ReceiverActionName);
        // From API 33 the receiver is not exported; the sender's setPackage keeps delivery inside
        // the app on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
        ((Activity) getContext()).startActivity(WebViewWapPayActivity.newIntent(getContext(), url, null));
    }
}
