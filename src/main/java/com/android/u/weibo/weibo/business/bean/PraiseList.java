/*
 * List of Praise records that adds only the BaseType marker to ArrayList.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

public class PraiseList extends ArrayList<Praise> implements BaseType
{
  private static final long serialVersionUID = -3717488647266152725L;

}
