/*
 * Integer command codes for one-to-one traffic, held as plain constants with no behavior; the last
 * three, 0xCA to 0xCC, reuse the same values as the session constants in PersonNotifyCmd.
 */
package ims.cmd;

/**
 * 命令字中16位会根据主副有所不同，供区分
 * */
public class PersonCmd {

	/**
	 * get无离线消息
	 */
	public static final int START_RECEIVE_SYSTEM_MSG = 0x8011;

	public static final int GET_LOGIN_POINT = 0x900E;

	// 确认客户端登录
	public static final int SUB_LOGIN_STATE = 0x9003;

	// 好友头像改变
	public static final int SELF_AVATAR_CHANGED = 0x753B;

	public static final int NORMAL_MESSAGE = 0x20; // 普通消息

	public static final int FILE_MESSAGE = 0x5000; // 文件消息

	public static final int ACK_SYSTEM_MSG = 0x8013; // set离线消息

	public static final int MESSAGE_SOURCE = 0xCA; // 发起一个新会话
	public static final int PROFESSOR_START = 0xCB; // 教授发起互动
	public static final int PROFESSOR_FINISH = 0xCC; // 互动结束

}
