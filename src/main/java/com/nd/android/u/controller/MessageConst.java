/*
 * Groups constants for chat notification events, login and online states, group types, database
 * operation codes, message states and server message type codes. MessageState also has two helpers
 * that sort a state into failed or succeeded.
 */
package com.nd.android.u.controller;

public class MessageConst {
    /**
     * Event codes from 17 to 31, one number for each kind of chat notification.
     */
    public static class ChatNotify{
        public  static final int SUB_PSP = 17;    //订阅问答
        public static final  int UNSUB_PSP = 18;  //退订问答
        public static final  int INIT_PSP =19 ;    //问答的初始化
        public static final  int SHOW_LIFT_FLOWER = 20;
        public static final  int SHOW_LIFT_CAKE = 21;
        public static final  int SHOW_FLOWER_WIDGET = 22;
        public static final  int SHOW_SMILEY = 23;
        
        public static final  int FRIENT_ONLINE_STATUS = 24;//好友在线状态通知
        public static final  int MULTI_LOGIN_STATUS = 25;//单点登录状态

        public static final  int PSP_SHOW_DEL = 26; //问答类型的消息删除
        public static final  int REFRESH_PIC  = 27; // 刷新图片
        
        public static final  int GET_USER_NAME  = 28; // 获得用户姓名
        
        public static final  int GROUP_DEL  = 29; // 群被删除
        public static final  int UNREAD_MESSAGE_COUNT_CHANGED  = 30; // 用户未读消息数变化
        public static final  int FRIENT_MULITPT_OFFLINE  = 31; // 好友多点掉线
    }
    
    public static class MultiLoginStatus{
		public static final int OFFLINE = -1;
		
		public static final int PC = 0;
        public static final int MOBILE = 0;
        public static final int PC_MOBILE = 0;
    }
    
	public static class DbOperationType{
		public static final int OP_INSERT = 0;
		public static final int OP_UPDATE = 1;
	}
    
    /**
     * Numeric group type codes. PUBLIC_NUMBER 40 lets public-account messages travel as group
     * messages.
     */
    public static class GroupType
    {
        public static final int NORMAL = 0;
        public static final int DISCUSSION = 2;

        public static final int CLASS = 10;             //班级群组
        public static final int DEPARTMENT = 10;        //部门群组
        public static final int UNIT = 20;              //单位群组
        
        public static final int PUBLIC_NUMBER = 40;     //公共帐号消息(比较特殊,作为群消息发到界面)
    }
    
    // 多点数据库操作
    public static class DbOperationCmd {
        /** 更改拓展标志 */
        public static final int UPDATE_EXTRAFLAG = 0;
        /** 根据busssID获取 */
        public static final int GET_BY_BUSSID = 1;         
        /** 根据fkey检查  */
        public static final int CHECK_BY_FKEY = 2;
    }
    
	/**
	 * Presence codes. 0 is offline, and each higher value is a different online state.
	 */
	public static class OnlineStatus{
		public static final int STATUS_OFFLINE = 0;
		public static final int STATUS_ONLINE = 1;
		public static final int STATUS_AWAY = 2;
		public static final int STATUS_INVISIBLE = 3;//不可见
		public static final int STATUS_BUSY = 4;
	}

	public static class RecentContactOperation
	{
		public static final int INSERT = 0;
		public static final int UPDATE = 1;
		public static final int DELETE = 2;
		public static final int DELETE_ALL = 3;
	}
    
	/**
	 * The codes are not in lifecycle order: SENDING is 1 while SEND_SUCCESS is 0. RECEIVED and
	 * SEND_NEW are negative.
	 */
	public static class MessageState
	{
		public static final int SENDING = 1;          //发送中
		
		public static final int SEND_SUCCESS = 0;     //发送成功		
		public static final int SEND_FAIL = 2;        //发送失败
		
		public static final int UPLOADING = 3;        //上传中
		
		public static final int UPLOAD_FAIL = 4;      //上传失败
		
		public static final int DOWNLOADING = 6;      //下载中
		public static final int DOWNLOAD_SUCCESS = 7; // 下载成功
		
		public static final int DOWNLOAD_FAIL = 8;    //下载失败
		
		public static final int PROGRESSED = 9;       //处理中
		public static final int DELETED = 10;         //已删除
		public static final int DELETEDALL = 11;      //已删除对应到界面的所有记录
		
		public static final int RECEIVED = -1;        //已接收
		
		public static final int SEND_NEW = -2;        //新建发送状态的消息对象
		public static final int GIF_DECODE_SUCCESS = 15;        //gif解码成功
		
		public static final int PLAYING = 16;        	//多媒体(录音、视频)正在播放
		
		public static final int COMMON_STATE_CHANGED = 99;        //消息的公共状态发生改变
		public static final int ERP_UPDATE = 22;        //ERP审批
		
		/**
		 * Covers only the send, upload and download failures. For example, isFailed(4) is true and
		 * isFailed(3) is false.
		 */
		public static boolean isFailed(int state)
		{
			return state == SEND_FAIL || state == UPLOAD_FAIL || state == DOWNLOAD_FAIL;
		}
		
		/**
		 * RECEIVED (-1) also counts as success. An in-progress state such as SENDING (1) is
		 * neither failed nor successful.
		 */
		public static boolean isSuccess(int state)
		{
			return state == SEND_SUCCESS || state == DOWNLOAD_SUCCESS || state == RECEIVED;
		}
	}

	public static class MessageCommonState
	{
		public static final int UNDO = 0;             //未处理
		public static final int DONE = 1;               //已处理
	}
	
	public static final int FLOWER_AUDIO = 88;    //送花使用的speechType

    /**
     * The app code string and the numeric app id are kept side by side for the same app.
     */
    public static class ValidAppId
	{
		public static final String CODE_JM = "1301";
		public static final int APP_JM = 35;
	}
    
    //系统消息类型
    public static class ServerMessageType
    {
        public static final int MSG_AUDIO = 20480; // for audio message
        public static final int MSG_VIDEO = 0x234; // video message.
        public static final int MSG_FILE = 20481; //离线文件
        
    	/**
    	 * FIRST (10000) and LAST (10010) sit just outside the group system codes 10001 to 10009,
    	 * so a code strictly between them is a group system message.
    	 */
    	public static final int GROUP_SYSMSG_FIRST = 10000;//群内系统消息type 开始
        /** 群被解散  **/
        public static final int GROUP_SYSMSG_TYPE_GROUP_DISMISSED = 10001;
        /** 群管理员转让 **/
        public static final int GROUP_SYSMSG_TYPE_GROUP_TRANSFERED = 10002;
        /** 群信息变更  **/
        public static final int GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED = 10003;
        /** 用户退出群 **/
        public static final int GROUP_SYSMSG_TYPE_USER_QUIT = 10004;
        /** 用户被加群 **/
        public static final int GROUP_SYSMSG_TYPE_USER_ADDED = 10005;
        /** 用户被移除群  **/
        public static final int GROUP_SYSMSG_TYPE_USER_REMOVED = 10006;
        /** 入群申请 **/
        public static final int GROUP_SYSMSG_TYPE_TO_APPROVE = 10007;
        /** 入群申请回复  **/
        public static final int GROUP_SYSMSG_TYPE_APPROVED = 10008;
        /** 群权限变更 **/
        public static final int GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED = 10009;
    	public static final int GROUP_SYSMSG_LAST = 10010;//群内系统消息type 结束
    	
        public static final int MSG_200 = 200;
        public static final int MSG_APP_JSON = 100;
        public static final int MSG_APP_XML = 101;
        public static final int MSG_GROUP_APP_XML = 102;
        public static final int MSG_ADDED = 0x04;
    }
}
