/*
 * List of Tally records that adds only the BaseType marker to ArrayList.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

public class TallyList extends ArrayList<Tally> implements BaseType {
  private static final long serialVersionUID = 7480529433553235678L;
}
