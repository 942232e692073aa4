/*
 * Timeline of posts kept newest first by post_time, with a total count and type constants for
 * friends, user and public timelines. Helpers locate insertion slots, map timestamps and tids to
 * posts, copy ranges and remove posts by tid. Every lookup is a linear scan from the head.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.util.ArrayList;

/**
 * 继承ArrayList，重写了一些方法和属性
 * 
 * */
public class TopicInfoList extends ArrayList<TopicInfo> implements BaseType {
  private static final long serialVersionUID = 1L;

  /**
   * 添加item时的约定常量
   * */
  public static final int ADDPOS_LESS = -1;
  public static final int ADDPOS_GREATER = -5;
  public static final int ADDPOS_CONTAINS = -9;

  public static final int TYPE_FRIENDS_TIME_LINE = 0;

  public static final int TYPE_USER = 1;

  public static final int TYPE_PUBLIC = 2;

  /**
   * 所有微博总数
   */
  public int mTotal;

  /**
   * 根据时间戳获得列表添加位置。 微博是按时间戳排序的
   * */
  public int getAddPosOfItem(TopicInfo curItem)
  {
    // With times [50, 40, 30]: 60 gives ADDPOS_LESS and goes before the head, 50 gives index 1,
    // and 35 gives index 2. The result is the first entry strictly older. 30 (equal to the tail)
    // and 20 give ADDPOS_GREATER, meaning append. An empty list gives 0.
    int tempPos = 0;
    int listSize = this.size();
    if (0 != listSize) {
      long timestamp_add = curItem.post_time;
      if (timestamp_add > this.get(0).post_time) 
      {
        tempPos = ADDPOS_LESS;
      } 
      else 
      {
        if (timestamp_add >= this.get(this.size() - 1).post_time) 
        {
          for (int i = 0; i < listSize; ++i)
          {
            TopicInfo curti = this.get(i);
            long timestamp_current = curti.post_time;
            if (timestamp_add > timestamp_current)
            {
              tempPos = i;
              break;
            }
          }
          if (tempPos == 0)
          {
            tempPos = ADDPOS_GREATER;
          }
        } 
        else 
        {
          tempPos = ADDPOS_GREATER;
        }
      }
    }
    return tempPos;
  }

  public void removeItemByID(long id) {
	// Removes only the first post with this tid and stops, since continuing the for-each after
	// remove would throw ConcurrentModificationException.
	for (TopicInfo curTopicInfo : this) {
	  if (id == curTopicInfo.tid) {
		this.remove(curTopicInfo);
		break;
	  }
	}
  }

  /**
   * 根据时间戳找微博ID
   * */
  public long getTweetIDByTimestamp(long t) {
    // Returns the tid of the first post whose time equals t exactly, else the last (oldest) post's
    // tid. On an empty list the fallback get(-1) throws IndexOutOfBoundsException.
    for (TopicInfo curTopicInfo : this)
    {
      if (curTopicInfo.post_time == t)
      {
        return curTopicInfo.tid;
      }
    }
    return this.get(this.size() - 1).tid;
  }

  public long getNewerTweetIDByTimestamp(long t) {
	// Returns the post_time, not the tid, of the first post newer than t, which is the head
	// whenever any post is newer; returns 0 if none.
	for (TopicInfo curTopicInfo : this) {
	  if (curTopicInfo.post_time > t)
		return curTopicInfo.post_time;
	}
	return 0;
  }

  public int indexOfTweet(long tid) {
	// Returns 0 when no tid matches, the same value as a match at the head.
	for (TopicInfo curTopicInfo : this) {
	  if (curTopicInfo.tid == tid)
		return this.indexOf(curTopicInfo);
	}
	return 0;
  }

  public TopicInfoList subList(int start, int to) {
    // Clamps to to the size and returns a new TopicInfoList; start beyond to still throws.
    TopicInfoList newTopicInfoList;
    if (to > this.size())
      to = this.size();
    newTopicInfoList = new TopicInfoList();
    newTopicInfoList.addAll(super.subList(start, to));
    return newTopicInfoList;
  }

  public long getSinaID(long oid) {
    // Returns the weibo_tid of the post with this tid, or 0 when none matches.
    for (TopicInfo curTopicInfo : this)
    {
      if (curTopicInfo.tid == oid)
      {
        return curTopicInfo.weibo_tid;
      }
    }
    return 0;
  }

  public boolean isOnlySina(long oid) {
	// Returns false when no post has this tid.
	for (TopicInfo curTopicInfo : this) {
	  if (curTopicInfo.tid == oid)
		return curTopicInfo.isOnlySina;
	}
	return false;
  }

  /**
   * 根据微博ID删除
   * */
  public void deleteById(long sid, TopicInfo orcTweetInNd) {
	// Same first-match removal as removeItemByID.
	for (TopicInfo curTopicInfo : this) {
	  if (curTopicInfo.tid == sid) {
		this.remove(curTopicInfo);
		break;
	  }
	}
  }

}
