/*
 * checkUsable always answers PAYPAY_UNSUPPORT, and pay, if it is still called, delivers an empty
 * result at once.
 */
package net.drarara.pay.paymethodnew;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 翼支付：本应用里没有它的 SDK，检查时答不支持
 */
public class BestPay extends BasePayMethod {

    @Override
    public NCPPayResultStatus checkUsable() {
        return NCPPayResultStatus.PAYPAY_UNSUPPORT;
    }

    @Override
    public void pay(String payParams) {
        setResult("");
    }
}
