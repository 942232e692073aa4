/*
 * List of RecommendInfo entries that adds only the BaseType marker to ArrayList.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

public class RecommendInfoList extends ArrayList<RecommendInfo> implements BaseType {

  private static final long serialVersionUID = 1L;

}
