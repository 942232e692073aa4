package com.nd.android.u.controller.innerInterface;

import android.content.Context;
import android.widget.ImageView;

import ims.bean.NDMessage;

import java.util.ArrayList;

/**
 * A chat message as the UI sees it. It also gives access to its database, processing and
 * file-transfer helpers.
 */
public interface IMessageDisplay {
	/**
	 * 点击消息列表菜单
	 * 
	 * @param activity
	 */
	void onItemClick(Context activity);
	
	/**
	 * 判断是否传入auxiliaryType类型
	 * @param auxiliaryType
	 */
	abstract boolean isValidMessage(Object auxiliaryType);

	/**
	 * 设置ACK类型
	 * @param type 类型
	 */
	public abstract void setAckType(int type);
	/**
	 * 是否需要保存到数据库
	 */
	public abstract boolean isNeedSaveDb();
	
	/**
	 * Used as the key and data carrier for every IDbOperation call on this message.
	 */
	IDbDataSupplier getDbOperationSupport();

	/**
	 * 获取IMessageProccess
	 */
	IMessageProccess getProccessInterface();

	/**
	 * 获取IShareFileOperationSupport
	 */
	IShareFileDataSupplier getIShareFileOperation();
	
	/**
	 * 获取消息内容类型
	 */
	int getMessageContentType();

	/**
	 * 设置消息内容类型
	 */
	void setMessageContentType(int contentType);
	
	/**
	 * 获取Display数据
	 */
	ArrayList<Object> getDisplayDatas();
	
	/**
	 * 获取消息原始数据
	 */
	String getOriMessage();

	public abstract void setOriMessage(String oriMessage);

	/**
	 * 获取IMS消息体数据
	 */
	NDMessage getMessageData();

	/**
	 * 获取IMS消息ID
	 */
	long getMsgId();

	/**
	 * A msgId of 0 means no id has been assigned yet; saveToDb then generates one.
	 */
	public abstract void setMsgId(long g);

	/**
	 * 获取消息类型标识
	 */
	Object getTypeId();

	public abstract void setTypeId(Object typeId);

	public abstract void setUrl(String url);

	/**
	 * 是否已读
	 */
	abstract boolean isRead();

	/**
	 * 是否为自己发出的消息
	 */
	boolean isFromSelf();

	public abstract void setExtraflag(int g);

	public abstract void setFromUid(long l);

	public abstract void setToUid(long uidTo);

	public abstract void setCreateDate(long time);

	public abstract void showNotify();

	/**
	 * 删除消息列表项，主要用户删除后更新消息列表
	 */
	public abstract void updateRecentContactItem(int operation);

	/**
	 * 设置消息为已读
	 */
	public abstract void setIsRead(int state, boolean notify);

	public abstract void repost();

	public abstract void resend();

	/**
	 * Sets the transfer state and notifies listeners. BaseImsMessage uses 1 for sending and 2 for
	 * send failed, 3 and 4 for upload started and failed, and 6 and 8 for download started and
	 * failed.
	 */
	public abstract void setExtraflagAndNotify(int currentState);

	/**
	 * 获取消息格式类型
	 */
	public abstract int getMessageType();

	/**
	 * 设置当前状态
	 * @param progress
	 */
	public abstract void setCurrent(int progress);

	/**
	 * 校验传输状态标志
	 */
	public abstract void checkExtraFlag(boolean exist);

	/**
	 * 设置媒体动画时间
	 * @param duration
	 */
	public abstract void setDuration(int duration);

	public abstract void setMultiId(long groupMultiId);

	/**
	 * 判断是否为子消息
	 */
	public abstract boolean isChild();

	public abstract void setVoiceJson(String jobject);

	/**
	 * 设置文件服务器信息
	 * @param jsonOb
	 */
	public abstract void setFkey(String jsonOb);

	public abstract void setFilePath(String string);

	public abstract void setFileName(String string);

	public abstract void setTotalSize(long currentSize);

	/**
	 * 设置时间
	 * @param time
	 * @return time
	 */
	long setTimeString(long time);

	/**
	 * 设置默认信息，如content type\create date\format flag\call back \state etc.
	 * @param id
	 */
	abstract void setDefaultValue(long id);

	/**
	 * 是否需要处理附件数据，一般用于获取本地文件以及传递文件id
	 */
	public abstract boolean prepareMessage();

	/**
	 * 设置Display的数据
	 * @param content
	 */
	public abstract void setDisPlayContent(String content);

	/**
	 * 获取缩略图URL
	 */
	public abstract String getThumbnailUrl();

	/**
	 * 获取缩略图路径
	 */
	public abstract String getThumbnailPath();

	/**
	 * 获取URL
	 */
	public abstract String getUrl();

	/**
	 * 获取文件路径
	 */
	public abstract String getPath();

	/**
	 * 获取传输状态
	 */
	public abstract int getExtraFlag();

	/**
	 * 计算消息历史时间戳判断
	 */
	public abstract void computeDate();

	/**
	 * 获取多媒体文件名字
	 */
	public abstract String getFileName();

	public abstract long getFileSize();
	
	public abstract void send(boolean save);

	public abstract void setGenerateId(String generateId);

	public abstract String getGenerateId();

	public abstract long getCreateDate();

	/**
	 * 显示发送者头像
	 * @param view 消息列表项头像控件
	 * @param isOwner 是否为自己发出去的消息
	 */
	public abstract void displayPortrait(ImageView view, boolean isOwner);

	/**
	 * 点击头像事件
	 * @param isOwner 是否为自己
	 * @param context 
	 */
	public abstract void clickPortrait(boolean isOwner, Context context);

	/**
	 * 媒体消息进度
	 */
	String getProgress();

	/**
	 * 显示内容
	 */
	String getDisplayContent();

	/**
	 * 获取当前信息，如当前文件发送或拉取值等
	 */
	int getCurrent();

	/**
	 * 获取显示信息的时间
	 */
	String getTimeString();

	/**
	 * 判断是否下载文件
	 */
	boolean doDownload();

	/**
	 * 获取文件的错误信息，用于判断当前的传输错误类型
	 */
	String getErrorMsg();

	/**
	 * 获取显示数据的类型，用于划分显示的布局
	 */
	int getViewType();

	/**
	 * 获取媒体动画时间
	 */
	int getDuration();
}
