/*
 * Callback for a change to one group's data. GroupSubjectImpl.notifyGroupData delivers it as a
 * type code and a group ID. The 1001 to 1010 codes name which field changed, and the 2001 to 2014
 * codes are the BLOCK variants. The interface extends Serializable.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

import java.io.Serializable;

public interface IGroupDataObserver  extends Serializable{
	/**
	 * 1001 and 1002 have no descriptive comment; they sit alongside the 1003 to 1010 field-change
	 * codes.
	 */
	public final static int DATA_CHANGETYPE_MEMBER = 1001;
	public final static int DATA_CHANGETYPE_MANAGER = 1002;
	/** 权限更新 */
	public final static int DATA_CHANGETYPE_PERM = 1003;
	/** 群提醒类型更新 */
	public final static int DATA_CHANGETYPE_MSGNOTIFYTYPE = 1004;
	/** 群简介更新 */
	public final static int DATA_CHANGETYPE_INTRODUCTION = 1005;
	/** 群公告更新 */
	public final static int DATA_CHANGETYPE_NOTICE = 1006;
	/** 全量更新 */
	public final static int DATA_CHANGETYPE_RELOAD = 1007;
	/** 转让群 */
	public final static int DATA_CHANGETYPE_TRANSFER = 1008;
	/** 群名称改变 */
	public final static int DATA_CHANGETYPE_GROUPNAME = 1009;
	/** 群创始人改变*/
	public final static int DATA_CHANGETYPE_CREATOR = 1010;
	
	/** BLOCK 转让群 */
	public final static int DATA_CHANGETYPE_BLOCK_TRANSFER = 2001;
	/** BLOCK 增减成员*/
	public final static int DATA_CHANGETYPE_BLOCK_MEMBER = 2002;
	/** BLOCK 修改群资料 */
	public final static int DATA_CHANGETYPE_BLOCK_INFO = 2003;
	/** BLOCK 解散群组 */
	public final static int DATA_CHANGETYPE_BLOCK_DISMISSGROUP = 2004;
	/** BLOCK 退出群 */
	public final static int DATA_CHANGETYPE_BLOCK_QUITGROUP = 2005;
	/** BLOCK 解散群组失败 */
	public final static int DATA_CHANGETYPE_BLOCK_DISMISSGROUP_FAILED = 2014;
	
	/**
	 * The type comes first and the gid second. IGroupLoadObserver.onLoadStateChanged takes them in
	 * the reverse order.
	 */
	public void onDataChanged(int nType,long gid);
}
