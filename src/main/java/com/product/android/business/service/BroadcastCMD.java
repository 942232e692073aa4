/*
 * Holds the integer codes carried in the "cmd" extra of the app's message broadcasts.
 * SendBroadcastMsg writes them and BaseMsgBroadCastReceiver switches on them, so a code triggers a
 * handler only if the receiver has a case for it. The group message and system-message types below
 * share the same int space. One of them, 10003, is used directly as a "cmd" value. Because the
 * receiver uses these constants as case labels, any two it uses must differ in value, or the
 * switch will not compile.
 */
package com.product.android.business.service;

/**
 * 广播命令管理类
 */
public class BroadcastCMD {
	/**
	 * 消息的广播CMD编码
	 */
	public static final int CMD_9 = 9;
	public static final int CMD_16 = 16;
	public static final int CMD_17 = 17;
	public static final int CMD_31 = 31;
	public static final int CMD_32 = 32;
	public static final int CMD_33 = 33;
	public static final int CMD_38 = 38;
	public static final int CMD_39 = 39;
	public static final int CMD_40 = 40;
	public static final int CMD_48 = 48;
	public static final int CMD_49 = 49;
	public static final int CMD_50 = 50;
	public static final int CMD_51 = 51;
	public static final int CMD_53 = 53;
	public static final int CMD_66 = 66;
	public static final int CMD_67 = 67;
	public static final int CMD_71 = 71;
	public static final int CMD_72 = 72;
	public static final int CMD_89 = 89;
	public static final int CMD_117 = 117;
	public static final int CMD_119 = 119;
	public static final int CMD_500 = 500;
	public static final int CMD_498 = 498;
	public static final int CMD_499 = 499;
	public static final int CMD_501 = 501;

	/**
	 * These are written in hex, and each one from here through CMD_65346 equals the decimal number
	 * in its name: for example, 0xfe05 = 65029 and 0xff42 = 65346.
	 */
	public static final int CMD_65029 = 0xfe05;
	public static final int CMD_65025 = 0xfe01;
	public static final int CMD_65026 = 0xfe02;
	public static final int CMD_65027 = 0xfe03;
	public static final int CMD_65057 = 0xfe21;
	public static final int CMD_65056 = 0xfe20;
	public static final int CMD_65058 = 0xfe22;
	public static final int CMD_65060 = 0xfe24;
	public static final int CMD_65061 = 0xfe25;
	public static final int CMD_65062 = 0xfe26;
	public static final int CMD_65096 = 0xfe48;
	public static final int CMD_65097 = 0xfe49;
	public static final int CMD_65088 = 0xfe40;
	public static final int CMD_65089 = 0xfe41;
	public static final int CMD_65281 = 0xff01;
	public static final int CMD_65352 = 0xff48;
	public static final int CMD_65064 = 0xfe28;
	public static final int CMD_65091 = 0xfe43;
	public static final int CMD_65092 = 0xfe44;
	public static final int CMD_65094 = 0xfe46;
	public static final int CMD_65095 = 0xfe47;
	public static final int CMD_65105 = 0xfe51;
	public static final int CMD_65344 = 0xff40;
	public static final int CMD_65285 = 0xff05;
	public static final int CMD_65348 = 0xff44;
	public static final int CMD_65350 = 0xff46;
	public static final int CMD_65093 = 0xfe45;
	public static final int CMD_65360 = 0xff50;
	public static final int CMD_65346 = 0xff42;
	/**
	 * These values lie above 65535, outside the 0xfe00 to 0xffff range of the block above.
	 */
	public static final int CMD_502 = 0x101f5;
	public static final int CMD_504 = 0x101f7;
	public static final int CMD_505 = 0x101f8;
	public static final int CMD_506 = 0x101f9;
	public static final int CMD_507 = 0x101fa;
	public static final int CMD_1717 = 0x106b4;
	public static final int CMD_555 = 0x1022a;
	public static final int CMD_20480 = 20480;
	public static final int CMD_20481 = 20481;
	/**
	 * 0x14EAA = 85674; sent by sendNotifyPhoneChangeMsg and routed to handler_CMD_85674.
	 */
	public static final int CMD_85674 = 0x14EAA;
	public static final int CMD_30001 = 30001;
	public static final int CMD_12000 = 12000;
	public static final int CMD_36867 = 36867;
	public static final int CMD_36868 = 36868;
	public static final int CMD_36869 = 36869;
	public static final int CMD_36877 = 36877;
	/**
	 * Passed with the whole extras bundle to handler_CMD_49156.
	 */
	public static final int CMD_49156 = 49156;
	// 客户端内置消息CMD编码
	public static final int CMD_SHOWLEFT = 12200;
	public static final int CMD_SHOWRIGHT = 12201;
	/**
	 * CMD_SUGGEST is 3011, a different code from CMD_30011 below.
	 */
	public static final int CMD_SUGGEST = 3011;
	/**
	 * sendNotifySignChance sends the literal 30010, which equals this constant and so reaches
	 * handler_CMD_30010.
	 */
	public static final int CMD_30010 = 30010;
	public static final int CMD_36864 = 36864;
	public static final int CMD_30011 = 30011;
	/**
	 * Sent by sendNotifyIdentityExpired and routed to handler_CMD_5502.
	 */
	public static final int OAPCMD_5502 = 5502;
	/**
	 * The values 1, 2, 4, 100 and 101 match none of the codes the receiver switches on.
	 */
	public static final int GROUP_MSG_TYPE_FILE = 1;
	public static final int GROUP_MSG_TYPE_HEADLINES = 2; // 新头条
	public static final int GROUP_MSG_TYPE_SHARE_FILE = 4; // 云文件共享
	public static final int GROUP_MSG_TYPE_APP_NOTIFY = 100; // 第三方应用
	public static final int GROUP_MSG_TYPE_ORG_NOTIFY = 101; // 组织架构通知
	public static final int GROUP_SYSMSG_TYPE_GROUP_DISMISSED = 10001; // 群被解散
	public static final int GROUP_SYSMSG_TYPE_GROUP_TRANSFERED = 10002; // 群转让
	/**
	 * Used by sendGroupInfoChange and the receiver as a "cmd" value, with the bundle passed to
	 * handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED.
	 */
	public static final int GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED = 10003; // 群资料变更
	public static final int GROUP_SYSMSG_TYPE_USER_QUIT = 10004; // 用户离群
	public static final int GROUP_SYSMSG_TYPE_USER_REMOVED = 10006; // 用户被踢
	public static final int GROUP_SYSMSG_TYPE_TO_APPROVE = 10007; // 等待审批
	public static final int GROUP_SYSMSG_TYPE_APPROVED = 10008; // 同意并入群
	public static final int GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED = 10009; // 权限角色更新
	public static final int OFFLINEMSGSCOUNT = 80;
	/**
	 * The receiver has no case for 11010, so a broadcast with this code is ignored.
	 */
	public static final int CMD_GROUP_MEMBER_REFRESH = 11010; // 群成员刷新
	/**
	 * Dispatched with the full extras bundle to handler_CMD_RemoveGroup.
	 */
	public static final int CMD_REMOVE_GROUP = 11009; // 群删除
	public static final int CMD_GETAPPINFO = 11011; // 获取应用配置信息
	
	/**
	 * 0x20000 = 131072, so these five codes sit above every other code in the class; the receiver
	 * routes each to its matching handler_CMD_x2000n method.
	 */
	public static final int CMD_x20000 = 0x20000;
	public static final int CMD_x20002 = 0x20002;
	public static final int CMD_x20003 = 0x20003;
	public static final int CMD_x20004 = 0x20004;
	public static final int CMD_x20005 = 0x20005;
	
	/**
	 * The receiver has no case for 30030.
	 */
	public static final int CMD_30030 = 30030;
}
