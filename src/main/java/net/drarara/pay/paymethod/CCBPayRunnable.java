/*
 * Opens the CCB payment UI for a merchant URL when run. If the URL is null or empty, it instead
 * posts a CCBErrorNotifier to ccbPay's handler, so the error reaches the listener on that
 * handler's thread.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;

import com.ccb.ccbnetpay.CcbNetPay;
import com.ccb.ccbnetpay.dialog.CCBProgressDialog;

import net.drarara.pay.util.PayLog;

final class CCBPayRunnable implements Runnable{
	final CCBDragonPay ccbPay;
	private final String	url;
	private final Context	context;
	private final CCBProgressDialog	dialog;
	CCBPayRunnable(CCBDragonPay pay, String url, Context context,CCBProgressDialog dialog) {
		ccbPay=pay;
		this.url = url;
		this.context = context;
		this.dialog = dialog;
	}
	@Override
	public final void run() {
		PayLog.debug(ccbPay.tag, "获得商户参数串："+url);
		if(url!=null&&!"".equals(url)){
			PayLog.debug(ccbPay.tag, "调起建行支付界面");
			// The stored context must be an Activity; any other Context throws ClassCastException
			// here.
			CcbNetPay ccbNetPay = new CcbNetPay((Activity)context, dialog);
			ccbNetPay.doStartAppOrH5(url);
			PayLog.debug(ccbPay.tag, "调起建行支付界面，结束");
		}else{			
			ccbPay.handler.post(new CCBErrorNotifier(this));
		}
	}
}
