/*
 * Mutable message record that moves from callers through IMSdk into IMSPFrame. Which fields matter
 * depends on IMSCmd when sending, or on ackType when acknowledging.
 */
package ims.bean;

import ims.outInterface.IGroup;

public class NDMessage {
	public long uidFrom;// 来发者Id
	public long uidTo;// 接收者Id
	public String groupId;// 群号
	public int groupType;// 群类型
	public long msgId;// 服务端返回的消息Id
	public long multiId;
	public int ackType;// 回执服务器的操作类型
	public int IMSCmd;// 发送的IMS命令
	public int optType;// 操作类型,内容类型(图片或语音)
	public String oriMessage;// 消息内容
	public long createDate;// 请求的时间
	public boolean isSuccess = false;// 消息是否发送成功
	public boolean isPriority;// 是否是优先级高的消息
	public int iPara;// 其他为了处理方便的创建的数据，比如打开群topic有用
	/**
	 * -1 until the caller sets it; sendMessage copies it onto the frame.
	 */
	public int wseq = -1;
	public int duration;
	public String generateId;
	public String fileName;
	public long totalSize;
	public String fKey;
	public String fileOwner;
	/**
	 * For commands 65061 and 65063 this holds a long[] of user ids.
	 */
	public Object object;
	public IGroup groupInterface;
	public int messageContentType;
	public int messageType;
}
