/*
 * Connects an H5 page to the e-card top-up in the payment SDK. pay takes order_param from the
 * page's JSON and starts a payment with the EcardPay_Pay request code. The result returns later
 * through onActivityResult, which turns it into {errCode, errStr, result} and calls the function
 * name that pay saved. getSdkInfo answers at once through infoCallback with the version and
 * service_url. The saved callback names are shared state, so a second pay call before the result
 * arrives replaces the first one.
 */
package net.drarara.pay.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

public class EcardPayJsMethod extends BaseJsInterface {
    //用于支付的回调
    private String payCallback;

    //用于获取sdk版本和地址的回调
    private String infoCallback;

    public EcardPayJsMethod(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public String getBindName() {
        return "wanxiao_ecard_pay";
    }

    @JavascriptInterface
    public void pay(String params, String callback) {
        //保存回调方法名
        payCallback = callback;
        Log_v("进入一卡通充值方法: H5传入回调方法名：" + payCallback);
        Log_v("H5传入参数：" + params);

        // order_param is read as a nested object and serialized again; if it is absent, it is
        // logged as empty and null is still passed to sendPay.
        JSONObject order = JSONObject.parseObject(params).getJSONObject("order_param");

        String order_param = order == null ? null : order.toJSONString();

        if (TextUtils.isEmpty(order_param)) {
            Log_v("订单信息为空");
        } else {
            Log_v("订单信息" + order_param);
        }

        // The outcome arrives later through onActivityResult with this request code, so
        // payCallback must still hold the right name until then.
        DrararaPay.sendPay(getActivity(), order_param, JsMethodRequestCode.EcardPay_Pay);
    }

    /**
     * 获取sdk相关信息
     *
     * @param callback 回调方法名
     */
    @JavascriptInterface
    public void getSdkInfo(String callback) {
        //保存回调方法名
        infoCallback = callback;
        Log_v("进入获取sdk信息方法: H5传入回调方法名 " + infoCallback);

        String version = DrararaPay.getVersion();
        String url = DrararaPay.getUrl(getActivity());

        infoCallback(version,url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a RESULT_OK return with the matching code produces a callback; any other result
        // leaves the page without an answer.
        if (requestCode == JsMethodRequestCode.EcardPay_Pay && resultCode == Activity.RESULT_OK) {
            Log_v("支付返回-------------");

            //获取返回数据
            String res = result.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
            Log_v("支付返回结果：" + res);

            NCPPayResp payResp = JSON.parseObject(res, NCPPayResp.class);

            // Success reports errCode 0 with result parsed into an object. A null response maps to
            // PAY_ERROR's code and message. Other failures pass their own errCode and errStr with
            // a null result.
            if (payResp != null && payResp.errCode == NCPPayResultStatus.SUCCESS.errCode()) {
                JSONObject payResultJson = JSONObject.parseObject(payResp.result);
                payCallback(0, payResp.errStr, payResultJson);
            } else if (payResp == null) {
                payCallback(NCPPayResultStatus.PAY_ERROR.errCode(), NCPPayResultStatus.PAY_ERROR.errMsg(), null);
            } else {
                payCallback(payResp.errCode, payResp.errStr, null);
            }

        }
    }

    /**
     * Always sends all three keys, with result null on failure, to the name saved by the latest
     * pay call.
     */
    private void payCallback(int errCode, String errStr, JSONObject result) {
        JSONObject json = new JSONObject();
        json.put("errCode", errCode);
        json.put("errStr", errStr);
        json.put("result", result);
        Log_v("一卡通充值回调：" + json.toJSONString());


        executeJsMethod(payCallback, json.toJSONString());
    }

    private void infoCallback(String version, String url) {
        JSONObject json = new JSONObject();
        json.put("version", version);
        json.put("service_url", url);
        Log_v("获取sdk信息回调结果：" + json.toJSONString());


        executeJsMethod(infoCallback, json.toJSONString());
    }

    protected void Log_v(String msg) {
        LogUtil.d(TAG, msg);
    }
}
