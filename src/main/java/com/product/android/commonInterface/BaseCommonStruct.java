/*
 * Carries one cross-module call's inputs and outputs in untyped public slots. Each call id decides
 * which slots it reads and which it fills, and showError logs any return code other than success.
 */
package com.product.android.commonInterface;

import android.util.Log;

/**
 * Arguments and results of one call through CommonInterfaceManager.
 */
public class BaseCommonStruct {

	private static final String TAG = "BaseCommonStruct";

	public Object obj1;
	public Object obj2;
	public long lPara;
	public String sPara;
	public int iPara;
	public boolean bPara;

	/**
	 * Logs a call that did not return CIConst.COM_RET_OK.
	 */
	public void showError(int ret, String functionName) {
		if (ret != CIConst.COM_RET_OK) {
			Log.e(TAG, functionName + " return:" + ret);
		}
	}
}
