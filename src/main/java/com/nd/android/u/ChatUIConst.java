/*
 * Holds the int codes and string keys the chat UI shares: notify and refresh codes at top level,
 * and three nested groups for local profile changes, personal dynamic message types and
 * dynamic-message field keys.
 */
package com.nd.android.u;

/**
 * 聊天界面需要使用的类型常量在此定义
 */
public class ChatUIConst {
	//定义系统的通知类型
	public static final int COMMON_NOTITY_TYPE = 1000;
	
	
	/**
	 * String key whose value is the literal forward_type.
	 */
	public static final String REFWD_TYPE = "forward_type";
	
	// 强制刷新最近联系人界面
	public static final int FORCE_DISPLAY_RECENT_CONTACT_FRG = 2001;
	// 更新最近联系人的未读消息数。
	public static final int UPDATE_RECT_CACT_UNREAD_MSG_COUNT = 2002;
	
	
	/**
	 * Codes 1 to 4 plus 3001 for local profile change events.
	 */
	public class PspLocalMsgType{
		public static final int PSP_CHAGE_INFO = 1;
		public static final int PSP_CHAGE_AVAR = 2;
		public static final int PSP_CHAGE_LOGOUT = 3;
		public static final int PSP_CHAGE_MENU = 4;
		public static final int PSP_CHAGE_INFO_IN_INFO_ACTIVITY = 3001;
	}
	
	
	/**
	 * Personal dynamic types start at 20001, apart from the 1000 and 2001 to 2002 codes above.
	 */
	public class PersonDMsgType{
		public static final int SIGNATURE = 20001;//个性签名
		public static final int MICROBLOG = 20002;//微博信息
		public static final int PHOTO = 20003;//相册
		public static final int NEW_FRIEND = 20004;//新朋友
	}
	
	/**
	 * Keys for the fields of a dynamic message.
	 */
	public class DynMsgKey{
		public static final String FRIEND_NAME = "friendName";//微动态好友
		public static final String CONTENT = "content";//微动态内容
		public static final String TIME = "time";//当前时间
		public static final String JSONBODY = "jsonbody";
		public static final String IMAGES = "images";//图片组
		public static final String PATH = "path";//图片地址
		public static final String IMG_URL_PREFIX = "imagepre";//图片地址前缀
		public static final String GROUP_NAME = "gname";
		
	}
}
