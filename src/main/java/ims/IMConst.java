/*
 * Holds constants shared by the IM layer: a message length cap, login and multipoint handling
 * modes, a keep-alive action string, a startup status code, and nested groups of ack types and
 * file content types. The ack types are distinct negatives from -2 to -10, plus ACKDEFAULT 0 and
 * ACK_SYSTEM_MESSAGE 32787.
 */
package ims;

public class IMConst {
	/**
	 * 64 * 1024 = 65536. As a compile-time constant it is inlined into its users, which must be
	 * rebuilt if it changes.
	 */
	public static final int MAX_MSG_LEN = 64 * 1024;
	
	/** 票据登陆登录 */
	public static final int TICKETLOGIN = 1;
	
	/** 主动登陆（IMS） */
	public static final int GETNONELOGIN = 5;
	
	/**
	 * Has the same value as IMSConfiguration.KEEPALIVESKIP but is a separate field.
	 */
	public static final int KEEPALIVESKIP = 6;
	
	/** 离线处理方式		*/
	public static final int MULTI_POINT_DESC_OFFLINE = 0;
	/** WEB方式处理		*/
	public static final int MULTI_POINT_DESC_WEB = 1;
	/** PC方式处理		*/
	public static final int MULTI_POINT_DESC_PC = 2;
	/** 手机方式处理		*/
	public static final int MULTI_POINT_DESC_MOBILE = 3;
	
	/** 使用多点登录的方式，默认使用WEB登录 	*/
	public static final int USEMULTIPOINT = MULTI_POINT_DESC_WEB;
	/**
	 * This is a compile-time String constant, so any code matching on it must use the exact same
	 * text.
	 */
	public static final String ACTION_KEEPALIVE = "com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE";
	
	
	/**
	 * IM服务启动成功状态码
	 * */
	public static final int SUCCESSSTATUSCODE = 200;
	
	
	/**
	 * 消息处理是的一些类型
	 */
	public static class MessageAckType {
		/** 普通消息 **/
		public static final int ACKDEFAULT = 0;
		/** 应用消息 **/
		public static final int ACKAPPMSGTPYE = -3;
		/** 系统消息 **/
		public static final int ACK_SYSTEM_MESSAGE = 32787;
		/** 离线消息后 **/
		public static final int ACKOFFLINEMSGTPYE = -2;
		/** 外组消息后 **/
		public static final int ACKOUTGROUPMSGTPYE = -5;
		/** 私聊消息 **/
		public static final int ACKPRIVMSGTYPE = -7;
		/** PSP推送GROUP结果 **/
		public static final int ACKPSPGROUPACKTPTY = -10;
		/** PSP推送单个用户结果 **/
		public static final int ACKPSPUSERACKTPTY = -9;
		/** 名片消息 **/
		public static final int MYCONTACTNOACKTPTY = -8;
		/** 无须应答的群消息 **/
		public static final int NOACKGROUPMSGTPYE = -6;
		/** 系统群消息*/
		public static final int ACKSYSGROUPMSGTPYE = -4;
	}
	
	/**
	 * 消息内容类型
	 * */
	public static class FileMessageType{
		/**
		 * 文件消息
		 * */
		public static final int FILE = 2;
		
		/**
		 * 音频文件消息
		 * */
		public static final int AUDIO = 3;
	}
	
}
