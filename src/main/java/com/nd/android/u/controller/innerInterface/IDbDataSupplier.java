/*
 * Describes one message row to the database layer. It turns itself into content values for insert
 * and update and fills itself from a cursor. It also supplies the ids, search condition and type
 * id that IDbOperation uses to find rows.
 */
package com.nd.android.u.controller.innerInterface;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDbDataSupplier {
	
	/**
	 * 将自身数据解析到数据库
	 */
	ContentValues convertToContentValues();

	/**
	 * 更新数据到数据库
	 */
	ContentValues getUpdateContentValues();

	/**
	 * 从数据库解析到自身对象
	 */
	void parseFromCursor(Cursor cursor);

	/**
	 * 获取消息标识
	 */
	public abstract long getMsgId();

	/**
	 * 获取生成标识（客户端生成，用于判断本地是否已有此数据）
	 */
	String getGenerateId();

	/**
	 * 获取查询条件
	 * 
	 * @param messageType 消息发送类型
	 */
	Object getSearchCondition(int messageType);

	/**
	 * 获取消息类型标识
	 */
	Object getTypeId();
	
}
