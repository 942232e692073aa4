/*
 * H5 payment. pay stores appId and accCode, saves the business number and reads wappay_url. It
 * registers a CMBPayResultReceiver for WebViewWapPayActivity's close broadcast and then opens that
 * activity for result. An empty URL is answered with H5PAY_URL_NULL before anything is registered.
 * payWithSavedParams passes the stored appId, accCode and needRequery to the inherited startCheck.
 * needRequery is reset to false on every pay and is visible to the whole package, so code in this
 * package can change it before that call.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.WebViewWapPayActivity;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;
import net.drarara.pay.util.PayPreferences;

/**
 * 一网通（H5）支付：在 WebViewWapPayActivity 里打开支付页，页面关闭时的结果广播交给 CMBPayResultReceiver
 */
public class CMBPay extends PayStatusChecker implements PayMethod {
    /**
     * Aliases of the activity's constants, so the sender and this receiver always use the same
     * action and extra names.
     */
    public static String ReceiverActionName = WebViewWapPayActivity.ReceiverActionName;
    public static String ReceiverExtraName = WebViewWapPayActivity.ReceiverExtraName;
    final String tag = this.getClass().getSimpleName();
    boolean needRequery;
    private String appId, accCode;

    /** 用保存的业务号查询订单 */
    public final void payWithSavedParams(Context context, String payParamStr) {
        startCheck(context, payParamStr, appId, accCode, needRequery);
    }

    /**
     * @param payParamStr {business_no, wappay_url}
     */
    @Override
    public final void pay(Context context, String payParamStr, String appId, String accCode) {
        this.appId = appId;
        this.accCode = accCode;
        this.needRequery = false;
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        // This payload uses the key business_no, unlike the businessno read by the other methods,
        // yet the value is saved under the same preference key.
        PayPreferences.putString(context, "xq_drarara_pay_businessno", jsonObject.getString("business_no"));
        String url = jsonObject.getString("wappay_url");
        if (TextUtils.isEmpty(url)) {
            PayResultNotifier.notifyResult(context, NCPPayResultStatus.H5PAY_URL_NULL, null);
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new CMBPayResultReceiver(this), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new CMBPayResultReceiver(this), filter);
        }
        ((Activity) context).startActivityForResult(WebViewWapPayActivity.newIntent(context, url, null), 2);
    }
}
