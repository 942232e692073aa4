/*
 * Serializable record with public fields and no methods. The three times are kept as strings, uid
 * as a long and mutual as an int.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

public class HiddenLoveInfo implements Serializable, BaseType {

	public long uid;
	public String nickname;
	/**
	 * 第一个时间
	 */
	public String begintime;
	/**
	 * 第二个时间
	 */
	public String begintime2;
	public int mutual;
	/**暗恋到期时间*/
	public String endtime;
}
