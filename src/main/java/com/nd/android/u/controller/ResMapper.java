package com.nd.android.u.controller;

/**
 * IM 图片映射索引类，指定IM中图片资源的id
 */
public enum ResMapper {

	/**
	 * All fields start at 0, so each id must be assigned before any image is looked up; until then
	 * every icon resolves to resource id 0.
	 */
	INSTANCE;
	public int NOTI_ICON = 0;				//status bar notification 图标
	public int NOTI_BREEDING = 0;			//status bar notification 正在接收或发送消息显示的图表
	public int NOTI_REMAIN_MSG = 0;			//status bar notification 待接收或待发送的消息通知图表
	
	public int MSG_AUDIO = 0;				//IM消息中语音消息默认头像
	public int MSG_IMG = 0;					//IM消息中图片消息默认头像
	public int MSG_VIDEO = 0;				//IM消息中视频消息默认头像
	public int MSG_FILE = 0;				//IM消息中文件消息默认头像
	public int MSG_APP = 0;					//IM消息中分享应用消息默认头像

	public int MSG_BROADCAST = 0;			//IM消息中广播消息默认头像
	public int MSG_SYSTEM = 0;				//IM消息中系统消息默认头像
	public int APP_NAME = 0;				//IM功能名称显示的图标
	public int OP_RESEND = 0;				//IM消息发送失败时显示的重新发送图标
	public int OP_CANCEL = 0;				//IM消息正在发送时显示的取消发送图标
	public int OP_PC_RECEIVED_FILE = 0;		//IM界面中PC端发送文件的默认头像
	public int GROUP_DISMISS = 0;			//IM界面的群聊天中群被解散的默认图片
	public int GROUP_KICKED = 0;			//IM界面的群聊天中登录人被踢出群的默认图片
	public int GROUP_MEMBER_QUIT = 0;		//IM界面的群聊天中有成员退出群聊的默认图片
	public int GROUP_SELF_QUIT = 0;			//IM界面的群聊天中登录人退出群聊的默认图片
}
