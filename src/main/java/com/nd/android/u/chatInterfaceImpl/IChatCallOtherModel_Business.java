/*
 * Contract that the user module implements so the chat module can read user, group and session
 * data and pass group events back. It covers three kinds of calls: lookups (names, signatures,
 * member ids, group details, shared-file category), notify and result callbacks, and session
 * control (sid, expiry, offline). In this document the chat side reaches the implementation
 * through ChatInterfaceImpl.INSTANCE.chatCallOtherModel, and the group-file uploader calls
 * getOapUid and getShareFileCategory. Group ids are typed differently across methods (long, int or
 * String), so callers must convert per method.
 */
package com.nd.android.u.chatInterfaceImpl;

import android.content.Context;

import ims.outInterface.IGroup;

import java.util.ArrayList;

/**
 * @functional 用户模块给聊天模块提供的统一的通信接口
 */
public interface IChatCallOtherModel_Business {
	/**
	 * 退群或者解散群通知
	 * @param groupId
	 */
	public void groupMsgQuit(long groupId,long oapUid,int messageType);

	/**
	 * 获取群成员id
	 * @param groupId
	 * @return ArrayList<Long>  
	 */
	public ArrayList<Long> getGroupMemberIds(long groupId);
	
	public String getUserName(long unitId);

	public String getUserSignature(long unitid);
	/**
	 * @param isNeedCallBackDetailInfo 是否从服务器下载用户信息
	 * @return
	 */
	public String getSid(boolean isNeedCallBackDetailInfo);
	/**
	 * 重置服务器以禁止,客户端登录
	 */
	public void setExpiredSid();
	/**
	 * 通知tab changed 身份标识过期
	 * @param isExpired
	 */
	public void notifyIdentityExpired(boolean isExpired);
	
	public void notifySignatureChanged(long uid, String signatureMsg);

	public void notifyOffline(boolean isConflictLogin);

	public int getSysAvatarId(long oapUid);

	/**
	 * Pairs with getSysAvatarId; the image id passed here is in the same form that getter returns.
	 */
	public void notifySysavaterChanged(long oapUid, int imageid);

	public boolean checkUidIsMyFolling(Context context, long unitid);

	public boolean checkUidIsBlackList(long unitid);
	
	
	/**
	 * group_id is a String here, while lookups such as getLocalGroupName take a long gid.
	 */
	public void groupChangeInfo(String group_id,int avatarId,String groupName);

	/**
	 * Unlike most methods, this one takes the group id as an int.
	 */
	public void updateReceiveGroupMsg(int groupId, int state);
	/**
	 * 班级解散通知
	 * @param group_id
	 */
	public void groupDismessed(long group_id,int state);
	/**
	 * 获取指定id的unit对象
	 */
	public void getOapUserInBackgroundThread(long unitid);
	
	public String groupAuthUpdate(String group_id,long memb_id,int oper);	
	/**
	 * @param group_id
	 * @param memb_id
	 * @param function_type 变化类型 0表示成员数目，虚拟成员变化 1为修改权限，
	 * @param oper
	 */
	public String groupUpdateMember(String group_id,long memb_id,long from_id,int function_type,int oper);	

	public void joinGroup(String group_id,int group_type,int msg_enable);
	/**
	 * 接收群消息
	 * @return int  
	 */
	public int getReceivegroupmsg();
	/**
	 * 组织架构改变
	 */
	public void depMemberChangeNotifi();
	
	/**
	 * 群创建成功通知
	 */
	public void agreeToAddGroup(long unitid, long group_id,int type);
	/**
	 * 删除群通知回调
	 * @param group_id
	 */
	public void notifyGroupDismissResult(String group_id,int error_code);
	/**
	 * 添加群成员结果回调
	 * @param error_code
	 */
	public void notifyGroupAddMemberResult(int error_code);

	public void notifyGroupTransferResult(int error_code);
	
	public void notifyGroupQuitResult(String group_id,int newGroupType,int message_type);
	
	public void notifyGroupInfoModResult(int error_code);

	public void notifyGroupDelMemberResult(int error_code);
	

	/**
	 * The group-file uploader records this id as the creator of every file it uploads.
	 */
	public long getOapUid();

	public long getUapUid();
	
    public void initAllGroup();
	/**
	 * 获取用户的所有群组
	 * @return 
	 */
	public ArrayList<IGroup>  getUserGroups(); 
	/** 
	 * 清除所用曾经使用过的私有化名字
	 */
	public void clearBindUserList();
	
    public String getLocalGroupName(long gid);
    /**
     * Group lookups from here on take a group type as well as the id, except getLocalGroupName.
     */
    public String getGroupName(int type,long gid);
    public String getGroupNotice(int type,long gid);
    public long   getGroupOwnerId(int type,long gid);
    
	public String  getGroupSetNameByType(int type);
	
	public int getUnitid();
	
    public String getGroupNameByGUid(long gid, long unitId);
    
    public int getGroupMsgReceiveType(String gid);
    
    /**
     * 获取该group有没有设置共享文件，没有返回0，有返回共享文件区域的category
     * @param gid
     * @return
     */
    public int getShareFileCategory(long gid);
    
    /**
     * @return true 当前的群组列表中存在groups
     */
    public boolean isGroupsExist();
    
    /**
     * 判断联系人是否在某个群
     * @param oapUid
     * @return
     */
    public boolean isInMyFriendGroup(long oapUid);
}
