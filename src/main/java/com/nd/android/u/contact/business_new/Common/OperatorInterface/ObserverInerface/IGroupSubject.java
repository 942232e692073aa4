/*
 * Contract that GroupSubjectImpl implements: add, remove and notify methods for state, load and
 * data observers. Each notify signature follows its callback's argument order: notifyLoadState
 * takes the gid first, while notifyGroupState and notifyGroupData take the type first.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;

/**
 * 类名称: IGroupSubject 
 * 类描述: 群状态接口类
 */
public interface IGroupSubject {
	public void addGroupStateObserver(IGroupStateObserver obsState ); 
	public void removeGroupStateObserver(IGroupStateObserver obsState ); 
	public void notifyGroupState(int nType, long gid, IGroup oapGroup);
	
	public void addGroupLoadObserver(IGroupLoadObserver obsLoad); 
	public void removeGroupLoadObserver(IGroupLoadObserver obsLoad); 
	public void notifyLoadState(long gid, int nType);
	
	public void addGroupDataObserver(IGroupDataObserver obsState); 
	public void removeGroupDataObserver(IGroupDataObserver obsState); 
	public void notifyGroupData(int nType,long gid);
}
