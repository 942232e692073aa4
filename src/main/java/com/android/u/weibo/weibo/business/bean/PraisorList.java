/*
 * List of Praisor entries kept newest first by praise_time, with a lookup by user uid and a search
 * for where a new entry fits. mTotal carries a separate total count.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

public class PraisorList extends ArrayList<Praisor> implements BaseType {
	private static final long serialVersionUID = -3717488647266152725L;
  
  /**
   * 添加item时的约定常量
   * */
  public static final int ADDPOS_LESS = -1;
  public static final int ADDPOS_GREATER = -5;
  public static final int ADDPOS_CONTAINS = -9;
  
  /**
   * Compares uids by value; a null argument throws on unboxing, and every entry needs a non-null
   * user.
   */
  public boolean isItemExist(Long uid) {
	for (Praisor puser : this) {
	  if (puser.user.uid == uid.longValue())
		return true;
	}
	return false;
  }
  
  /**
   * 点赞还是根据时间来排序
   * */
  public int getAddPosOfItem(Praisor curItem) {
	// With times [50, 40, 30]: 60 gives ADDPOS_LESS (newer than the head), 35 gives index 2 (the
	// first older entry), 20 gives ADDPOS_GREATER. A time equal to the tail (30) finds nothing
	// older and also gives ADDPOS_GREATER. An empty list gives 0.
	int tempPos = 0;
	int listSize = this.size();
	if (0 != listSize) {
	  if (curItem.praise_time > this.get(0).praise_time) {
		tempPos = ADDPOS_LESS;
	  } else {
		if (curItem.praise_time >= this.get(this.size() - 1).praise_time) {
		  for (int i = 0; i < listSize; ++i) {
			Praisor curti = this.get(i);
			if (curItem.praise_time > curti.praise_time) {
			  tempPos = i;
			  break;
			}
		  }
		  if (tempPos == 0)
			tempPos = ADDPOS_GREATER;
		} else
		  tempPos = ADDPOS_GREATER;
	  }
	}
	return tempPos;
  }
  
  public int mTotal;
  
}
