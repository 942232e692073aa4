package com.nd.android.u.controller.innerInterface;

/**
 * 消息处理
 */
public interface IMessageProccess {
	/**
	 * 接受消息
	 */
	boolean receiveMessage(boolean isOffLinePush);

	/**
	 * 发送消息
	 */
	void sendMessage();
	
	/**
	 * 消息回执
	 */
	void ackMessage();

	/**
	 * 消息回执
	 */
	void ackAllMessage();

	/**
	 * 文件上传
	 */
	boolean doUpload();
	
	/**
	 * 文件重复发送
	 */
	boolean doRepost();

	/**
	 * 文件下载
	 */
	boolean doDownload();

	/**
	 * 发送结果处理
	 * @param result
	 * @param originatorMsgId
	 */
	void notifySendResult(boolean result, long originatorMsgId);

	/**
	 * Returns the message this processor was created for.
	 */
	IMessageDisplay getDisplayMessage();

	boolean saveToDb();

	boolean deleteMessage();

	void deleteAllMessage();
}
