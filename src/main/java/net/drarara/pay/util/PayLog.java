/*
 * All payment logs go under the one tag xq_drarara_pay, with the caller's tag as a prefix:
 * log("AliPay", "x") prints "AliPay,x".
 */
package net.drarara.pay.util;

import android.util.Log;

/**
 * 支付SDK日志
 */
public class PayLog {

    public static void log(String tag, String msg) {
        Log.i("xq_drarara_pay", tag + "," + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d("xq_drarara_pay", tag + "," + msg);
    }
}
