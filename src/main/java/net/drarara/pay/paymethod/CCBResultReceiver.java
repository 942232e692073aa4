/*
 * Handles the two broadcasts that end the CCB payment flow. A result broadcast with non-empty data
 * starts the status check with the saved business number. A cancel broadcast is reported as
 * PAYERROR_BYCANCEL.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayLog;
import net.drarara.pay.util.PayPreferences;

final class CCBResultReceiver extends BroadcastReceiver{
	final CCBDragonPay ccbPay;
	
	CCBResultReceiver(CCBDragonPay pay) {
		ccbPay=pay;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unregistering comes first and always happens, so this receiver handles one broadcast
		// only, even one whose action matches neither branch.
		context.unregisterReceiver(this);
		if("action_ccb_pay_result".equals(intent.getAction())){		
	        String result=intent.getStringExtra("arg_ccb_pay_data");
	        PayLog.debug(ccbPay.tag, "收到龙支付结果："+result);
	        // Null or empty result data is reported as a cancel, not as a failure.
	        if(TextUtils.isEmpty(result)){
	        	PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYERROR_BYCANCEL,null);
	        }else{
	            String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");
	        	ccbPay.payWithSavedParams(context,businessNo);    	
	        }
		}else if("sdk_cancel_finish_action".equals(intent.getAction())){
			PayLog.debug(ccbPay.tag, "收到龙支付取消支付通知");
			// The sdkremind extra is only logged; it does not change the status that is reported.
			String result=intent.getStringExtra("sdkremind");
			PayLog.debug(ccbPay.tag, "收到龙支付结果："+result);
			PayLog.debug(ccbPay.tag, "取消支付，返回空字符串");
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYERROR_BYCANCEL,null);				
		}
	}			
}
