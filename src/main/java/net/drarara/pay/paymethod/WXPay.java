/*
 * Starts a WeChat app payment. pay checks the app id and that WeChat is installed, builds a PayReq
 * from the JSON parameters, saves the business number, registers a WXPayResultReceiver on the
 * Activity and sends the request. The receiver later calls payWithSavedParams, which runs the
 * inherited status check with the appId and accCode kept from pay and with requery off. So pay
 * must run on an instance before its payWithSavedParams.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.status.PayMethod;
import net.drarara.pay.paymethod.status.PayStatusChecker;
import net.drarara.pay.util.PayPreferences;

public class WXPay extends PayStatusChecker implements PayMethod{
	private final String tag=this.getClass().getSimpleName();
	
	/**
	 * The receiver is registered for this action; the result broadcast must use it and carry the
	 * code under ReceiverExtraName.
	 */
	public static String ReceiverActionName="new.drarara.action.wxpay.broadcast.result";
    public static String ReceiverExtraName="new.drarara.action.wxpay.broadcast.Extra.code";
	
	/**
	 * Static, so it holds the receiver from the latest pay call on any instance.
	 */
	public static WXPayResultReceiver receiver;	
	private String accCode2,appId2;
	
	public final void payWithSavedParams(Context context, String payParamStr) {
		// Requery is always false here, while WapPay passes its needRequery flag.
		startCheck(context, payParamStr,appId2,accCode2,false);
	}
	private IWXAPI wxApi;

	@Override
	public final void pay(Context context,String payParamStr, String appId, String accCode) {
		// Stored before validation, so even a rejected call replaces the values a later status
		// check uses.
		this.appId2=appId;
		this.accCode2=accCode;
		Log.d("xq_drarara_pay",tag+",wxpay PayWay-->payParamStr:"+payParamStr+",appid:"+appId+",acccode:"+accCode);			
		if(appId==null||"".equals(appId)){
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.WXPAY_APPID_NULL,null);
			return;
		}
		// The API is created with a null app id; registerApp below uses the appid from the JSON,
		// which can differ from the appId argument.
		wxApi = WXAPIFactory.createWXAPI(context, null);
		boolean isInstalled=wxApi.isWXAppInstalled();
		if(!isInstalled){
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.WXPAY_UNINSTALL,null);
			return;
		}
		// payParamStr must be a JSON object with businessno, appid, partnerid, prepayid, package,
		// noncestr, timestamp and sign; a missing key leaves that field null.
		JSONObject jsonObject= JSONObject.parseObject(payParamStr);		
		String businessNo = jsonObject.getString("businessno");
        // Saved before sending so the receiver can read it back under the same key.
        PayPreferences.putString(context, "xq_drarara_pay_businessno", businessNo);
			
		PayReq req = new PayReq();
		req.appId = jsonObject.getString("appid");	
		req.partnerId = jsonObject.getString("partnerid");
		req.prepayId = jsonObject.getString("prepayid");
		req.packageValue = jsonObject.getString("package");
		req.nonceStr = jsonObject.getString("noncestr");
		req.timeStamp = jsonObject.getString("timestamp");
		req.sign = jsonObject.getString("sign");
		Log.d("xq_drarara_pay",tag+",weixin appId :"+req.appId);
		wxApi.registerApp(req.appId);

		// Registered before sendReq, so the receiver exists before the result can be broadcast;
		// context must be an Activity or the cast fails.
		receiver= new WXPayResultReceiver(this);
		IntentFilter filter= new IntentFilter();
		filter.addAction(ReceiverActionName);
		
		((Activity)context).registerReceiver(receiver,filter);
		Log.d("xq_drarara_pay",tag+",注册微信APP支付结果广播");
       				      
		wxApi.sendReq(req);		
        Log.d("xq_drarara_pay",tag+",=========================调起微信=========================");
	}
}
