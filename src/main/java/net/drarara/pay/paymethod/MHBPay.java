/*
 * pay records the context, appId and accCode, ignores the parameter string and at once answers
 * PAYPAY_UNSUPPORT (code -3) with an empty result. payWithSavedParams passes the stored appId and
 * accCode with false to the inherited startCheck, so both are null unless pay ran first.
 */
package net.drarara.pay.paymethod;

import android.content.Context;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;

/**
 * 和包支付：结果消息交给 MHBPayHandler。本应用里没有和包的 SDK，发起支付时答不支持
 */
public class MHBPay extends PayStatusChecker implements PayMethod {
    Context context;
    String businessNo;
    private String appId, accCode;

    /** 用保存的业务号查询订单 */
    public final void payWithSavedParams(Context context, String payParamStr) {
        startCheck(context, payParamStr, appId, accCode, false);
    }

    @Override
    public final void pay(Context context, String payParamStr, String appId, String accCode) {
        this.context = context;
        this.appId = appId;
        this.accCode = accCode;
        PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
    }
}
