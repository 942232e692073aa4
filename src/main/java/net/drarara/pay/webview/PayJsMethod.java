/*
 * Connects an H5 page to the payment screen. pay stores the callback name and opens
 * DraraRaPayActivity with the page's raw params. The result comes back through onActivityResult,
 * which passes the data extra unchanged to that callback. checkUsable and getSdkInfo answer at
 * once: the first sends the serialized NCPPayResp for the given gateway_type, and the second sends
 * version and service_url.
 */
package net.drarara.pay.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.DraraRaPayActivity;
import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;

public class PayJsMethod extends BaseJsInterface {
    //用于支付的回调
    private String payCallback;

    public PayJsMethod(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public String getBindName() {
        return "wanxiao_pay";
    }

    @JavascriptInterface
    public void pay(String params, String callback) {
        //保存回调方法名
        payCallback = callback;
        log("进入支付方法: H5传入回调方法名：" + payCallback);
        log("H5传入参数：" + params);

        // The params are passed whole; unlike the e-card bridge, nothing is narrowed to
        // order_param.
        DraraRaPayActivity.open(getActivity(), params, JsMethodRequestCode.pay_pay);
    }

    /**
     * 校验支付方式是否可用
     *
     * @param params   gateway_type 网关类型
     * @param callback 回调方法名
     */
    @JavascriptInterface
    public void checkUsable(String params, String callback) {
        log("进入校验支付方式是否可用方法: H5传入回调方法名 " + callback);
        log("H5传入参数：" + params);

        String gatewayType = JSON.parseObject(params).getString("gateway_type");

        // The callback name is used directly rather than stored, since the answer is produced
        // within the same call.
        NCPPayResp result = DraraRaPayActivity.checkUsable(getActivity(), gatewayType);
        String result_json = JSON.toJSONString(result);
        log("校验支付方式是否可用结果：" + result_json);

        //执行回调
        executeJsMethod(callback, result_json);
    }

    /**
     * 获取sdk相关信息
     *
     * @param callback 回调方法名
     */
    @JavascriptInterface
    public void getSdkInfo(String callback) {
        log("进入获取sdk信息方法: H5传入回调方法名 " + callback);

        String version = DrararaPay.getVersion();
        String url = DrararaPay.getUrl(getActivity());

        JSONObject json = new JSONObject();
        json.put("version", version);
        json.put("service_url", url);
        log("获取sdk信息回调结果：" + json.toJSONString());

        //执行回调
        executeJsMethod(callback, json.toJSONString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Results that are not OK, or that carry another request code, send nothing back. The
        // callback name comes from the field set by the latest pay call.
        if (requestCode == JsMethodRequestCode.pay_pay && resultCode == Activity.RESULT_OK) {
            log("支付返回-------------");

            //获取返回数据
            String res = result.getStringExtra("data");
            log("支付返回结果：" + res);

            //执行回调
            executeJsMethod(payCallback, res);
        }
    }
}
