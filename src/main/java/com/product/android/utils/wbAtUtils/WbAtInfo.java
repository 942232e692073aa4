/*
 * Holds a mentioned user's id and name; the name starts empty.
 */
package com.product.android.utils.wbAtUtils;

public class WbAtInfo {
	//at人的id
	public long atUid;
	//at人的名称
	public String atName = "";
}
