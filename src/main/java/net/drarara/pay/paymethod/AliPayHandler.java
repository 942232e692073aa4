/*
 * Turns an Alipay result posted as message what 1 into the next step. The message carries the raw
 * result string in obj. Status 9000 starts a status check using the business number saved under
 * xq_drarara_pay_businessno. Status 8000, 6001 and any other code are reported straight through
 * PayResultNotifier.
 */
package net.drarara.pay.paymethod;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayPreferences;

final class AliPayHandler extends Handler{
	/**
	 * Owner of the tag, the context and the payWithSavedParams method used to log and report each
	 * result.
	 */
	final AliPay alipay;
	AliPayHandler(AliPay pay) {
		alipay=pay;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// msg.obj must be the result String; any other type throws ClassCastException here.
			AliPayResult payResult = new AliPayResult((String) msg.obj);
			String resultCode = payResult.getResultStatus();
			String resultMemo = payResult.getMemo();
			String resultResult = payResult.getResult();
			Log.d("xq_drarara_pay",alipay.tag+",支付宝支付结果code="+resultCode+",支付宝支付memo="+resultMemo+",支付宝支付result="+resultResult);
			// A null status code matches none of the three checks and ends in ALIPAY_ERROR.
			if (TextUtils.equals(resultCode, "9000")) {	
				Log.d("xq_drarara_pay",alipay.tag+",支付宝支付成功");
				// The business number is read back from preferences, not from the message, so it
				// must have been saved before the payment started.
				String businessNo= PayPreferences.getString(alipay.context, "xq_drarara_pay_businessno");
				alipay.payWithSavedParams(alipay.context,businessNo);
			}else {
				if(TextUtils.equals(resultCode, "8000")){
					Log.d("xq_drarara_pay",alipay.tag+",支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）");
					PayResultNotifier.notifyResult(alipay.context,NCPPayResultStatus.ALIPAY_INPROCESS,null);
				}else if(TextUtils.equals(resultCode, "6001")){
					Log.d("xq_drarara_pay",alipay.tag+",用户取消支付宝支付");
					PayResultNotifier.notifyResult(alipay.context, NCPPayResultStatus.PAYERROR_BYCANCEL,null);
				}else{
					Log.d("xq_drarara_pay",alipay.tag+",支付宝支付失败");
					PayResultNotifier.notifyResult(alipay.context, NCPPayResultStatus.ALIPAY_ERROR,null);
				}               
			}
			break;
		default:
			break;
		}
	}
}
