/*
 * Callback that LoaderSubjectImpl.notifyOrgChanged invokes with an organization ID and the change
 * type 33001 or 33002.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

public interface IOrgLoaderObserver {
	public final static int ORG_CHANGE_TYPE_DEPT = 33001;
	public final static int ORG_CHANGE_TYPE_CLASS = 33002;
	
	public void onOrgChanged(long gidDept,int nType);
}
