/*
 * Serializable profile summary: uids, fans, topics and idols counts, the latest post and its tid,
 * nickname and follow state.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

/**
 * 用户和话题页面信息
 * 
 * */
public class UserPageInfo implements BaseType, Serializable {
  private static final long serialVersionUID = -6039636992522135663L;
  public long uid;
  public long weibo_uid;
  public int fans;
  public int topics;
  public int idols;
  public boolean is_following;
  public String latest_topic;
  public long latest_tid;
  public String nickName;

  /**
   * Only 1 sets is_following; any other value clears it.
   */
  public void setFollowing(int isf) {
	if (isf == 1) {
	  this.is_following = true;
	} else {
	  this.is_following = false;
	}
  }

}
