package com.nd.android.u.controller.factory;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.business.db.dao.ChatMessageDao_App;
import com.nd.android.u.business.db.dao.ChatMessageDao_Group;
import com.nd.android.u.business.db.dao.ChatMessageDao_Person;
import com.nd.android.u.business.db.dao.ChatMessageDao_System;
import com.nd.android.u.business.db.dao.CommonSettingConfigDao;
import com.nd.android.u.business.db.dao.QuickReplyDao;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.outInterface.IDbCreator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChatDaoFactory {

	private  QuickReplyDao mQuickReplyDao;
	private CommonSettingConfigDao mCommonSettingConfigDao;

	private  IDbOperation mUserMessageDao;
	private  IDbOperation mGroupMessageDao;
	private  IDbOperation mSystemMessageDao;
	private  IDbOperation mAppMessageDao;
	
	//对于不在基础类型的情况，可扩展
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,IDbCreator> mDbCreatorMap=new HashMap<Integer, IDbCreator>();//扩展用的数据库操作
	
	private static ChatDaoFactory instance = new ChatDaoFactory();
	
	/**
	 * 非标准消息的其他数据库操作类
	 * @param type
	 * @param dbCreator
	 */
	public void registDbCreator(int type,IDbCreator dbCreator){
		if(mDbCreatorMap.get(type)==null){
			mDbCreatorMap.put(type, dbCreator);
		}
	}
	
	public static ChatDaoFactory getInstance() {
		return instance;
	}

	private ChatDaoFactory() {

	}

	public CommonSettingConfigDao getCommonSettingConfigDao()
	{
		if(mCommonSettingConfigDao == null)
			mCommonSettingConfigDao = new CommonSettingConfigDao();
		return mCommonSettingConfigDao;
	}
	
	public QuickReplyDao getQuickReplyDao()
	{
		if(mQuickReplyDao == null)
			mQuickReplyDao = new QuickReplyDao();
		return mQuickReplyDao;
	}
	
	public IDbOperation get(int messageType) {
		IDbOperation iChatMessageDao = null;
		IDbCreator tempCreator=mDbCreatorMap.get(messageType);
		if(tempCreator!=null){
			iChatMessageDao=tempCreator.getDbOperation();
		}else{
			switch (messageType) {
			case ChatConst.LocalMessageType.PERSON:
				iChatMessageDao = getUserMessageDao();
				break;
			case ChatConst.LocalMessageType.GROUP:
				iChatMessageDao = getGroupMessageDao();
				break;
			case ChatConst.LocalMessageType.SYSTEM:
				iChatMessageDao = getSystemMessageDao();
				break;
			case ChatConst.LocalMessageType.APP:
				iChatMessageDao = getAppMessageDao();
				break;
			default:
				iChatMessageDao = null;
				break;
			}
		}
		return iChatMessageDao;
	}

	private IDbOperation getAppMessageDao() {
		if (mAppMessageDao == null)
			mAppMessageDao = new ChatMessageDao_App();
		return mAppMessageDao;
	}

	private IDbOperation getSystemMessageDao() {
		if (mSystemMessageDao == null)
			mSystemMessageDao = new ChatMessageDao_System();
		return mSystemMessageDao;
	}

	private IDbOperation getUserMessageDao() {
		if (mUserMessageDao == null)
			mUserMessageDao = new ChatMessageDao_Person();
		return mUserMessageDao;
	}

	private IDbOperation getGroupMessageDao() {
		if (mGroupMessageDao == null)
			mGroupMessageDao = new ChatMessageDao_Group();
		return mGroupMessageDao;
	}
	
	public void clear()
	{
		if(!mDbCreatorMap.isEmpty()){
			Set<Map.Entry<Integer, IDbCreator>> set=mDbCreatorMap.entrySet();
			Iterator<Map.Entry<Integer, IDbCreator>> iterator=set.iterator();
			while(iterator.hasNext()){
				Map.Entry<Integer, IDbCreator> entity=iterator.next();
				IDbCreator temp = entity.getValue();
				temp.clear();//此处清空扩展的数据库操作
			}
		}
		mQuickReplyDao = null;
		mCommonSettingConfigDao = null;
		mUserMessageDao = null;
		mGroupMessageDao = null;
		mSystemMessageDao = null;
		mAppMessageDao = null;
	}
	
	public void createTable(SQLiteDatabase db) {
		if(!mDbCreatorMap.isEmpty()){
			Set<Map.Entry<Integer, IDbCreator>> set=mDbCreatorMap.entrySet();
			Iterator<Map.Entry<Integer, IDbCreator>> iterator=set.iterator();
			while(iterator.hasNext()){
				Map.Entry<Integer, IDbCreator> entity=iterator.next();
				IDbCreator temp = entity.getValue();
				temp.createTable(db);
			}
		}
	}

	/**
	 * 交给扩展的数据库操作升级
	 * @param oldVersionCode
	 * @param db
	 */
	public void upgrade(int oldVersionCode, SQLiteDatabase db) {
		if(!mDbCreatorMap.isEmpty()){
			Set<Map.Entry<Integer, IDbCreator>> set=mDbCreatorMap.entrySet();
			Iterator<Map.Entry<Integer, IDbCreator>> iterator=set.iterator();
			while(iterator.hasNext()){
				Map.Entry<Integer, IDbCreator> entity=iterator.next();
				IDbCreator temp = entity.getValue();
				temp.upgrade(oldVersionCode, db);
			}
		}
	}
}
