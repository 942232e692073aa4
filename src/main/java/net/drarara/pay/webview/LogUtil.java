/*
 * Writes every message under the one fixed TAG and puts the caller's tag first, giving lines like
 * PayJsMethod,msg.
 */
package net.drarara.pay.webview;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "xq_drarara_pay";
    public static void d(String tag, String msg) {
        Log.d(TAG, tag + "," + msg);
    }
}
