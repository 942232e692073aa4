/*
 * Serializable list of WbUserInfo entries. TopicInfo uses one to hold the users behind a rank
 * post.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class WbUserInfoList extends ArrayList<WbUserInfo> implements BaseType,
		Serializable {
	private static final long serialVersionUID = 1L;

}
