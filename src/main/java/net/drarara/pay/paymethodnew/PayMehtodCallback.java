package net.drarara.pay.paymethodnew;

/**
 * 支付方式的结果回调
 */
public interface PayMehtodCallback {

    /** 支付方式返回的原始结果，取消时为空串 */
    void onResult(String result);
}
