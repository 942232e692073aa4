/*
 * One like event: its id, the liking user, the time, a read flag and the topic that was liked.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;
import com.product.android.commonInterface.weibo.WbUserInfo;

/**
 * 点赞对象
 */
public class Praise implements BaseType
{
  public long id;

  public WbUserInfo mUser;

  /**
   * 点赞动作时间
   */
  public long praise_time;

  public boolean mIsRead;

  public TopicInfo mTopic;
  
  /**
   * Starts unread with no user attached.
   */
  public Praise()
  {
    mUser = null;
    mIsRead = false;
  }

}
