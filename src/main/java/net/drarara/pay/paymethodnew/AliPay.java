package net.drarara.pay.paymethodnew;

import android.os.Handler;

/**
 * 支付宝：在子线程调起支付宝（AliPay$1），把 {memo, resultStatus, result} 交给回调
 */
public class AliPay extends BasePayMethod {
    Handler mHandler = new Handler();

    @Override
    public void pay(String payInfo) {
        new AliPay$1(this, payInfo).start();
    }

    /** null 转为空串 */
    String tranferString(String s) {
        return s == null ? "" : s;
    }
}
