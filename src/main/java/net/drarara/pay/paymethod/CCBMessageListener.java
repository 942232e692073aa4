/*
 * Shows CCB SDK messages as short toasts on ccbPay's context: code 1 shows the message text, code
 * 2 shows a fixed notice, and other codes are ignored.
 */
package net.drarara.pay.paymethod;

import android.widget.Toast;

import com.ccb.ccbnetpay.util.SyncMessageReminder;

import net.drarara.pay.util.PayLog;

final class CCBMessageListener implements SyncMessageReminder.OnSyncMessageReceivedListener{
	final CCBDragonPay ccbPay;
	
	CCBMessageListener(CCBDragonPay pay) {
		ccbPay=pay;
	}
	@Override
	public final void receivedMessage(int code, String msg) {
		switch (code) {
		case 1:
			PayLog.debug(ccbPay.tag, "相关异常："+msg);
			Toast.makeText(ccbPay.context, msg, Toast.LENGTH_SHORT).show();
			break;
		// Code 2 is the one CCBErrorNotifier raises with an empty message, so a fixed text is
		// shown instead of msg.
		case 2:
			PayLog.debug(ccbPay.tag, "商户url参数串为空");
			Toast.makeText(ccbPay.context, "商户参数串不能为空", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
