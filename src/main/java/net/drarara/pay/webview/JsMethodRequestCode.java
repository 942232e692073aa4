/*
 * Request codes that JS methods use when they start screens for a result.
 */
package net.drarara.pay.webview;

/**
 * js方法启动界面时的请求码
 */
public class JsMethodRequestCode {
    public static final int pay_pay = 6201;
    public static final int EcardPay_Pay = 6202;
}
