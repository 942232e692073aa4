/*
 * Integer command codes for group messaging, each named with its decimal value and kind, for use
 * when reading or matching message commands.
 */
package ims.messageParser;

public class GroupMessageCmd {

	/**
	 * The number in each name is the decimal form of its hex value, e.g. 0xFE01 = 254*256 + 1 =
	 * 65025, so change both together.
	 */
	public final static int  CMD_65025_GROUP_LOGIN_FEEDBACK = 0xFE01;
	public final static int  CMD_65027_GROUP_RECEIVING_FEEDBACK = 0xFE03;
	
	
	// 群管理
	public final static int  CMD_65056_GROUP_MODIFY_INFO = 0xFE20;
	public final static int  CMD_65057_GROUP_DISMISS_FEEDBACK = 0xFE21;
	public final static int  CMD_65058_GROUP_QUIT_FEEDBACK = 0xFE22;
	public final static int  CMD_65060_GROUP_JOIN = 0xFE24;
	public final static int  CMD_65061_GROUP_ADD_MEMBER = 0xFE25;
	public final static int  CMD_65063_GROUP_REMOVE_MEMBER = 0xFE27;
	public final static int  CMD_65064_GROUP_CHANGE_MEMBER_RLOE_FEEDBACK = 0xFE28;
	
	// 主动发送消息回应
	public final static int  CMD_65088_GROUP_MSG_FEEDBACK = 0xFE40;

	// 在线状态
	public final static int  CMD_65139_GROUP_PSP_LOGIN_FEEDBACK = 0xFE73;
	public final static int  CMD_65141_GROUP_PSP_RECEIVING_FEEDBACK = 0xFE75;
	
	
	// 普通消息
	public final static int  CMD_65281_GROUP_ALIVE_CHECK = 0xFF01;
	public final static int  CMD_65285_GROUP_MEMBER_STATUS_CHANGED = 0xFF05;
	public final static int  CMD_65344_GROUP_MSG = 0xFF40;
	public final static int  CMD_65346_GROUP_SYSMSG = 0xFF42;
	public final static int  CMD_65348_GROUP_PRIVMSG = 0xFF44;
	public final static int  CMD_65350_GROUP_PRIVSYSMSG = 0xFF46;
	public final static int  CMD_65352_GROUP_NOTIFY = 0xFF48;
	/**
	 * 0xFF50 = 65360, the highest code defined here.
	 */
	public final static int  CMD_65360_GROUP_OUSIDER_MSG = 0xFF50;
	
}
