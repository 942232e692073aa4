package ims.cmd;

/**
 * 命令字中16位会根据主副有所不同，供区分
 * */
 public class GroupCmd {

	// 登录确认
	public static final int LOGIN = 0xFE01;
	// 登出
	public static final int LOGOUT = 0xFE02;
	// 开始收消息
	public static final int START_RECEIVE = 0xFE03;
	// 修改群信息
	public static final int MODIFY_INFO = 0xFE20;
	// 解散
	public static final int DISMISS = 0xFE21;
	// 主动退群
	public static final int QUIT = 0xFE22;
	// 申请入群
	public static final int REQUEST_JOIN = 0xFE24;

	// 增加成员
	public static final int ADD_MEMBER = 0xFE25;
	// 批准入群
	public static final int JOIN_GROUP = 0xFE26;
	// 删除成员
	public static final int DEL_MEMBER = 0xFE27;
	// 修改成员权限
	public static final int CHANGE_MEMBER_ROLE = 0xFE28;
	
	// 群聊消息
	public static final int COMMON_MESSAGE = 0xFE40;

	
}
