package ims.cmd;

/**
 * 命令字中16位会根据主副有所不同，供区分
 * */
public class PublicCmd {
	
	 //订阅号消息推送类型
     public static final int SUBSCRIBE = 0xFE71;
     
     // 帐号取消订阅
     public static final int UNSUBSCRIBE = 0xFE72;
     
     // 登录确认
  	 public static final int LOGIN = 0xFE73;
  	 // 登出
  	public static final int LOGOUT = 0xFE74;
  	// 开始收消息
  	public static final int START_RECEIVE = 0xFE75;
  	
  	//发消息
  	public static final int SEND_MESSAGE = 0xFE76;

}
