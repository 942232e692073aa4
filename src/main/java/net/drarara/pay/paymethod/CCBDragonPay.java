/*
 * CCB payment. pay stores the context, appId and accCode, saves the business number and registers
 * a CCBResultReceiver for the result and cancel actions. It then shows a CCBProgressDialog and
 * starts CCBPayRunnable on a new thread with the payinfo string and that dialog.
 * payWithSavedParams reuses the stored appId and accCode with the inherited startCheck and false.
 * handler and syncMessageListener are created with the object and are visible to the whole
 * package.
 */
package net.drarara.pay.paymethod;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.ccb.ccbnetpay.dialog.CCBProgressDialog;
import com.ccb.ccbnetpay.util.SyncMessageReminder;

import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;
import net.drarara.pay.util.PayPreferences;

/**
 * 建行龙支付：在子线程调起建行，结果广播交给 CCBResultReceiver；有结果时再查询订单确认
 */
public class CCBDragonPay extends PayStatusChecker implements PayMethod {
    final String tag = this.getClass().getSimpleName();
    Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * construction must happen on a thread that has a Looper.
     */
    final Handler handler = new Handler();
    final SyncMessageReminder.OnSyncMessageReceivedListener syncMessageListener = new CCBMessageListener(this);
    private String appId, accCode;

    /** 用保存的业务号查询订单 */
    public final void payWithSavedParams(Context context, String payParamStr) {
        startCheck(context, payParamStr, appId, accCode, false);
    }

    /**
     * @param payParamStr {businessno, payinfo}，payinfo 为建行商户参数串
     */
    @Override
    public final void pay(Context context, String payParamStr, String appId, String accCode) {
        this.context = context;
        this.appId = appId;
        this.accCode = accCode;
        JSONObject jsonObject = JSONObject.parseObject(payParamStr);
        PayPreferences.putString(context, "xq_drarara_pay_businessno", jsonObject.getString("businessno"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_ccb_pay_result");
        filter.addAction("sdk_cancel_finish_action");
        CCBResultReceiver receiver = new CCBResultReceiver(this);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // or the system reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        CCBProgressDialog dialog = new CCBProgressDialog(context);
        dialog.showDialog();
        // Registration comes before the thread starts, so the receiver is in place before the
        // payment call begins.
        new Thread(new CCBPayRunnable(this, jsonObject.getString("payinfo"), context, dialog)).start();
    }
}
