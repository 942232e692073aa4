/*
 * Handles the WeChat result broadcast once. It unregisters on the first matching action, then maps
 * the code string: 0 starts a status check with the saved business number, -2 is reported as
 * PAYERROR_BYCANCEL, and anything else, including a missing code, becomes WXPAY_PAYERROR_OTHER.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayPreferences;

public final class WXPayResultReceiver extends BroadcastReceiver{
	final WXPay wxPay;
	
	WXPayResultReceiver(WXPay pay) {
		wxPay=pay;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Log.d("xq_drarara_pay","WXResultBroadcastReceiver,action--->"+action);
		if(WXPay.ReceiverActionName.equals(action)){
			Log.d("xq_drarara_pay","WXResultBroadcastReceiver,Activity="+context);
			// Unregistering before the code is read means a later duplicate broadcast is not
			// handled.
			context.unregisterReceiver(this);
			Log.d("xq_drarara_pay","WXResultBroadcastReceiver,---unregisterReceiver------------");
			
			String errCode=intent.getStringExtra(WXPay.ReceiverExtraName);
			// The code is read as a String, so an int extra under the same key comes back null and
			// ends in the error branch.
			if("0".equals(errCode)){
				Log.d("xq_drarara_pay","WXResultBroadcastReceiver,收到微信支付结果广播,微信返回code=0,支付成功");
				String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");
				// A success code is not reported as success by itself; the outcome comes from the
				// status check.
				wxPay.payWithSavedParams(context,businessNo);
			}else if("-2".equals(errCode)){
				Log.d("xq_drarara_pay","WXResultBroadcastReceiver,收到微信支付结果广播,微信返回code=-2,用户取消支付");
				PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYERROR_BYCANCEL,null);
			}else{
				Log.d("xq_drarara_pay","WXResultBroadcastReceiver,收到微信支付结果广播,微信返回code="+errCode+",支付失败");
				PayResultNotifier.notifyResult(context, NCPPayResultStatus.WXPAY_PAYERROR_OTHER,null);
			}
		}
	}
}
