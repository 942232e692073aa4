/*
 * Alipay payment for the callback flow. pay starts a PayThread, which makes the blocking PayTask
 * call, parses the raw answer with AliPayResult and builds a JSON object with memo, resultStatus
 * and result. It then posts setResult back through mHandler. mContext must be an Activity, because
 * PayTask is built from it.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.paymethod.AliPayResult;
import net.drarara.pay.util.PayLog;

/**
 * 支付宝：在子线程调起支付宝（PayThread），把 {memo, resultStatus, result} 交给回调
 */
public class AliPay extends BasePayMethod {
    /**
     * Created with the object, so it binds to the constructing thread's looper, and setResult runs
     * on that thread.
     */
    Handler mHandler = new Handler();

    @Override
    public void pay(String payInfo) {
        new PayThread(this, payInfo).start();
    }

    /** null 转为空串 */
    String tranferString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Static, so the thread holds only its explicit AliPay reference and no implicit outer one.
     */
    private static class PayThread extends Thread {
        final AliPay pay;
        private final String payInfo;

        PayThread(AliPay pay, String payInfo) {
            super();
            this.pay = pay;
            this.payInfo = payInfo;
        }

        @Override
        public void run() {
            PayTask payTask = new PayTask(((Activity) this.pay.mContext));
            String rawResult = payTask.pay(this.payInfo, true);
            PayLog.log(this.pay.TAG, "\u652f\u4ed8\u5b9d\u7ed3\u679c\u53c2\u6570--->" + rawResult);
            AliPayResult payResult = new AliPayResult(rawResult);
            final JSONObject resultJson = new JSONObject();
            resultJson.put("memo", this.pay.tranferString(payResult.getMemo()));
            resultJson.put("resultStatus", this.pay.tranferString(payResult.getResultStatus()));
            // tranferString turns missing parts into empty strings, so a null raw answer yields
            // all three keys with empty values.
            resultJson.put("result", this.pay.tranferString(payResult.getResult()));
            PayLog.log(this.pay.TAG, "\u652f\u4ed8\u5b9d\u7ed3\u679c\u53c2\u6570json--->" + resultJson.toJSONString());
            this.pay.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pay.setResult(resultJson.toJSONString());
                }
            });
        }
    }
}
