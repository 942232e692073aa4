/*
 * Entry point for starting a payment from a host activity. sendPay inspects the order JSON to
 * choose between a screen without payment-method selection and one with it. It then starts that
 * screen for a result, passing the raw order string in the xq_pay_order_param_json extra. The
 * class also provides the SDK version string and the platform address, which is read from a host
 * string resource.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import net.drarara.pay.util.ResourceIds;

/**
 * 
 * 支付接入工具类
 *
 */
public class DrararaPay extends Activity {
	
	private static String TAG = "NewCapPay";
	
	// 请求获取Intent中额外属性名
	public static String NCPPayIntentExtraOrderParam = "xq_pay_order_param_json";
	// 返回获取Intent中额外属性名
	public static String NCPPayIntentExtraResult = "xq_drarara_payresult";
	
	/**
	 * 获取支付平台访问地址。
	 * @param context 上下文
	 * @return 访问地址
	 */
	public static String getUrl(Context context){
		// The domain comes from a string resource looked up by name, so the host app must define
		// "xq_drarara_pay_domain".
		return context.getResources().getString(ResourceIds.getResourceId(context, "xq_drarara_pay_domain"));
	}
	
	/**
	 * 获取SDK版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersion(){
		return "v1.9";
	}
	
	/**
	 * 发送支付请求
	 * @param context 需要启动支付的Activity。
	 * @param orderParams 支付订单json。
	 * @param requestCode 请求启动Activity时的请求码。
	 */
	public static void sendPay(Context context, String orderParams, int requestCode){
		Log.d("xq_drarara_pay", TAG + ",<---------------进入支付SDK--------------->");
		
		// 判断是否是无界面的支付模式（如果dataObj中含有gateway_id/gateway_type，就直接进入无支付方式页面）
		boolean isGatewayPay = false;
		try {
			JSONObject dataObj = new JSONObject(orderParams);
			// Both gateway_id and gateway_type must be present and non-empty to skip method
			// selection. For example, {"gateway_id":"7","gateway_type":""} still opens the
			// selection page.
			if(dataObj.has("gateway_id") && dataObj.getString("gateway_id") != null && !"".equals(dataObj.getString("gateway_id"))
				&& dataObj.has("gateway_type") && dataObj.getString("gateway_type") != null && !"".equals(dataObj.getString("gateway_type"))){
				isGatewayPay = true;
			}
		} catch (Exception e) {
			// JSON that cannot be parsed is only logged, and the flow falls back to the page with
			// method selection.
			Log.d("xq_drarara_pay", TAG + ",判断支付模式发生异常--->" + e.getMessage());
			e.printStackTrace();
		}
		
		// 创建跳转Intent
		Intent payMainIntent = new Intent();
		Bundle data = new Bundle();
		data.putString(NCPPayIntentExtraOrderParam, orderParams);	// 订单参数
		payMainIntent.putExtras(data);
		// The order string goes into the extra as it is, so the started screen parses it again.
		if(isGatewayPay){
			Log.d("xq_drarara_pay", TAG + ",支付模式判断结束--->无支付方式页面");
			payMainIntent.setClass(context, PayNoViewActivity.class);
		}else{
			Log.d("xq_drarara_pay", TAG + ",支付模式判断结束--->有支付方式页面");
			payMainIntent.setClass(context, PayMainActivity.class);
		}
		// The cast on the next line requires context to be an Activity; any other Context throws
		// ClassCastException.
		Log.d("xq_drarara_pay", TAG + ",开始启动支付页面--->");
		((Activity)context).startActivityForResult(payMainIntent, requestCode); 
	}
}
