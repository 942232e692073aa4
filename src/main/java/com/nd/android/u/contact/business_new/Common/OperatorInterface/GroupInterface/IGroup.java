/*
 * Declares the contract for a single group. It has read accessors for the creator, key, notice,
 * introduction, permission, managers and members, and mutators that return a boolean result. Most
 * mutators come in pairs: one form takes an extra reason string and the new value, and a matching
 * ByDB form takes only the new value. Observers register through the add and remove methods, which
 * take the same IGroupStateObserver and IGroupDataObserver types that IGroupSubject uses.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.product.android.commonInterface.contact.OapUser;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 类名称: IGroup
 * 类描述: 群组接口
 */
public interface IGroup {
	public long getCreatorID();	
	public String getGroupKey();
	public String getNotice();
	public String getIntroduction();
	public int getPermission();
    public String getPermissionDescription();
	public long getGID();
	public String getName();
	/**
	 * Managers and members are exposed as iterators, not lists, so callers can walk them but get
	 * no size or index access.
	 */
	public Iterator<OapUser> getManagerList();
	public Iterator<OapUser> getMember();
	public int getMsgNotifyType();
	public boolean isManager(long uid);
	public boolean isMember(long uid);
	public int getCatagory();
	public int getChatGroupType();
	/**
	 * 加载群数据
	 */
	public boolean loadGroup();
	/**
	 * 同步群数据
	 */
	public boolean synGroup();
	/**
	 * Unlike loadGroup and synGroup, initGroup returns nothing, so a bad JSONObject cannot be
	 * reported through a return value.
	 */
	public void initGroup(JSONObject jsonGroup);
	/**
	 * 本地设置群名称
	 * @param strName
	 */
	public boolean setNameByDb(String strName);
	public boolean setNotice(String strNotice,String strUndoReason);
	public boolean setNoticeByDB(String strNotice);
	public boolean setIntroduction(String strIntroduction,String strUndoReason);
	public boolean setIntroductionByDB(String strIntroduction);
	/**
	 * Argument order differs from its siblings: the reason comes first and the value second,
	 * whereas setNotice and setIntroduction take the value first.
	 */
	public boolean setPermission(String strUndoReason,int nPermission);
	public boolean setPermissionByDB(int nPermission);
	/**
	 * Member changes are batched: each element of the Iterator<Long> is one user ID.
	 */
	public boolean addMember(String strAddReason,Iterator<Long> members);
	public boolean addMemberByDB(Iterator<Long> members);
	public boolean delMember(String strDelReason,Iterator<Long> members);
	public boolean delMemberByDB(Iterator<Long> members);
	/**
	 * The transfer target is a single long ID, not an iterator.
	 */
	public boolean transfer(String strTransReason,long  transGid);
	public boolean transferByDB(long tansGid);	
	public boolean setMsgNotifyType(String reason,int msgNotifyType);
	public boolean setMsgNotifyTypeByDB(int msgNotifyType);
	public void addGroupStateObserver(IGroupStateObserver obsState ); 
	public void removeGroupStateObserver(IGroupStateObserver obsState ); 
	
	public void addGroupDataObserver(IGroupDataObserver obsData); 
	public void removeGroupDataObserver(IGroupDataObserver obsData);
	public void clearMsgNofifyType();
	public boolean setCatagory(int catagory);
	/**
	 * 退出群组
	 */
	public boolean quit(String reason);
	/**
	 * Takes a group ID and the member's old role as an int.
	 */
	public boolean switchMemberRole(long gid, int oldrole);
}
