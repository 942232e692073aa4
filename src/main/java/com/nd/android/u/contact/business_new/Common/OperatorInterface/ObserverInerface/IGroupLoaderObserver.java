/*
 * Callback that LoaderSubjectImpl.notifyGroupChanged invokes with a group ID and the change type
 * 32001 or 32002.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

public interface IGroupLoaderObserver {
	public final static int GROUP_CHANGE_TYPE_DEPT = 32001;
	public final static int GROUP_CHANGE_TYPE_CLASS = 32002;
	
	public void onGroupChanged(long gidDept,int nType);
}
