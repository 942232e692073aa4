package com.product.android.commonInterface;

/**
 * A module's handler of the calls other modules make to it through CommonInterfaceManager.
 */
public interface ICommonInterObserver {
	/**
	 * Handles call id with its arguments and results in param; returns a CIConst.COM_RET_* code.
	 */
	int onCommonInterModelProc(int id, BaseCommonStruct param);
}
