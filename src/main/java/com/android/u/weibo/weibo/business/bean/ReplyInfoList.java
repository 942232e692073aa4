/*
 * Comment list for one post, kept newest first by post_time, carrying the post id, a total and a
 * new-message count. Helpers find an insertion slot by time, look comments up by rid, copy a range
 * into a new list of this type and remove by rid.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

public class ReplyInfoList extends ArrayList<ReplyInfo> implements BaseType {
  public static final long serialVersionUID = 1L;

  /**
   * 评论所属的微博ID
   */
  public long TweetID;

  /**
   * 所有评论总数
   */
  public int mTotal;

  /**
   * 消息增长数
   */
  public int mNewCount;

  /**
   * 添加item时的约定常量
   * */
  public static final int ADDPOS_LESS = -1;
  public static final int ADDPOS_GREATER = -5;
  public static final int ADDPOS_CONTAINS = -9;

  public void setTweetID(long TweetID) {
	this.TweetID = TweetID;
  }

  /**
   * 根据时间戳找评论ID
   * */
  public long getTweetIDByTimestamp(long t) {
	// Returns the rid of the first comment posted at or before t, which is the newest such comment
	// given newest-first order; returns 0 if none.
	for (ReplyInfo curReplyInfo : this) {
	  if (curReplyInfo.post_time <= t)
		return curReplyInfo.rid;
	}
	return 0;
  }

  /**
   * Returns 0 when no rid matches, the same value as a match at the head.
   */
  public int indexOfTweet(long tid) {
	for (ReplyInfo curReplyInfo : this) {
	  if (curReplyInfo.rid == tid)
		return this.indexOf(curReplyInfo);
	}
	return 0;
  }

  public void setNewCount(int newCount) {
	this.mNewCount = newCount;
  }

  public int getNewCount() {
	return this.mNewCount;
  }

  @Override
  public ReplyInfoList subList(int start, int to) {
	// Clamps to to the size so an overlong end is allowed, but start beyond to still throws. The
	// result is a new list, so later changes to either list don't alter the other's membership.
	ReplyInfoList newPraiseUserList;
	if (to > this.size())
	  to = this.size();
	newPraiseUserList = new ReplyInfoList();
	newPraiseUserList.addAll(super.subList(start, to));
	return newPraiseUserList;
  }

  /**
   * 根据时间戳获得列表添加位置。 点评还是根据时间来排序
   * */
  public int getAddPosOfItem(ReplyInfo curItem) {
	// Same rule as PraisorList by post_time: a newer-than-head item gives ADDPOS_LESS, otherwise
	// the index of the first older comment. No older comment gives ADDPOS_GREATER, and an empty
	// list gives 0.
	int tempPos = 0;
	int listSize = this.size();
	if (0 != listSize) {
	  if (curItem.post_time > this.get(0).post_time) {
		tempPos = ADDPOS_LESS;
	  } else {
		if (curItem.post_time >= this.get(this.size() - 1).post_time) {
		  for (int i = 0; i < listSize; ++i) {
			ReplyInfo curti = this.get(i);
			if (curItem.post_time > curti.post_time) {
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

  /**
   * 根据评论ID删除
   * */
  public void deleteById(long sid, ReplyInfo orcCommentInNd) {
	// Removes only the first comment with that rid and leaves the loop at once; continuing the
	// for-each after remove would throw ConcurrentModificationException.
	for (ReplyInfo curReplyInfo : this) {
	  if (curReplyInfo.rid == sid) {
		this.remove(curReplyInfo);
		break;
	  }
	}
  }
}
