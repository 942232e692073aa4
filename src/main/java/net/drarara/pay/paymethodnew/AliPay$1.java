package net.drarara.pay.paymethodnew;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.paymethod.AliPayResult;
import net.drarara.pay.util.PayLog;

class AliPay$1 extends Thread {
    final AliPay this$0;
    private final String val$payInfo;

    AliPay$1(net.drarara.pay.paymethodnew.AliPay pay, String payInfo) {
        super();
        this.this$0 = pay;
        this.val$payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(((Activity) this.this$0.mContext));
        String rawResult = payTask.pay(this.val$payInfo, true);
        PayLog.log(this.this$0.TAG, "\u652f\u4ed8\u5b9d\u7ed3\u679c\u53c2\u6570--->" + rawResult);
        AliPayResult payResult = new AliPayResult(rawResult);
        final JSONObject resultJson = new JSONObject();
        resultJson.put("memo", this.this$0.tranferString(payResult.getMemo()));
        resultJson.put("resultStatus", this.this$0.tranferString(payResult.getResultStatus()));
        resultJson.put("result", this.this$0.tranferString(payResult.getResult()));
        PayLog.log(this.this$0.TAG, "\u652f\u4ed8\u5b9d\u7ed3\u679c\u53c2\u6570json--->" + resultJson.toJSONString());
        this.this$0.mHandler.post(new Runnable() {
            @Override
            public void run() {
                this$0.setResult(resultJson.toJSONString());
            }
        });
    }
}
