/*
 * Defines the command codes that PersonMessageParser.parseMessage switches on to choose a parser
 * for each incoming person-level message. Some of these values are also stored on delivered
 * messages, as CMD_32786_BROADCAST is in messageContentType and CMD_20481_AUDIO is as the msg_cmd
 * of cached offline items.
 */
package ims.messageParser;

public class PersonMessageCmd {
	
	public final static int CMD_31_ONLINE_MESSAGE=31; //在线消息
	public final static int CMD_32_MESSAGE_FEEDBACK=32;//发送后得到的反馈
	public final static int CMD_39_VIEW_FRIEND_STATUS=39; //查看好友状态
	public final static int CMD_51_FRIEND_STATUS_CHANGED=51; //好友状态改变通知
	public final static int CMD_53_FRIEND_LOGIN_POINT_CHANGED=53; //好友多点登录发生改变通知
	public final static int CMD_71_RECENT_CONTACT_LIST=71; //最近联系人列表
	public final static int CMD_72_RECENT_CONTACT_DELETE=72; //删除最近联系人
	public final static int CMD_119_OFFLINE_MESSAGE=119; //离线消息
	/**
	 * Written in hex: 0x5000 is 20480 and 0x5001 is 20481, matching the names.
	 */
	public final static int CMD_20480_AUDIO_FEEDBACK=0x5000;  //音频信息反馈
	public final static int CMD_20481_AUDIO=0x5001;  //音频信息
	public final static int CMD_30010_FRIEND_SIGNATURE_CHANGED=30010; //好友个性签名改变
	public final static int CMD_30011_MY_PORTRAIT_CHANGED=30011;  //系统头像改变
	public final static int CMD_36868_OTHER_POINT=36868;	 //接受另一点登陆者发过来的消息。
	public final static int CMD_32786_BROADCAST=32786;  //广播消息
	public final static int CMD_36878_POINT_LIST=36878;  // 返回UID的各个多点登录点的IP地址和状态
	public final static int CMD_36870_MULTPOINTOFFLINE=36870;  // 收到该指令，代表其他登录点已经下线
}
