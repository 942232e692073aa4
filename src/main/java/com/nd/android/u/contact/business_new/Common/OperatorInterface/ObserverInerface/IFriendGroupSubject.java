/*
 * Contract that FriendGroupSubjectImpl implements: add, remove and notify for load observers and
 * for data observers. Each notify method passes its two arguments unchanged to every registered
 * callback.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

/**
 * 
  * @ClassName: IFriendGroupSubject 
 */
public interface IFriendGroupSubject {
	public void addFriendGroupLoadObserver(IFriendGroupLoadObserver obs);
	public void removeFriendGroupLoadObserver(IFriendGroupLoadObserver obs);
	public void notifyFriendGroupLoadState(long user,int nType);
	
	public void addFriendGroupDataObserver(IFriendGroupDataObserver obs);
	public void removeFriendGroupDataObserver(IFriendGroupDataObserver obs);
	public void notifyFriendGroupDataChanged(long fgid,int nType);
}
