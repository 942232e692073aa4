/*
 * Starts a CCB payment and turns its reply into a result string. pay registers a one-shot receiver
 * for the result and cancel broadcasts and shows a progress dialog. A worker thread then either
 * reports an empty argument through the listener or launches CcbNetPay with the Context cast to
 * Activity. The receiver passes the result data, or an empty string on cancel, to setResult.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.ccb.ccbnetpay.CcbNetPay;
import com.ccb.ccbnetpay.dialog.CCBProgressDialog;
import com.ccb.ccbnetpay.util.SyncMessageReminder;

import net.drarara.pay.util.PayLog;

public class CCBDragonPay extends BasePayMethod {
	public final static String action_sdk_cancel_finish_action = "sdk_cancel_finish_action";
	public final static String arg_sdk_cancel_remind = "sdkremind";
	public final static String action_ccb_pay_result = "action_ccb_pay_result";
	public final static String arg_ccb_pay_data = "arg_ccb_pay_data";

	/**
	 * Bound to the looper of the thread that builds this object; it runs the empty-argument
	 * reminder there.
	 */
	Handler mHandler = new Handler();
	
	SyncMessageReminder.OnSyncMessageReceivedListener listener = new SyncMessageReminder.OnSyncMessageReceivedListener() {
		@Override
		public void receivedMessage(int resultCode, String MessageContent) {
			// Code 1 shows the given message and code 2 the empty-argument notice; other codes do
			// nothing.
			switch (resultCode) {
			case 1:
				PayLog.log(TAG, "相关异常：" + MessageContent);

				Toast.makeText(getContext(), MessageContent, Toast.LENGTH_SHORT).show();
				return;
			case 2:
				PayLog.log(TAG, "商户url参数串为空");

				Toast.makeText(getContext(), "商户参数串不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};

	@Override
	public void pay(final String payArg) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action_ccb_pay_result);
		filter.addAction(action_sdk_cancel_finish_action);
		
		BroadcastReceiver resultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters on the first broadcast, so each pay call yields at most one result.
				context.unregisterReceiver(this);
				
				if (action_ccb_pay_result.equals(intent.getAction())) {
					String resultStr = intent.getStringExtra(arg_ccb_pay_data);
					PayLog.log(TAG, "收到龙支付结果：" + resultStr);
					
					CCBDragonPay.this.setResult(resultStr);
				} else if (action_sdk_cancel_finish_action.equals(intent.getAction())) {
					PayLog.log(TAG, "收到龙支付取消支付通知");
					String resultStr = intent.getStringExtra(arg_sdk_cancel_remind);
					PayLog.log(TAG, "收到龙支付结果：" + resultStr);
				
					PayLog.log(TAG, "取消支付，返回空字符串");
					// Cancel maps to an empty string, so the callback must read "" as a
					// cancellation.
					CCBDragonPay.this.setResult("");
				}
			}			
		};
		// From Android 13 the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(resultReceiver, filter);
		}

		PayLog.log(TAG, "注册建行龙支付结果广播接收");

		PayLog.log(TAG, "调起建行龙支付，参数：" + payArg);

		final CCBProgressDialog dialog = new CCBProgressDialog(getContext());
		if (!dialog.isShowing()) {
			dialog.showDialog();
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayLog.log(TAG, "获得商户参数串：" + payArg);
				
				// For a null or empty argument, the reminder is posted to mHandler rather than
				// created on this worker thread.
				if (payArg == null || "".equals(payArg)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							new SyncMessageReminder(2, "", listener);
						}
					});
				} else {
					PayLog.log(TAG, "调起建行支付界面");
					CcbNetPay ccbPay = new CcbNetPay((android.app.Activity)getContext(), dialog);
					ccbPay.doStartAppOrH5(payArg);
					PayLog.log(TAG, "调起建行支付界面，结束");
				}
			}
		}).start();
	}	
}
