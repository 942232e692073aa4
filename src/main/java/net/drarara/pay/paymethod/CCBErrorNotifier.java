/*
 * Posted when the merchant URL is empty; raises code 2 with an empty message to ccbPay's listener.
 */
package net.drarara.pay.paymethod;

import com.ccb.ccbnetpay.util.SyncMessageReminder;

final class CCBErrorNotifier implements Runnable{
	final CCBPayRunnable task;
	
	CCBErrorNotifier(CCBPayRunnable r) {
		task=r;
	}

	@Override
	public final void run() {
		new SyncMessageReminder(2, "", task.ccbPay.syncMessageListener);
	}

}
