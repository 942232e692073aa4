/*
 * Single-method callback; the meaning of the int result is set by whoever calls it.
 */
package com.nd.android.u.tast.lottery.util;

/**
* @ClassName: LotResultDialogListener
* @Description: 抽奖结果对话框关闭时的回调
*
*/
public interface LotResultDialogListener {
	void onResult(int result);
}
