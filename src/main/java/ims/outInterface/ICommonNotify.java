/*
 * Callbacks the host implements for session-wide events: kick-off and identity expiry, session
 * values handed back (expired sid, multi-point id, SFS value), a request to log in all groups, and
 * each message's send result.
 */
package ims.outInterface;

import ims.bean.NDMessage;

/**
 * 通用与群和单聊通知接口
 * @Depiction 由接入方实现
 */
public interface ICommonNotify {

	/**
	 * 单点登录，被踢下线通知
	 * @param kickoutByNew  是否是被自身新开的终端踢下来，false表示被其他人踢下来。
	 */
	public void notifyOffline(boolean kickoutByNew);

	/**
	 * 身份过期
	 */
	public void notifyIdentityExpired(boolean kickoutByNew);
	
	public void setExpiredSid();
	
	public void setLocalMultiId(long localMultiId);
	
	public void setSFSFromLBS(String sfs);
	
	public void loginAllGroup();
	
	public void notifyMessageSendResult(NDMessage message);
	

}
