/*
 * Receives the broadcast carrying a BestPay result and unregisters itself on the first matching
 * action. It then either reports a cancel or hands the saved business number to bestPay's status
 * check.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayPreferences;

final class BestPayResultReceiver extends BroadcastReceiver{
	final BestPay bestPay;
	
	BestPayResultReceiver(BestPay pay) {
		bestPay=pay;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Log.d("xq_drarara_pay","BestPayResultBroadcastReceiver,action--->"+action);
		if(BestPay.ReceiverActionName.equals(action)){
			Log.d("xq_drarara_pay","BestPayResultBroadcastReceiver,Activity="+context);
			// Unregistering before reading the extras means a second matching broadcast is not
			// handled.
			context.unregisterReceiver(this);
			Log.d("xq_drarara_pay","BestPayResultBroadcastReceiver,---unregisterReceiver------------");
			
			// -99999 is used when the extra is missing, so an absent code takes the else branch
			// and starts a status check, as any nonzero value does; only 0 is reported as
			// PAYERROR_BYCANCEL.
			int errCode=intent.getIntExtra(BestPay.ReceiverExtraName,-99999);
			Log.d("xq_drarara_pay",bestPay.tag+",翼支付结果回调code:"+errCode);
			if(errCode==0){
				PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYERROR_BYCANCEL,null);
			}else{
				String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");
				bestPay.payWithSavedParams(context,businessNo);
			}
		}
	}
}
