/*
 * Callbacks the host implements for one-to-one chat and presence. They cover incoming text, file,
 * audio and system messages, online and multi-point login status, kick-off of another terminal,
 * unread counts and files relayed from the user's other terminals, and signature and avatar
 * changes.
 */
package ims.outInterface;

import ims.bean.NDMessage;

/**
 * 单聊消息通知接口
 * @Depiction 由接入方实现
 */
public interface IPersonMessageNotify {

	/**
	 * 接收到文字消息
	 * @param textMessage 文字消息
	 */
	public void receiveTextMessage(NDMessage textMessage);

	/**
	 * 接收到文件消息
	 * @param message 文件消息
	 */
	public void receiveFileMessage(NDMessage message);

	/**
	 * 接收到语音消息
	 * @param audioMessage 语音消息
	 */
	public void receiveAudioMessage(NDMessage audioMessage);

	/**
	 * 通知多点登录的终端下线
	 */
	public void notifyMultptOffline(long target);

	/**
	 * 显示在线状态改变的通知
	 * @param uid 在线状态改变的用户Uid
	 */
	public void showOnlineStatus(long uid, int status, String typeud);

	/**
	 * 显示多点登录状态
	 * */
	public void showMultiLoginStatus(long my_UID, int[] multiuidArray);
	
	/**
	 * 身份传递--未读数
	 * @param textMessage
	 */
	public void receiveOtherPointMessage(NDMessage textMessage);
	
	/**
	 * 身份传递--文件
	 * @param fileMessage
	 */
	public void notifyOtherPointReceiveFile(NDMessage fileMessage);
	
	/**
	 * 通知修改个性签名
	 * @param uid
	 * @param status
	 */
	public void notifySignatureChanged(long uid,String status);
	
	public void notifySysavaterChanged(long uid,int monitor);
	
	/**
	 * 接收到系统离线消息
	 */
	public void receiveSystemMessage(NDMessage message);
	
}
