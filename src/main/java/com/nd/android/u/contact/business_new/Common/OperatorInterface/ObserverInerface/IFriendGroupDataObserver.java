/*
 * Callback for friend-group data changes. FriendGroupSubjectImpl delivers it with the friend-group
 * ID and one of the codes 30001 to 30005 below.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

public interface IFriendGroupDataObserver {
	/** 成员删除通知 */
	public final static int STATE_MEMEBER_DEL = 30001;
	/** 成员添加通知 */
	public final static int STATE_MEMBER_ADD = 30002;	
	/** 分组删除通知 */
	public final static int STATE_FGROUP_DEL =30003;
	/** 分组修改通知 */
	public final static int STATE_FGROUP_MOD = 30004;
	/** 分组添加通知 */
	public final static int STATE_FGROUP_ADD = 30005;
	
	public void onDataChanged(long fgid,int nType);
}
