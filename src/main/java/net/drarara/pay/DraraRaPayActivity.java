/*
 * Starts a payment through a pluggable method chosen by gateway type. The type is reduced by
 * prefix to a fixed key, the key maps to a class name, and that class is loaded by reflection as a
 * PayMethodInterface. checkUsable runs only the availability check and wraps the outcome in an
 * NCPPayResp. onCreate, reached through open, parses the JSON extra, checks availability, installs
 * a PayResultCallback bound to this activity and passes pay_params to the method. Any failure
 * shows a toast and finishes the activity.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethodnew.PayMethodInterface;
import net.drarara.pay.util.PayLog;

/**
 * 支付SDK主界面
 */
public class DraraRaPayActivity extends Activity {

    protected static final String TAG = "DraraRaPayActivity";

    public static final String arg_pay = "arg_pay";
    public static final String result_data = "data";

    /**
     * 检查支付方式是否可用
     * @param context 上下文
     * @param gateway_type 网关类型
     * @return 检查结果
     */
    public static NCPPayResp checkUsable(Context context, String gateway_type){
        NCPPayResp resp = null;
        try {
            PayMethodInterface payMethod = getPayMethod(gateway_type);
            if (payMethod != null) {
                payMethod.setContext(context);
                NCPPayResultStatus payResultStatus = payMethod.checkUsable();
                // The status message fills both message fields of the response, and the last field
                // is left empty.
                resp = new NCPPayResp(payResultStatus.errCode(), payResultStatus.errMsg(), payResultStatus.errMsg(), "");
            }else{
                resp = new NCPPayResp(NCPPayResultStatus.PAYPAY_UNSUPPORT.errCode(), NCPPayResultStatus.PAYPAY_UNSUPPORT.errMsg(), NCPPayResultStatus.PAYPAY_UNSUPPORT.errMsg(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown gateway type leaves a null class name, so Class.forName throws and the
            // result is PAY_EXCEPTION rather than PAYPAY_UNSUPPORT. A null gateway_type also ends
            // here.
            resp = new NCPPayResp(NCPPayResultStatus.PAY_EXCEPTION.errCode(), NCPPayResultStatus.PAY_EXCEPTION.errMsg(), NCPPayResultStatus.PAY_EXCEPTION.errMsg(), "");
        }

        return resp;
    }

    /**
     * 获得支付方式实现类
     * @param gateway_type 网关类型
     * @return 支付方式实现类
     * @throws ClassNotFoundException
     */
    private static PayMethodInterface getPayMethod(String gateway_type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Prefix tests run in order and the first match wins. For example, "wxpay_app" becomes
        // "wxpay", "constructionbank01" becomes "wappay", and "1002x" becomes "ccbDragonPay". A
        // type that matches no prefix is used unchanged as the key.
        if (gateway_type.startsWith("wxpay")){
            gateway_type = "wxpay";
        }else if (gateway_type.startsWith("mobilehb")){
            gateway_type = "mobilehb";
        }else if (gateway_type.startsWith("bestpay")){
            gateway_type = "bestpay";
        }else if (gateway_type.startsWith("alipay")){
            gateway_type = "alipay";
        }else if (gateway_type.startsWith("h5pay_cmbcnc")){
            gateway_type = "h5pay_cmbcnc";
        }else if (gateway_type.startsWith("wappay") || gateway_type.startsWith("constructionbank")){
            gateway_type = "wappay";
        }else if (gateway_type.startsWith("1002")){
            gateway_type = "ccbDragonPay";
        }

        // The lookup map is rebuilt on every call.
        Map payMethod = initPayMethod();
        String payClassName = (String) payMethod.get(gateway_type);
        PayLog.log(TAG, "初始化支付实现类--->" + payClassName);
        // Each call loads the class by name and builds a fresh instance through its no-argument
        // constructor. A missing class raises ClassNotFoundException, and an inaccessible or
        // abstract class raises the other declared exceptions.
        Class<?> payMethodClass = Class.forName(payClassName);
        PayMethodInterface payMethodInterface = (PayMethodInterface) payMethodClass.newInstance();
        return payMethodInterface;
    }

    /**
     * 初始化支付适配器集合。
     * @return 支付适配器集合
     */
    private static Map initPayMethod(){
        // Keys must equal the normalized names produced by getPayMethod. A new gateway needs an
        // entry here, plus a prefix rule there unless its raw type already equals the key.
        Map payMethod = new HashMap();
        payMethod.put("wxpay", "net.drarara.pay.paymethodnew.WXPay");
        payMethod.put("bestpay", "net.drarara.pay.paymethodnew.BestPay");
        payMethod.put("mobilehb", "net.drarara.pay.paymethodnew.MHBPay");
        payMethod.put("alipay", "net.drarara.pay.paymethodnew.AliPay");
        payMethod.put("h5pay_cmbcnc", "net.drarara.pay.paymethodnew.CMBPay");
        payMethod.put("wappay", "net.drarara.pay.paymethodnew.WapPay");
        payMethod.put("ccbDragonPay", "net.drarara.pay.paymethodnew.CCBDragonPay");
        return payMethod;
    }

    /**
     * 启用支付界面
     * @param act 发起支付的Activity
     * @param payParamsJson 支付接口接收的所有参数。
     * @param requestCode 请求码
     */
    public static void open(Activity act, String payParamsJson, int requestCode){
        Intent payIntent = new Intent(act, DraraRaPayActivity.class);
        payIntent.putExtra(arg_pay, payParamsJson);

        // The outcome returns to act's onActivityResult under this requestCode.
        act.startActivityForResult(payIntent, requestCode);
    }

    /**
     * 提示消息
     * @param msg 消息内容
     */
    private void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void onBackPressed() {
        PayLog.log(TAG, "onBackPressed");
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String payParams = getIntent().getStringExtra(arg_pay);
        PayLog.log(TAG, "Activity接收参数：" + payParams);
        try {
            // A null or malformed extra ends in the generic catch, which shows PAY_EXCEPTION.
            JSONObject jsonObject = JSON.parseObject(payParams);
            String pay_params = jsonObject.getString("pay_params");
            PayMethodInterface payMethod = getPayMethod(jsonObject.getString("gateway_type"));
            if (payMethod != null) {
                PayLog.log(TAG, "找到支付方式实现类");
                payMethod.setContext(this);
                NCPPayResultStatus checkUsableStatus = payMethod.checkUsable();

                // Only a SUCCESS check keeps the activity open for the payment flow. Every other
                // status shows its message and finishes.
                if (checkUsableStatus == NCPPayResultStatus.SUCCESS) {
                    PayLog.log(TAG, "支付方式可用");
                    payMethod.setResultCallback(new PayResultCallback(this));
                    payMethod.pay(pay_params);
                } else {
                    PayLog.log(TAG, "支付方式不可用");
                    showToast(checkUsableStatus.errMsg());
                    finish();
                }
            }else{
                PayLog.log(TAG, "未找到支付方式实现类");
                showToast(NCPPayResultStatus.PAYPAY_UNSUPPORT.errMsg());
                finish();
            }

        }  catch (ClassNotFoundException e) {
            // A class that cannot be found is reported as an unsupported gateway, not as a general
            // exception.
            PayLog.log(TAG, "出现异常："+e.getMessage());
            e.printStackTrace();
            showToast(NCPPayResultStatus.PAYPAY_UNSUPPORT.errMsg());
            finish();
        } catch(Exception e){
            PayLog.log(TAG, "出现异常："+e.getMessage());
            e.printStackTrace();
            showToast(NCPPayResultStatus.PAY_EXCEPTION.errMsg());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        PayLog.log(TAG, "关闭窗口。");
        super.onDestroy();
    }
}
