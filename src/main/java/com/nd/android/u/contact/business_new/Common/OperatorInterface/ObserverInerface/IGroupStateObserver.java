/*
 * Callback for a group being deleted, modified or added. GroupSubjectImpl.notifyGroupState
 * delivers it with the type code, the group ID and the IGroup object itself.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;

/**
 * 类名称: IGroupStateObserver 
 * 类描述: 群组状态变化通知 
 */
public interface IGroupStateObserver {
	/** 群组删除 */
	public final static int STATE_TYPE_DEL = 2001;
	/** 群组修改 */
	public final static int STATE_TYPE_MODIFY =2002;
	/** 群组添加 */
	public final static int STATE_TYPE_ADD =2003;
	public void onStateChanged(int nType,long gid,IGroup oapGroup);
}
