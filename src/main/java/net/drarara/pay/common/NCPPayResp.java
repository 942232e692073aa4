/*
 * Payment result that PayResultNotifier serializes to JSON; the public fields and the no-argument
 * constructor let fastjson write and read it.
 */
package net.drarara.pay.common;

/**
 * 支付结果
 */
public class NCPPayResp {
    public int errCode;
    public String errStr;
    public String errDetail;
    public String result;

    public NCPPayResp() {
    }

    public NCPPayResp(int errCode, String errStr, String errDetail, String result) {
        this.errCode = errCode;
        this.errStr = errStr;
        this.errDetail = errDetail;
        this.result = result;
    }
}
