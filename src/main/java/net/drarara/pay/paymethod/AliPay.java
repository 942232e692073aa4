/*
 * Alipay payment that hands the raw answer to AliPayHandler. pay stores the context, appId and
 * accCode and saves the business number. It then runs the blocking PayTask call on a new thread
 * and sends the returned string as message what=1. payWithSavedParams later passes the stored
 * appId and accCode to the inherited startCheck with false, so pay must have run first or both are
 * null.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;
import net.drarara.pay.util.PayLog;
import net.drarara.pay.util.PayPreferences;

/**
 * 支付宝支付：在子线程调起支付宝，应答交给 AliPayHandler；9000 时再查询订单确认
 */
public class AliPay extends PayStatusChecker implements PayMethod {
    final String tag = this.getClass().getSimpleName();
    Context context;
    private String appId, accCode;
    private final AliPayHandler handler = new AliPayHandler(this);

    /** 用保存的业务号查询订单 */
    public final void payWithSavedParams(Context context, String payParamStr) {
        startCheck(context, payParamStr, appId, accCode, false);
    }

    /**
     * @param payParamStr {businessno, payinfo}
     */
    @Override
    public final void pay(Context context, String payParamStr, String appId, String accCode) {
        this.context = context;
        this.appId = appId;
        this.accCode = accCode;
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        // CCBDragonPay and CMBPay write this same key, so only the most recent order's number is
        // kept.
        PayPreferences.putString(context, "xq_drarara_pay_businessno", jsonObject.getString("businessno"));
        final String payInfo = jsonObject.getString("payinfo");
        // The context must be an Activity, because PayTask is built from it on the worker thread.
        final Activity activity = (Activity) context;
        PayLog.debug(tag, "调起支付宝");
        new Thread() {
            @Override
            public void run() {
                String rawResult = new PayTask(activity).pay(payInfo, true);
                Message msg = handler.obtainMessage(1, rawResult);
                handler.sendMessage(msg);
            }
        }.start();
    }
}
