package com.nd.android.u.controller.innerInterface;

import java.util.List;

/**
 * 数据接口
 */
public interface IUIDataSupplier {
	/**
	 * 获取数据
	 * @param pullUpTimeMills
	 * @param limit
	 */
	List<IMessageDisplay> getData(long pullUpTimeMills, int limit);
	
	/**
	 * 获取插入位置（仅消息列表）
	 */
	long getFirstMessageId();
	
	/**
	 * 获取未读数目
	 */
	abstract int getUnreadMessageCount();
	
	/**
	 * 获取新消息数目
	 */
	abstract int getNewMessageCount();

	/**
	 * 清空未读数据
	 */
	abstract void clearUnreadCount();
	
	/**
	 * 判断是否为有效消息
	 * @param auxiliaryType
	 */
	abstract boolean isValidMessage(Object auxiliaryType);

	/**
	 * 获取数据标识
	 */
	long getId();

	/**
	 * Returns one message instance of the concrete type this supplier handles.
	 */
	IMessageDisplay getConcreteMessage();
}
