/*
 * Reads numbers and length-prefixed UTF-8 strings from one byte array through two separate
 * cursors: index for the main stream and childindex for nested reads. Call setSrc first. Each
 * getter reads at its cursor and moves it forward by 8, 4, 2 or 1 bytes. When a string length is
 * too big or runs past the end, the string readers return an empty string and move the cursor. The
 * one shared instance keeps src and both cursors from one caller to the next.
 */
package ims.utils;

import java.io.UnsupportedEncodingException;

public class ParseCmdUtil
{
  private static ParseCmdUtil _instance = null;
  private int index = 0;

  /**
   * Changed only by the child methods and setChildindex, so setSrc leaves it as it was.
   */
  private int childindex = 0;

  private byte[] src;

  private ParseCmdUtil()
  {
  }

  public static ParseCmdUtil getInstance()
  {
    if (_instance == null)
    {
      _instance = new ParseCmdUtil();
    }

    return _instance;
  }

  public long getLong()
  {
    long value = DataNarrow.bytesToLong(src, index);
    index = index + 8;
    return value;
  }

  public int getInt()
  {
    int value = DataNarrow.bytesToInt(src, index);
    index = index + 4;
    return value;
  }

  public int getShort()
  {
    int value = DataNarrow.bytesToShort(src, index);
    index = index + 2;
    return value;
  }

  public int getByte()
  {
    int value = DataNarrow.bytesToByte(src, index);
    index = index + 1;
    return value;
  }

  public String getString()
  {
    String value = null;
    // The length is the two-byte field read by getShort, and index has already moved past it.
    int strlen = getShort();
    // A length above 65,536 gives an empty string and skips index forward by that length without
    // reading.
    if(strlen > 64  * 1024)
    {
      value = "";
      index = index + strlen;
      IMLogUtils.e("IM", "String out range exception");
    }
    else if (isOutOfRange(index, strlen))
    {
      // A string that would run past src gives an empty string and leaves index at src.length.
      value = "";
      index = src.length;
      IMLogUtils.e("IM", "String out range exception");
    }
    else
    {
      try
      {
        value = new String(src, index, strlen, "utf-8");
        index = index + strlen;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return value;
  }

  /**
   * Has the same guards as getString(), but the caller gives the length, so no prefix is read.
   */
  public String getString(int strlen)
  {
    String value = null;
    if(strlen > 64 * 1024)
    {
      value = "";
      index = index + strlen;
      IMLogUtils.e("IM", "String out range exception");
    }
    else if (isOutOfRange(index, strlen))
    {
      value = "";
      index = src.length;
      IMLogUtils.e("IM", "String out range exception");
    }
    else
    {
      try
      {
        value = new String(src, index, strlen, "utf-8");
        index = index + strlen;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return value;
  }

  private boolean isOutOfRange(int offset, int strlen)
  {
    // For example, with src length 10 and offset 6, a strlen of 5 gives 6 > 5 and is out of range,
    // while a strlen of 4 fits exactly.
    return strlen < 0 || offset < 0 || offset > src.length - strlen;
  }

  public void setSrc(byte[] src)
  {
    this.index = 0;
    this.src = src;
  }

  public void moveIndex(int pos)
  {
    this.index = this.index + pos;
  }

  public void moveChildIndex(int pos)
  {
    this.childindex = this.childindex + pos;
  }

  public long getChildLong()
  {
    long value = DataNarrow.bytesToLong(src, childindex);
    childindex = childindex + 8;
    return value;
  }

  public int getChildInt()
  {
    int value = DataNarrow.bytesToInt(src, childindex);
    childindex = childindex + 4;
    return value;
  }

  public int getChildShort()
  {
    int value = DataNarrow.bytesToShort(src, childindex);
    childindex = childindex + 2;
    return value;
  }

  /**
   * Reads src directly, so the value is the signed byte, from -128 to 127.
   */
  public int getChildByte()
  {
    int value = src[childindex];
    childindex = childindex + 1;
    return value;
  }
  public String getChildString()
  {
    String value = null;
    int strlen = getChildShort();
    if(strlen > 64 * 1024)
    {
      value = "";
      childindex = childindex + strlen;
      IMLogUtils.e("IM", "String out range exception");
    }
    else if (isOutOfRange(childindex, strlen))
    {
      value = "";
      childindex = src.length;
      IMLogUtils.e("IM", "String out range exception");
    }
    else
    {
      try
      {
        value = new String(src, childindex, strlen, "utf-8");
        childindex = childindex + strlen;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return value;
  }
  public String getChildString(int strlen)
  {
    String value = null;
    if(strlen > 64 * 1024)
    {
      value = "";
      childindex = childindex + strlen;
      IMLogUtils.e("IM", "String out range exception");
    }
    else if (isOutOfRange(childindex, strlen))
    {
      value = "";
      childindex = src.length;
      IMLogUtils.e("IM", "String out range exception");
    }
    else
    {
      try
      {
        value = new String(src, childindex, strlen, "utf-8");
        childindex = childindex + strlen;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return value;
  }
  
  public void setChildindex(int sunindex) {
    childindex = sunindex;
  }
  
  /**
   * Starts the child cursor at the main cursor's current position.
   */
  public void setChildindex() {
    childindex = index;
  }
}
