/*
 * One user who liked a post: record id, the post's tid, the user and the like time.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

public class Praisor implements BaseType
{
  public long id;

  public long tid;

  public WbUserInfo user;
  
  public long praise_time;
}
