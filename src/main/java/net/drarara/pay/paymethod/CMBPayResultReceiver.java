/*
 * Receives CMB's result broadcast and, for codes 1 and 2, starts the status check with the saved
 * business number. Before each call, cmbPay.needRequery is set: true for code 1, false for code 2.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarara.pay.util.PayPreferences;

final class CMBPayResultReceiver extends BroadcastReceiver{
	final CMBPay cmbPay;
	
	CMBPayResultReceiver(CMBPay pay) {
		cmbPay = pay;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Log.d("xq_drarara_pay","CMBPayResultBroadcastReceiver,action--->"+action);
		if(CMBPay.ReceiverActionName.equals(action)){	
			String errCode=intent.getStringExtra(CMBPay.ReceiverExtraName);
			Log.d("xq_drarara_pay",cmbPay.tag+",一网通支付结果回调code:"+errCode);
			// Any code other than 1 or 2, including a missing extra, starts no status check and
			// sends no notification; the receiver still unregisters below.
			if("2".equals(errCode)){
				String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");					
				Log.d("xq_drarara_pay",cmbPay.tag+",一网通查询支付结果BUSINESS_NO:"+businessNo);
				cmbPay.needRequery=false;
				cmbPay.payWithSavedParams(context,businessNo);
			}else if("1".equals(errCode)){
				String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");
				Log.d("xq_drarara_pay",cmbPay.tag+",一网通查询支付结果BUSINESS_NO:"+businessNo);
				cmbPay.needRequery=true;
				cmbPay.payWithSavedParams(context,businessNo);
			}
					
			Log.d("xq_drarara_pay","CMBPayResultBroadcastReceiver,Activity="+context);
			// Unregistering happens after the branches, and only for the matching action; other
			// actions leave the receiver registered.
			context.unregisterReceiver(this);
			Log.d("xq_drarara_pay","CMBPayResultBroadcastReceiver,---unregisterReceiver------------");
		}
	}
}
