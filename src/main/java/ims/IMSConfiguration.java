/*
 * Holds the IMS layer's command codes and settings. These cover friend, group, offline,
 * multipoint-ack and internal command numbers that CallPlatformIImpl wraps in frames, group
 * message and system-event type ids, and timer and retry values for heartbeat and drop-line
 * checks. Every field is a final compile-time constant, inlined by its users, except
 * USEMULTIPOINT. Several names carry a number that differs from the value, so only the value
 * counts.
 */
package ims;

public class IMSConfiguration {
	
	/**重登陆*/
	public final static int TICKETLOGIN = 1;
	
	/**主动登陆（IMS）*/
	public final static int GETNONELOGIN = 5;
	
	/**
	 * TICKETLOGIN, GETNONELOGIN and KEEPALIVESKIP repeat IMConst's values 1, 5 and 6 in separate
	 * fields, so changing one copy leaves the other as it was.
	 */
	public static final int KEEPALIVESKIP = 6;
	
	/**
	 * Not final, so it can change at run time and is read each time rather than inlined. It starts
	 * at 1, the same value IMConst gives MULTI_POINT_DESC_WEB.
	 */
	public static int USEMULTIPOINT = 1;   	  // 多点登录
	
	/**好友接口 */
	/**自身改变状态,签名*/
	public static final int CMD_31 = 31;
	/**好友状态请求*/
	public static final int CMD_33 = 33;
	/**好友状态应答*/
	public static final int CMD_38 = 38;
	/**好友状态应答*/
	public static final int CMD_39 = 39;
	/**同步签名*/
	public static final int CMD_40 = 40;
	/**用户操作*/
	public final static int CMD_50 = 50;
	/**搜索好友*/
	public final static int CMD_SUGGEST = 3011;
	
	
	/**群组接口 */
	/**发送群消息*/
	public final static int SEND_GROUP_MESSAGE = 65088;
	/**创建群*/
	public final static int CMD_16 = 16;
	/**创建群应答*/
	public final static int CMD_17 = 17;
	/**更新群成员*/
	public final static int CMD_48 = 48;
	/**获取群通知*/
	public final static int CMD_49 = 49;
	/**机构部门操作*/
	public final static int CMD_51 = 51;
	/**删除群*/
	public final static int CMD_53 = 53;
	/**群号码更换*/
	public final static int CMD_66 = 66;
	public final static int CMD_67 = 67;
	/**取群信息*/
	public final static int CMD_89 = 89;
	/**删除群应答，发送群消息变成对群用户操作*/
	public final static int CMD_123 = 123;
	/**获取群成员信息*/
	public final static int CMD_49156 = 49156;
	/**通过SP通知到客户端*/
	public final static int CMD_65092 = 65092;
	/**群用户应答消息*/
	public final static int CMD_65089 = 65089;
	/**群用户应答消息*/
	public final static int CMD_65105 = 65105;
	/**群用户应答消息（系统消息）*/
	public final static int CMD_65091 = 65091;
	/**群用户应答消息（私聊）*/
	public final static int CMD_65093 = 65093;
	/**群用户应答消息（私聊系统消息）*/
	public final static int CMD_65095 = 65095;
	/**群播漫游检测*/
	public final static int CMD_65281 = 65281;
	/**获取离线群消息*/
	public final static int CMD_65097 = 65097;
	/**获取群消息*/
	public final static int CMD_65029 = 65029;
	/**群操作LOGOUT*/
	public final static int CMD_65346 = 65346;
	/**群操作LOGIN*/
	public final static int CMD_65344 = 65344;
	/**退出群组应答 */
	public final static int CMD_65350 = 65350;
	/**解散群组应答 */
	public final static int CMD_65352 = 65352;
	/**创建群组应答*/
	public final static int CMD_65096 = IMSConfiguration.GROUPDIVIDE + 71;
	/**通知客户端更新群成员*/
	public final static int CMD_65360 = 65360;
	/**转发量设置通知标志位*/
	public final static int CMD_85674 = 85674;

	/**群播送批准机构消息*/
	public static final int CMD_65348 = 65348;
	/** 转发量应答用户发送的消息 **/
	public final static int CMD_65144 = 65144;
	/** 转发量应答业务发送的消息 **/
	public final static int CMD_65143 = 65143;
	public final static int CMD_65285 = 65285;
	public final static int CMD_12000 = 12000;
	
	/** 
	 * 消息通知类型.
	 */
	/** 文本消息	*/
	public static final int GROUP_MSG_TYPE_TEXT = 0;
	/** 文件消息 */
	public static final int GROUP_MSG_TYPE_FILE = 1; 
	/** 群新闻 (点击之后跳转网页) */
	public static final int GROUP_MSG_TYPE_HEADLINES = 2;
	/** 共享文件 */
	public static final int GROUP_MSG_TYPE_SHARE_FILE = 0x004;

	/** 服务器消息
	 * 应用通知 */
	public static final int GROUP_MSG_TYPE_APP_NOTIFY =  0x064;
	/** 组织架构通知                                                                               */
	public static final int GROUP_MSG_TYPE_ORG_NOTIFY =  0x065;
	/** XML消息.业务处理, 非系统消息*/
	public static final int GROUP_MSG_TYPE_XML_NOTIFY =  0x066;

	/**
	 * CMD_65096 above is GROUPDIVIDE + 71 = 65025 + 71 = 65096. Because it is declared earlier, it
	 * must reach this field through the qualified name IMSConfiguration.GROUPDIVIDE, which Java
	 * allows as a forward reference.
	 */
	public final static int GROUPDIVIDE = 65025;
	/**
	 * Together with the event types below, the group system-message ids run from 10001 to 10009
	 * without gaps, so any new id must not reuse one of these.
	 */
	public static final int GROUP_SYSMSG_TYPE_TO_APPROVE =  10007;	                              
	public static final int GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED =  10009;	                              
	public static final int GROUP_SYSMSG_TYPE_APPROVED =  10008;
	/**获取群成员信息*/
	public final static int CMD_501 = 501;
	/**获取群信息*/
	public final static int CMD_499 = 499;
	/**发送群消息*/
	public final static int CMD_500 = 500;
	/**搜索群*/
	public final static int CMD_498 = 498;
	/**
	 * 群事件消息类型ID.
	 *  ****/
	/** 群被管理员删除      */
	public static final int GROUP_SYSMSG_TYPE_GROUP_DISMISSED =  10001;
	/** 群被转让-管理员变更 */
	public static final int GROUP_SYSMSG_TYPE_GROUP_TRANSFERED =  10002;
	/** 群相关信息变更 */
	public static final int GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED =  10003;
	/** 数据类型 String 内容是 退出用户的uid */
	public static final int GROUP_SYSMSG_TYPE_USER_QUIT =  10004;
	/**数据类型 String int 内容是 新加入用户的uid */
	public static final int GROUP_SYSMSG_TYPE_USER_ADDED =  10005;	  
	/**被管理员踢出*/
	public static final int GROUP_SYSMSG_TYPE_USER_REMOVED =  10006;
	
	/**
	 * Values built with * 1000 are milliseconds, matching their notes: 67000 is 67 seconds and
	 * 300000 is 5 minutes.
	 */
	public static final int IMS_ALARMDELAYTIME = 67 * 1000;    	// 延迟唤醒67秒
	public static final int IMS_ALARMHEARTTIME = 5 * 60 * 1000; // 延迟唤醒5分钟
	public static final int IMS_DELAYTIME = 78 * 1000;     // 轮询间隔
	/**
	 * Unlike the millisecond values around it, 180 matches its 3-minute note only as seconds.
	 */
	public static final int IMS_HEARTTIME = 180;         // 3分钟
	public static final int IMS_MSGOUTTIME = 61 ;       //  监听服务器超时时间
	/**
	 * This is a count of attempts, not a time.
	 */
	public static final int IMS_NOACKWORKTIME = 5;        // 无应答工作次数
	/**
	 * 20 * 1000 = 20000 ms, while IMS_HEARTOUTTIME below is a bare 20.
	 */
	public static final int IMS_WAITECOMOUTTIME = 20 * 1000; //消息发送超时时间
	public static final int IMS_HEARTOUTTIME = 20; // 心跳超时时间
	public static final int IMS_RECONNECTWAITTIME = 1 * 1000;  //连接线程的等待时间

	
	/**
	 * The counts here, CHECKHEARTBEAT_COUNT, LOSELINE_CHECKQUEUE and NOACK_HEARTBEAT_COUNT, sit
	 * beside plain-number times whose 60 and 2 carry no * 1000.
	 */
	public static final int CHECKHEARTBEAT_COUNT = 2;         //连接的 WRITE线程检测心跳次数
	public static final int LOSELINE_TESTTIME = 60; // java层掉线检测时间
	public static final int LOSELINE_CHECKQUEUE = 5;// java层掉线检测时收不到服务器回复的次数
	public static final int LOSELINE_HEARTTIME = 60; // 发送心跳信息间隔
	public static final int NETEXCEP_TESTTIME = 2;// 断网检测时间
	public static final int NOACK_HEARTBEAT_COUNT = 3; // 发送心跳或其他消息无回复，次数自动掉线

	public static final int OAPCMD_5502 = 5502;    // oap扫描
	/**
	 * 131072 is hex 0x20000. CMD_x20002 to CMD_x20005 below likewise equal 0x20002 to 0x20005,
	 * which is 131074 to 131077.
	 */
	public final static int CMD_x20000 = 131072;   //上传应用索引
	/**
	 * 11009 to 11011 form a block of consecutive codes.
	 */
	public final static int CMD_GROUP_MEMBER_REFRESH = 11010; 
	public final static int CMD_REMOVE_GROUP = 11009; 
	public final static int CMD_GETAPPINFO = 11011; 
	public static final int CMD_x20002 = 131074;   //主动获取应用列表
	public static final int CMD_x20003 = 131075;   //得到应用详细信息
	public static final int CMD_x20004 = 131076;   //安装收费应用
	public static final int CMD_x20005 = 131077;   //主动获取AppID应用列表
	
	// 心跳检测
	public final static int CMD_1717 = 67252;
	/**
	 * CallPlatformIImpl.wy_logout_cb sends this code at high priority.
	 */
	public final static int CMD_9 = 9;
	/**
	 * 发送离线消息
	 */
	public final static int CMD_117 = 117;
	/**
	 * 获取离线消息列表
	 */
	public final static int CMD_119 = 119;
	/**
	 * 收到离线消息后应答(单条)
	 */
	public final static int CMD_30030 = 30030;
	/**
	 * 收到离线消息后应答(所有消息)
	 */
	public final static int CMD_30001 = 30001;
	/**
	 * 个人语音消息
	 */
	public final static int PERSON_AUDIO_MESSAGE_20480 = 20480;
	/**
	 * 个人文件消息
	 */
	public final static int PERSON_FILE_MESSAGE_20481 = 20481;
	
	public final static int CMD_36864 = 36864;
	public final static int CMD_36867 = 36867;
	public final static int CMD_36868 = 36868;
	/**
	 * 消息tid之前的所有消息都收到了
	 */
	public final static int CMD_36869 = 36869;
	
	/**
	 * 消息已经收到
	 */
	public final static int CMD_36877 = 36877;
	
	/**
	 * 设置通知
	 */
	public final static int CMD_30010 = 30010;
	
	/**
	 * 个人属性
	 */
	public final static int CMD_71 = 71;
	
	/**
	 * 个人属性应答
	 */
	public final static int CMD_72 = 72;
	
	/**
	 * 内部命令，不走服务器
	 */
	public final static int CMD_502 = 66037;
	
	/**
	 * Each internal code equals its name's number plus 65535: 504 + 65535 = 66039, and likewise
	 * CMD_502 is 66037, CMD_555 is 66090 and CMD_1717 is 67252.
	 */
	public final static int CMD_504 = 66039;
	/**
	 * In CallPlatformIImpl, notifyException queues CMD_505, netWorkUnAvailable queues CMD_506,
	 * netWorkAvailable queues CMD_507 and notifyLogout queues CMD_555.
	 */
	public final static int CMD_505= 66040;
	public final static int CMD_506 = 66041;
	public final static int CMD_507= 66042;
	public final static int CMD_555 = 66090;
	
	/**
	 * im服务端心跳检测定时器
	 */
	public final static int CHECKMSG_SCHEDULETIME = 5;
	
	/**
	 * 群播点赞消息
	 */
	public final static int CMD_65094 = 65094;
}
