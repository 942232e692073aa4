/*
 * Immutable pair of a function name and a check flag: the constructor sets both once, and
 * afterwards they are only read.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 群功能菜单的一项：名称，isCheck 非 0 时该项带复选框
 */
public class GroupFruction {
	private String funName;
	private int isCheck;

	public GroupFruction(String funName, int isCheck) {
		this.funName = funName;
		this.isCheck = isCheck;
	}

	public String getFunName() {
		return funName;
	}

	public int getIsCheck() {
		return isCheck;
	}
}
