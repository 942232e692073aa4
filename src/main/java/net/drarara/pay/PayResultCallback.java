/*
 * Ends the paying activity given at construction: onResult logs the raw string, puts it under
 * DraraRaPayActivity.result_data and finishes with RESULT_OK.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;

import net.drarara.pay.paymethodnew.PayMehtodCallback;
import net.drarara.pay.util.PayLog;

/**
 * 把支付方式的结果作为界面结果交回发起支付的页面
 */
public class PayResultCallback implements PayMehtodCallback {

    private Activity mActivity;

    public PayResultCallback(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onResult(String result) {
        PayLog.log(DraraRaPayActivity.TAG, "支付结果：" + result);
        Intent data = new Intent();
        data.putExtra(DraraRaPayActivity.result_data, result);
        // RESULT_OK is set even for an empty result, so the caller must inspect the string itself.
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }
}
