/*
 * Common entry point: the calling context, the JSON parameter string, appId and accCode.
 */
package net.drarara.pay.paymethod.status;

import android.content.Context;

/**
 * 一种支付方式：发起支付，结果经订单查询确认后由 PayResultNotifier 交回
 */
public interface PayMethod {
    void pay(Context context, String payParamStr, String appId, String accCode);
}
