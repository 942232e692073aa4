/*
 * Declares operations over BlackListPerson entries: setting one or a list, adding with a boolean
 * result, checking a uid against an entity id, reading the list whole, per UID or by page and page
 * size, and removing one, a list, by id, or all.
 */
package com.nd.android.u.contact.dao;

import com.product.android.commonInterface.contact.BlackListPerson;

import java.util.ArrayList;

public interface OapBlackListDao {
	void setBlackListPerson(BlackListPerson person);	//设置黑名单人数据
	void setBlackList(ArrayList<BlackListPerson> list);	//黑名单列表
	boolean addBlackList(ArrayList<BlackListPerson> arrBlackListPerson);
	boolean addBlackListPerson(BlackListPerson plistPerson);
	boolean checkUidIsBlackList(long dwUid,long	EntityId);	//判断人是否是黑名单
	ArrayList<BlackListPerson> getBlackList();	//获取黑名单列表
	boolean deleteBlackListPerson(long dwEntityId);	//从黑名单中剔除某人
	boolean deleteBlackListPersonByID(long muid);
	void clearBlackList();	//删除所有人的黑名单
	void deleteBlackList( ArrayList<BlackListPerson> plstData);	//去掉这个黑名单
	void deleteBlackListPerson( BlackListPerson plstData);	//去掉这个黑名单
	ArrayList<BlackListPerson> getBlackList(long UID);
	ArrayList<BlackListPerson> getBlackList(long UID, int page, int pagesize);
}
