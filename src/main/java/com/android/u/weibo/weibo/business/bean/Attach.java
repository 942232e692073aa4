/*
 * Serializable record of one file attached to a post: its URL, name, size, download value and id.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

public class Attach implements BaseType, Serializable
{

  private static final long serialVersionUID = 1L;

  public String attach_url;

  public String attach_name;

  public long attach_size;

  public int attach_download;

  public long id;

  public Attach()
  {

  }
}
