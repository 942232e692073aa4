/*
 * A list of SeniorInfo entries that carries the paging counts and error details as extra public
 * fields.
 */
package com.nd.android.u.contact.dataStructure;

import java.util.ArrayList;

/**
 * 一页学长列表，附带接口返回的 count、total 和出错信息。
 */
public class SeniorInfoListResult extends ArrayList<SeniorInfo> {

	private static final long serialVersionUID = 1L;

	public int count;
	public int total;
	public int errorCode;
	public String errorMsg;
}
