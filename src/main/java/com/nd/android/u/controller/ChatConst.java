/*
 * Groups the chat module's constants: intent and bundle keys, message and view type codes, group
 * operation names and system message codes, receive settings, size limits and status codes. These
 * are plain compile-time values with no behaviour.
 */
package com.nd.android.u.controller;

public class ChatConst {
	
	/**
	 * String keys for extras passed between screens. The sender and the reader must use the same
	 * constant.
	 */
	public static final class KEY
	{
		public static final String APPID = "APPID";         //进入应用对话框
		public static final String APPCODE = "APPCODE";
		public static final String FID = "fid";
		public static final String GID = "gid";
		public static final String CLASSGID = "classgid";   //班级ID
		public static final String GROUPTYPE = "grouptype"; //群类型
		
		public static final String NAME = "name";
		public static final String COUNT = "count_key";
		public static final String GENERAL_ID = "generalid";
        public static final String DEPTID = "deptid";
        public static final String CLASSTYPE = "classtype";

		public static final String DESCRIPTION = "description_key";
		public static final String AUTH = "auth_key";

		public static final String UNSAVED_INPUT = "unsaved_input";
		public static final String SEARCH_KEY = "search_key";
        public static final String MESSAGE_TYPE = "MESSAGE_TYPE";        //消息类型
        public static final String REPOST_FID = "repost_fid";
        public static final String REPOST_GID = "repost_gid";
        public static final String REPOST_TYPE = "repost_type";
        public static final String REPOST_DATA = "repost_data";
        public static final String QUICKREPLY = "QUICKREPLY"; //快捷回复
        public static final String MAIN_ID = "MAIN_ID";
        public static final String SECOND_ID = "SECOND_ID";
        public static final String SHOW_STATUS = "SHOW_STATUS";
        public static final String MULTI_POINTS = "MULTI_POINTS"; 			//P2P & Group Point
        public static final String SHOW_MENU = "SHOW_MENU"; 			//当前APP是否显示APPmenu
        public static final String SHOW_POP_MESSAGE = "SHOW_POP_MESSAGE";	//是否弹出消息
        public static final String FILE_NAME = "FILE_NAME";	//文件名
        public static final String FILE_SIZE = "FILE_SIZE";	//文件大小
        public static final String SHOW_FILE_OPTION = "SHOW_FILE_OPTION";	//传输文件时打开窗口，是否显示表情和附件按钮
	}
	
	//消息类型
    public static class LocalMessageType
    {
    	public static final int PERSON = 0;  			//个人消息
    	public static final int PUBLIC_NUMBER = 5;      //公共帐号消息
    	public static final int SYSTEM = 2; 			//系统消息
    	public static final int APP = 3;    			//应用消息
    	public static final int GROUP = 1; //群组消息
    }
    
    //消息内容类型
    public static class MessageContentType
    {
    	public static final int TEXT = 0;
    	public static final int PSP_TEXT = 1;
    	public static final int PICTURE = 2;
    	public static final int AUDIO = 3;
    	public static final int VIDEO = 4;
    	public static final int COMPLEX = 5;
    	public static final int EVENT = 6;
    	public static final int MULTI_MEDIA = 7;
    	public static final int MODIFY = 8;
    	public static final int FILE = 80;
    	public static final int MULTI_PICTURE = 81;
    	public static final int OLD_AUDIO = 20480;
    	public static final int OLD_FILE = 20481;
    }
    
    //消息View的显示类型
    public static class MessageViewType
    {
    	public static final int TEXT = 0;
    	public static final int APP = 1;
    	public static final int PICTURE = 2;
    	public static final int AUDIO = 3;
    	public static final int VIDEO = 4;
    	public static final int COMPLEX = 5;
    	public static final int MULTI_MEDIA = 6;
    	public static final int FILE = 7;
    	public static final int MULTI_PICTURE = 8;
    	public static final int SYSTEM = 9;
    	public static final int NOTICE = 10;
    	/**
    	 * Declared as the total number of types. It leaves room above the highest type currently
    	 * defined.
    	 */
    	public static final int TYPE_COUNT = 20;        //类型总数
    }
    
    /**
     * Names of group operations as strings, separate from the numeric codes in GROUP_OP_TYPE.
     */
    public static class GROUP_OP{
    	public static final String MODIFY_NOTICE = "MODIFY_NOTICE";
    	public static final String ADD_MEMBER = "ADD_MEMBER";
    	public static final String DEL_MEMBER = "DEL_MEMBER";
    	public static final String TRANSFER = "TRANSFER"; //转让管理员
    	public static final String DISMISS_GROUP = "DISMISS_GROUP"; //解散群
    	public static final String QUIT_GROUP = "QUIT_GROUP"; //退群

    	public static final String FOLLOW = "FOLLOW";   //关注
    	public static final String UNFOLLOW = "UNFOLLOW";       //取消关注
    }
    
    /**
     * An inner class that is not static can still declare these fields, because they are
     * compile-time constants. The 10001 to 10009 codes match ServerMessageType in MessageConst.
     */
    public class GROUP_OP_TYPE{
    	public static final int GROUP_OPT_ADD = 0; 
    	public static final int GROUP_OPT_DEL = 1;
    	
    	
    	/** 群被解散  **/
    	public static final int GROUP_SYSMSG_TYPE_GROUP_DISMISSED_10001 = 10001;
    	/** 群管理员转让 **/
    	public static final int GROUP_SYSMSG_TYPE_GROUP_TRANSFERED_10002 = 10002;
    	/** 群信息变更  **/
    	public static final int GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED_10003 = 10003;
    	/** 用户退出群 **/
    	public static final int GROUP_SYSMSG_TYPE_USER_QUIT_10004 = 10004;
    	/** 用户被加群 **/
    	public static final int GROUP_SYSMSG_TYPE_USER_ADDED_10005 = 10005;
    	/** 用户被移除群  **/
    	public static final int GROUP_SYSMSG_TYPE_USER_REMOVED_10006 = 10006;
    	/** 入群申请 **/
    	public static final int GROUP_SYSMSG_TYPE_TO_APPROVE_10007 = 10007;
    	/** 入群申请回复  **/
    	public static final int GROUP_SYSMSG_TYPE_APPROVED_10008 = 10008;
    	/** 群权限变更 **/
    	public static final int GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED_10009 = 10009;
    }
    
    /**
     * The three receive modes for a group, from fully blocked (0) to notified (1) to received
     * without a reminder (2).
     */
    public class GROUP_RECEIVE_SETTING{
    	public static final int MASKGROUPMSG = 0;       //屏蔽消息
        public static final int RECEIVENOTIFY = 1;      //接收提醒
        public static final int RECEIVESHOW = 2;        //只接收不提醒
    }
    
    public static class REQUEST_CODE{
    	public static final int REQUEST_PHOTO_LIBRARY = 3;
    }
    
    public static class ConfigKey{
        /**
         * ChatGlobalVariable appends the user id to this key, so each account keeps its own text
         * size.
         */
        public static final String TEXT_SIZE = "TEXT_SIZE";//聊天界面消息文字大小key
    }
    public static class DB_VERSION{
    	//最近联系人表的版本号
        public static final int RECENTCONTACTRECORDTABLE_VERSION = 1;
    }
     
    public static final int BIG_SCREEN = 1000;
    public static final int CURRENT_STOP = 3;
    /** 可发送的最大消息体大小(单位:字节) **/
    public static final int MAX_MSG_LEN = 65536;
    /** 文件标识消息发送/刷新时，显示错误通知 **/
    public static final int SHOW_ERROR_NOTIFY = 1;

    public static final int RECENT_CONTACT_MAX_ITEM_COUNTS = 100;//最近联系人的最大数量
    
    /**
     * Factor between seconds and milliseconds. For example, 2 s times MILLI gives 2000 ms.
     */
    public static final int MILLI = 1000;  //用于时间比例的转换

    // 网络请求成功状态码 
    public static final int ADDSUCCESSSTATUSCODE = 201;
    // 网络请求成功状态码 
    public static final int ADDMEMBER_SUCCESS = 201;
    // 网络请求成功状态码 
    public static final int SUCCESSSTATUSCODE = 200;
    // 网络请求失败状态码 
    public static final int STATUSCODE_FAIL = 404;
    

    /**
     * 200 * 1024 * 1024 is 209,715,200. That fits in an int before the long multiply, so the value
     * is exactly 200 MiB in bytes.
     */
    public static final long UPLOAD_MAX_SIZE = 200 * 1024 * 1024 * 1l; //IM上传最大阀值，单位：byte

    public static final String SPLITTITLE = "DB30DF15-01F5-4464-B701-3026D7A24581";

    public static final int HASH_CODE_PARA_17 = 17;
    public static final int HASH_CODE_PARA_31 = 31;

    /**
     * The codes rise from 0 to 4 as the birthday moves later relative to today. -1 means there is
     * no birthday data.
     */
    public static class BIRTHDAY_TYPE {
        // 许久前生日
        public static final int BEFORE_YESTERDAY = 0;
        // 昨天生日
        public static final int YESTERDAY = 1;
        // 今天生日
        public static final int TODAY = 2;
        // 明天生日
        public static final int TOMORROW = 3;
        // 许久后生日
        public static final int AFTER_TOMORROW = 4;
        // 无生日数据
        public static final int NO_info = -1;
    }
}
