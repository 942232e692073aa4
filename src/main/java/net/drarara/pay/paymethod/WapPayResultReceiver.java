/*
 * Receives the web payment page's result broadcast. For codes 1 and 2, it sets wapPay.needRequery
 * (true for 1, false for 2) and then calls payWithSavedParams, which passes that flag into the
 * status check along with the saved business number. Any other code, or none, starts no check and
 * sends no notification.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarara.pay.WebViewWapPayActivity;
import net.drarara.pay.util.PayLog;
import net.drarara.pay.util.PayPreferences;

final class WapPayResultReceiver extends BroadcastReceiver{
	final WapPay wapPay;
	
	WapPayResultReceiver(WapPay pay) {
		wapPay = pay;
	}


    @Override
    public final void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        PayLog.debug(wapPay.tag3,"WapPayResultBroadcastReceiver,action--->"+action);
        if(WebViewWapPayActivity.ReceiverActionName.equals(action)){
            String errCode=intent.getStringExtra(WebViewWapPayActivity.ReceiverExtraName);    
            PayLog.debug(wapPay.tag3,",WapPay支付结果回调code:"+errCode);
            if("2".equals(errCode)){
                String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");
                PayLog.debug(wapPay.tag3,",WapPay查询支付结果BUSINESS_NO:"+businessNo);
                // Must come before payWithSavedParams, which reads needRequery when it calls
                // startCheck.
                wapPay.needRequery=false;
                wapPay.payWithSavedParams(context,businessNo);
            }else if("1".equals(errCode)){
                String businessNo= PayPreferences.getString(context, "xq_drarara_pay_businessno");
                PayLog.debug(wapPay.tag3,",WapPay查询支付结果BUSINESS_NO:"+businessNo);
                wapPay.needRequery=true;
                wapPay.payWithSavedParams(context,businessNo);
            }
                
            PayLog.debug(wapPay.tag3,"WapPayResultBroadcastReceiver,Activity="+context);
            // Unregistered after handling and only for a matching action; other actions leave the
            // receiver registered.
            context.unregisterReceiver(this);
            Log.d(wapPay.tag3,"WapPayResultBroadcastReceiver,---unregisterReceiver----");
        }
    }
}
