/*
 * Stores the order-query inputs in fields, then starts a background thread that reads them to
 * check payment status; each call overwrites them.
 */
package net.drarara.pay.paymethod.status;

import android.content.Context;

public class PayStatusChecker 
{
	private final String tag = "PayResult";
	
	Context context;
	String businessNo;
	String appId;
	String accCode;
	boolean isH5;

	public final void startCheck(Context context, String businessNo, String appId, String accCode, boolean isH5)
	{
		this.context = context;
		this.businessNo = businessNo;
		this.appId = appId;
		this.accCode = accCode;
		this.isH5 = isH5;
		new StatusCheckThread(this).start();
	}
}
