package com.product.android.commonInterface.chat;

/**
 * 聊天使用的Allcommon常量
 */

public class ChatConst {
    
    //最近会话使用的聊天类型 
    public static final int CHAT_TYPE_PERSON = 0;
    //群组
    public static final int CHAT_TYPE_NORMAL_GROUP    = 1;//普通群
    /**
     * These values share one range with CHAT_TYPE_PERSON, so a new type needs a number not already
     * used.
     */
    public static final int CHAT_TYPE_DISCUSSION      = 2;//讨论组 
    public static final int CHAT_TYPE_DEPARTMENT      = 3;//部门
    public static final int CHAT_TYPE_CLASS           = 4;//班级群           
    
    //会话气泡类型
    public static final int AVATA_PORTRAIT  = 0;//用户
    /**
     * Bubble type and avatar type are separate ranges; both start at 0.
     */
    public static final int AVATA_HEAD      = 1;//群组
    
    //头像类型
    public static final int AVATA_SYSTEM = 0;//系统头像
}
