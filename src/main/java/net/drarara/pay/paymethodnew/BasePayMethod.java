/*
 * Base pay method holding the Context and result callback that subclasses use; checkUsable reports
 * SUCCESS unless overridden, and setResult passes results to the callback.
 */
package net.drarara.pay.paymethodnew;

import android.content.Context;

import net.drarara.pay.common.NCPPayResultStatus;

public abstract class BasePayMethod implements PayMethodInterface {
	protected final String TAG = this.getClass().getSimpleName();
	
	protected Context mContext;
	protected PayMehtodCallback mPayMehtodCallback;
	
	@Override
	public NCPPayResultStatus checkUsable() {
		return NCPPayResultStatus.SUCCESS;
	}

	protected Context getContext() {
		return mContext;
	}

	@Override
	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * Drops the result when no callback has been set.
	 */
	protected void setResult(String result) {
		if (mPayMehtodCallback != null) {
			mPayMehtodCallback.onResult(result);
		}
	}

	@Override
	public void setResultCallback(PayMehtodCallback callback) {
		this.mPayMehtodCallback = callback;
	}
}
