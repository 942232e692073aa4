/*
 * Wraps the original post a forward refers to, alongside an int exists value.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

public class RootTopic implements BaseType {
  public TopicInfo topic;

  public int exists;
}
