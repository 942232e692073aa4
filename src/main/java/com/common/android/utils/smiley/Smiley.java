/*
 * Holds one smiley's data, plus constants for smiley sizes and for the markers placed around a
 * smiley in text. The chat and weibo styles use different start and end markers.
 */
package com.common.android.utils.smiley;

public class Smiley
{
    public static final int SIZE_STANDARD = 32;
    public static final int SIZE_CAT = 84;
    // diffrent header type
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_WEIBO = 1;
    public static final int SIZE_TEXT = 16;
    public static final int SIZE_ORI = 0;

    // diffrent format of smiley
    public static final String IMGSTART = "&<img>";
    public static final String WEIBO_IMGSTART = "[";

    public static final String IMGEND = "<img>&";
    public static final String WEIBO_IMGEND = "]";
    public static final int ADDLEN = 5;

    public static int MAX_SMILE_STR_LENGTH = 4;
    
    
    public static int MAX_SMILE_LENGTH = 16;
    public static int MAX_SEND_MSG_LENGTH = 592;

    /**
     * 获得消息输入框或者图文混排输出表情图片前面的前面的字符串
     * 
     * @param type
     *            TYPE_CHAT ： im生太使用输入框和输出框使用； TYPE_WEIBO ：微博使用输入框和输出框使用
     * @return
     */
    public static String getStartString(int type)
    {
        // Only TYPE_CHAT gets the chat marker; every other type value, not just TYPE_WEIBO, gets
        // the weibo one.
        if (type == TYPE_CHAT)
        {
            return Smiley.IMGSTART;
        }
        else
        {
            return Smiley.WEIBO_IMGSTART;
        }
    }

    /**
     * 获得消息输入框或者图文混排输出表情图片后面的字符串
     * 
     * @param type
     *            TYPE_CHAT ： im生太使用输入框和输出框使用； TYPE_WEIBO ：微博使用输入框和输出框使用
     * @return
     */
    public static String getEndString(int type)
    {
        // Chooses the same way as getStartString, so a start and end marker for the same type
        // always come from one style.
        if (type == TYPE_CHAT)
        {
            return Smiley.IMGEND;
        }
        else
        {
            return Smiley.WEIBO_IMGEND;
        }
    }

    /**
     * 表情Id
     */
    public int id;

    /**
     * 表情unicode编码
     */
    public int unicode;

    /**
     * 表情utf-8代码
     */
    public String utf8Code;

    public String tip;

    public String shortCut;  // like 呵呵，嘿嘿

    /**
     * SmileyAdapter passes name to Smileyhelper.setSmiley to load the image.
     */
    public String name;
    
    public String gifName;
    
    /**
     * Stored in the history table's time column, by which the history is listed newest first.
     */
    public long lastUsedTime;

    public String path;
}
