/*
 * Turns a status into an NCPPayResp and finishes the calling activity with it as JSON.
 * notifyResult and notifyMessage differ only in which text fills errStr and result. Both go
 * through finishWith, which moves the delivery onto the UI thread, so they can be called from
 * worker threads.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayLog;

/**
 * 把支付结果交回发起支付的界面：支付界面以 RESULT_OK 结束，结果为 {@link DrararaPay#NCPPayIntentExtraResult} 里的 NCPPayResp JSON
 */
public class PayResultNotifier {
    private static final String TAG = "PayResultNotifier";

    /**
     * @param result 成功时的订单结果 JSON，其他为 null
     */
    public static void notifyResult(Context context, NCPPayResultStatus status, String result) {
        // The status message fills both errStr and errDetail, and a null result becomes an empty
        // string.
        finishWith(context, new NCPPayResp(status.errCode(), status.errMsg(), status.errMsg(),
                result == null ? "" : result));
    }

    /**
     * @param msg 服务器返回的说明
     */
    public static void notifyMessage(Context context, NCPPayResultStatus status, String msg) {
        // The server's text becomes errStr while errDetail keeps the status message; result is
        // always empty here.
        finishWith(context, new NCPPayResp(status.errCode(), msg, status.errMsg(), ""));
    }

    private static void finishWith(Context context, final NCPPayResp resp) {
        PayLog.log(TAG, "支付结果：" + resp.errCode + "," + resp.errStr);
        // When the context is not an Activity, the result is only logged and nothing reaches the
        // caller.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(DrararaPay.NCPPayIntentExtraResult, JSON.toJSONString(resp));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }
}
