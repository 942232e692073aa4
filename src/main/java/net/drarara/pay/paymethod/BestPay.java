/*
 * pay records appId and accCode, ignores the parameter string and at once answers PAYPAY_UNSUPPORT
 * (code -3) with an empty result. payWithSavedParams passes those stored values and false to the
 * inherited startCheck, so they are null unless pay ran first. ReceiverActionName and
 * ReceiverExtraName are public and not final, so any class can reassign them.
 */
package net.drarara.pay.paymethod;

import android.content.Context;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;

/**
 * 翼支付：结果广播交给 BestPayResultReceiver。本应用里没有翼支付的 SDK，发起支付时答不支持
 */
public class BestPay extends PayStatusChecker implements PayMethod {
    public static String ReceiverActionName = "new.drarara.action.bestpay.broadcast.result";
    public static String ReceiverExtraName = "new.drarara.action.bestpay.broadcast.Extra.code";
    final String tag = this.getClass().getSimpleName();
    private String appId, accCode;

    /** 用保存的业务号查询订单 */
    public final void payWithSavedParams(Context context, String payParamStr) {
        startCheck(context, payParamStr, appId, accCode, false);
    }

    @Override
    public final void pay(Context context, String payParamStr, String appId, String accCode) {
        this.appId = appId;
        this.accCode = accCode;
        PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
    }
}
