/*
 * Fixed error codes with messages; PayResultNotifier copies errCode and errMsg into NCPPayResp.
 * The codes are grouped by range: 0 is success, -1 to -4 are general, -1xx are Alipay, -2xx
 * WeChat, -3xx H5 and -4xx order checks. A new value should keep its code unique and inside its
 * group.
 */
package net.drarara.pay.common;

/**
 * 支付结果状态
 */
public enum NCPPayResultStatus {
    SUCCESS(0, "支付成功"),
    PAY_ERROR(-1, "支付失败"),
    PAY_EXCEPTION(-2, "支付出现异常"),
    PAYPAY_UNSUPPORT(-3, "不支持该支付方式"),
    PAYERROR_BYCANCEL(-4, "用户取消支付"),
    ALIPAY_INPROCESS(-101, "支付宝支付结果确认中"),
    ALIPAY_ERROR(-102, "支付宝支付失败"),
    WXPAY_UNINSTALL(-201, "未安装微信或微信版本过低"),
    WXPAY_APPID_NULL(-202, "微信支付appid为空"),
    WXPAY_PAYERROR_OTHER(-203, "微信支付失败"),
    H5PAY_URL_NULL(-301, "支付地址为空"),
    H5PAY_ERROR(-302, "订单未支付"),
    CHECKBUSINESS_ERROR(-401, "查询订单失败"),
    CHECKBUSINESS_ERROR_SERVER(-402, "查询订单服务器返回错误"),
    CHECKBUSINESS_EXCEPTION(-403, "查询订单出现异常"),
    CHECKBUSINESS_FORBIDDEN(-404, "查询订单结果签名校验失败");

    private final int errCode;
    private final String errMsg;

    NCPPayResultStatus(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int errCode() {
        return errCode;
    }

    public String errMsg() {
        return errMsg;
    }
}
