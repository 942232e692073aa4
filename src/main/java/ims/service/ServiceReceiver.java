/*
 * Receives the keep-alive alarm and boot completion. The keep-alive action sends an IMS heartbeat.
 * Boot completion starts ReceiveMessageService when isNeedRestartService agrees, passing on the
 * action and any extras.
 */
package ims.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ims.utils.IMSUtils;

/**
 *Alarm  广播接收器 
 */
public class ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if ("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE".equals(intent.getAction())) {
				IMSUtils.sendIMSheart();
			} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ) {
				if (IMSUtils.isNeedRestartService(context)) {
					// 通过传递过来的参数跟我想要启动的类，实例化了一个Intent：
					Intent iStartor = new Intent(context, ReceiveMessageService.class);
					// 设置Intent的Action属性
					iStartor.setAction(intent.getAction());

					// Extras are copied only when present.
					if (intent.getExtras() != null) {
						// 获取传递过来Bundle(意图)的内容：
						iStartor.putExtras(intent.getExtras());
					}
					// 启动服务
					context.startService(iStartor);
				}
			}
		}
	}

}
