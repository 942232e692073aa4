/*
 * WeChat payment. checkUsable reports whether the WeChat app is installed. pay builds a PayReq
 * from the JSON parameters, registers a one-shot receiver, registers the app id and sends the
 * request. The receiver turns the returned code into the callback's string, and cancel (-2)
 * becomes empty. The action and extra names are borrowed from net.drarara.pay.paymethod.WXPay.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayLog;

/**
 * 微信支付：调起微信，WXPayEntryActivity 广播微信返回码；返回码交给回调，取消（-2）为空串
 */
public class WXPay extends BasePayMethod {

    private IWXAPI getApi() {
        // Each call makes a new IWXAPI with no app id, so pay registers the id on its own instance
        // before sending.
        return WXAPIFactory.createWXAPI(getContext(), null);
    }

    @Override
    public NCPPayResultStatus checkUsable() {
        return getApi().isWXAppInstalled() ? NCPPayResultStatus.SUCCESS : NCPPayResultStatus.WXPAY_UNINSTALL;
    }

    /**
     * @param payParams {appid, partnerid, prepayid, package, noncestr, timestamp, sign}
     */
    @Override
    public void pay(String payParams) {
        JSONObject jsonObject = JSONObject.parseObject(payParams);
        PayReq req = new PayReq();
        req.appId = jsonObject.getString("appid");
        req.partnerId = jsonObject.getString("partnerid");
        req.prepayId = jsonObject.getString("prepayid");
        // The JSON key package maps to packageValue; every value is read as a string, and a
        // missing key leaves its field null.
        req.packageValue = jsonObject.getString("package");
        req.nonceStr = jsonObject.getString("noncestr");
        req.timeStamp = jsonObject.getString("timestamp");
        req.sign = jsonObject.getString("sign");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                String errCode = intent.getStringExtra(net.drarara.pay.paymethod.WXPay.ReceiverExtraName);
                PayLog.log(TAG, "收到微信支付结果：" + errCode);
                // Only -2 is rewritten; any other code, such as -1, passes through unchanged, and
                // a missing extra passes null.
                WXPay.this.setResult("-2".equals(errCode) ? "" : errCode);
            }
        };
        IntentFilter filter = new IntentFilter(net.drarara.pay.paymethod.WXPay.ReceiverActionName);
        // The receiver is registered before sendReq, so the listener is already in place when the
        // result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }

        IWXAPI api = getApi();
        api.registerApp(req.appId);
        PayLog.log(TAG, "调起微信");
        api.sendReq(req);
    }
}
