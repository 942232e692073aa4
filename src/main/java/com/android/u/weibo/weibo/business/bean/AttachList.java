/*
 * Serializable list of Attach records that adds only the BaseType marker to ArrayList.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachList extends ArrayList<Attach> implements BaseType, Serializable
{

  private static final long serialVersionUID = 1L;

}
