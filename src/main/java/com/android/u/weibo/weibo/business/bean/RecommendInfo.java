/*
 * Pairs a recommended WbUserInfo with an int commonFriend value.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

public class RecommendInfo implements BaseType {
    public WbUserInfo userInfo;
    public int commonFriend;
}
