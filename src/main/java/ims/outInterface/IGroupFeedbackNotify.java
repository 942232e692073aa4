/*
 * Callbacks the host implements for the results of group operations. Quit, login, transfer,
 * dismissal and start of message reception each report the gid, a protocol status and the group
 * type, while member and notice changes report an int group id.
 */
package ims.outInterface;

/**
 * 群反馈通知接口
 * @Depiction 由接入方实现
 */
public interface IGroupFeedbackNotify {
	
	/**
	 * 主动退出群通知
	 * @param status 通讯协议状态码
	 * @param gid 退出的群Gid
	 */
	public void quitGroup(String gid,int status,int groupType);//IMS返回status=200表示退群OK，否则参考http协议状态码
	
	/**
	 * 登录群通知
	 * @param status 通讯协议状态码
	 * @param gid 登录的群gid
	 */
	public void groupLoginFeedbak(String gid,int status,int groupType);//IMS返回status=200表示登录成功，否则参考http协议状态码
	
	/**
	 * 群移交通知
	 * @param status 通讯协议状态码
	 * @param gid 被移交成功的群Gid
	 * @param groupType 群类型
	 */
	public void groupTransf(String gid,int status,int groupType);//IMS返回status=200表示移交群OK，否则参考http协议状态码

	/**
	 * 群解散通知
	 * @param status 通信协议状态码
	 * @param gid 被解散的群Gid
	 * @param groupType 群类型
	 */
	public void groupDismiss(String gid,int status,int groupType);//IMS返回status=200表示解散群OK，否则参考http协议状态码

	/**
	 * 开始接收消息反馈通知
	 * @param status 通信协议状态码
	 * @param gid 登录的群gid
	 */
	public void groupReceiveMsgFeedbak(String gid,int status,int groupType);
	
	/**
	 * Member callbacks identify the group by int id and the member by an int target, not by the
	 * String gid used above.
	 */
	public void addGroupMemmber(int groupID,int target);
	
	public void deleteGroupMemmber(int groupID,int target);
	
	public void modGroupNotice(int groupID,int status);

}
