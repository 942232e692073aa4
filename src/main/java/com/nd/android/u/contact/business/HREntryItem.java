/*
 * Plain holder whose public fields are set and read directly, with no checks.
 */
package com.nd.android.u.contact.business;

import java.util.ArrayList;

/**
 * 照片墙里“照片识人”入口这一项：显示的名称、部门名与头像uid
 */
public class HREntryItem {
	public String userNameStr;
	public String depNameStr;
	public ArrayList<Long> uids;
}
