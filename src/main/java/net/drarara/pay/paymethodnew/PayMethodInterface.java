/*
 * The pay implementations read the context set here; checkUsable returns SUCCESS when the method
 * can be used, and a failure status otherwise.
 */
package net.drarara.pay.paymethodnew;

import android.content.Context;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 支付方式
 */
public interface PayMethodInterface {

    void setContext(Context context);

    /** 检查支付方式在本机是否可用 */
    NCPPayResultStatus checkUsable();

    void setResultCallback(PayMehtodCallback callback);

    /** 发起支付，结果交给回调 */
    void pay(String payParams);
}
