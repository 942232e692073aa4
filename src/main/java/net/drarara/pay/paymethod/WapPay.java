/*
 * Starts a payment in an in-app web page. pay registers a WapPayResultReceiver, signs business_no,
 * request_type and request_content from the JSON with a key from string resources, and URL-encodes
 * them into a query string. It then saves the business number and opens WebViewWapPayActivity with
 * wappay_url and that string. On the page's result broadcast, the receiver sets needRequery and
 * calls payWithSavedParams, which runs the status check with the appId and accCode kept from pay.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.WebViewWapPayActivity;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;
import net.drarara.pay.util.PayLog;
import net.drarara.pay.util.PayPreferences;
import net.drarara.pay.util.PaySigner;
import net.drarara.pay.util.ResourceIds;

public class WapPay extends PayStatusChecker implements PayMethod {
	final String tag3=this.getClass().getSimpleName();

    public static WapPayResultReceiver receiver;
    /**
     * Set by WapPayResultReceiver just before payWithSavedParams; pay resets it to false for each
     * new payment.
     */
    boolean needRequery;
	private String accCode3,appId3;
    
	public final void payWithSavedParams(Context context, String payParamStr) {
		startCheck(context, payParamStr,appId3,accCode3,needRequery);
	}
	
    @Override
	public final void pay(Context context, String payParamStr, String appId, String accCode) {
		this.appId3=appId;
		this.accCode3=accCode;
		this.needRequery=false;

		PayLog.debug(tag3,",WapPay PayWay-->payParamStr:"+payParamStr+",appid:"+appId+",acccode:"+accCode);
        // Registered before the URL is checked, so it stays registered even when the URL is empty
        // and only H5PAY_URL_NULL is sent.
        receiver = new WapPayResultReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WebViewWapPayActivity.ReceiverActionName);
        ((Activity)context).registerReceiver(receiver,filter);
        Log.d("xq_drarara_pay",tag3+",注册WapPay支付结果广播");
        
        JSONObject jsonObject= JSONObject.parseObject(payParamStr);
        String businessNo=jsonObject.getString("business_no");
        String requestType=jsonObject.getString("request_type");
        String requestContent=jsonObject.getString("request_content");
        String wappay_url=jsonObject.getString("wappay_url");
        PayLog.debug(tag3,"--WapPay请求地址："+wappay_url);
        
        Map<String,String> paramMap=new HashMap<String,String>();
        paramMap.put("business_no",businessNo);
        paramMap.put("request_type",requestType);
        paramMap.put("request_content",requestContent);        
        // The sign covers only the three request fields and is computed before it is added to the
        // map.
        String sign=PaySigner.sign(paramMap,context.getResources().getString(ResourceIds.getStringId(context, "xq_drarara_pay_key")));
        paramMap.put("sign",sign);

       
        StringBuilder sb = new StringBuilder();
        int i=0;
        // HashMap keeps no key order, so the pair order in the query string is not fixed; pairs
        // are written as key=value with & between them.
        for(String p:paramMap.keySet()){
        	if(i>0){
        		sb.append("&");
        	}
        	String v=paramMap.get(p);
        	// Each value is form-encoded, for example "a b&c" becomes "a+b%26c"; a null value here
        	// throws NullPointerException, so all three fields and the sign must be present.
        	v= URLEncoder.encode(v);
        	sb.append(p+"="+v);
        	i++;
        }
        PayLog.debug(tag3,"--WapPay请求参数："+sb.toString());

        // Saved under the key the receiver reads back for the status check.
        PayPreferences.putString(context, "xq_drarara_pay_businessno", businessNo);
        	
		if(TextUtils.isEmpty(wappay_url)){
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.H5PAY_URL_NULL,null);
		}else{
		    // Request code 2 is passed with the launch; context must be an Activity.
		    Intent intent = WebViewWapPayActivity.newIntent(context,wappay_url,sb.toString());
		    ((Activity)context).startActivityForResult(intent,2);
	        PayLog.debug(tag3,",===========发起wap支付============");
		}	
	}
}
