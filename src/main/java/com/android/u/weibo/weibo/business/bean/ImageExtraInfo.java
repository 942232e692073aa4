/*
 * Holds an image's extension and type. copyByImageInfo fills both from a WbImage's image_ext and
 * image_type.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

public class ImageExtraInfo implements BaseType
{
  private String mImageExt;
  
  private int mImageType;

  public String getImageExt()
  {
    return mImageExt;
  }

  public void setImageExt(String mImageExt)
  {
    this.mImageExt = mImageExt;
  }

  public int getImageType()
  {
    return mImageType;
  }

  public void setImageType(int mImageType)
  {
    this.mImageType = mImageType;
  }
  
  /**
   * A null argument leaves both fields unchanged; otherwise both are overwritten together.
   */
  public void copyByImageInfo(WbImage curImageInfo)
  {
    if(null != curImageInfo)
    {
      mImageExt = curImageInfo.image_ext;
      
      mImageType = curImageInfo.image_type;
    }
  }

  
  
}
