/*
 * Keeps the one shared set of group observer lists for state, load and data events, and broadcasts
 * each event to every observer registered for that kind. The add methods skip null and duplicates.
 * The remove methods skip only null and rely on List.remove, which does nothing for an absent
 * observer. Each notify method iterates a temporary copy, so a callback may add or remove
 * observers without breaking the loop. An exception from one observer is printed and the rest are
 * still called.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupSubjectImpl implements IGroupSubject {
	/**
	 * Eagerly created single instance that getInstance returns.
	 */
	private static GroupSubjectImpl instance = new GroupSubjectImpl();
	private List<IGroupStateObserver> listStateObserver = new ArrayList<IGroupStateObserver>();
	private List<IGroupLoadObserver> listLoadObserver = new ArrayList<IGroupLoadObserver>();
	private List<IGroupDataObserver> listDataObserver = new ArrayList<IGroupDataObserver>();
	public static synchronized GroupSubjectImpl getInstance() {
		return instance;
	}

	@Override
	public void addGroupLoadObserver(IGroupLoadObserver obs) {
		if ( ( obs != null ) && ( !listLoadObserver.contains(obs) ) ) {
			listLoadObserver.add(obs);
		 }

	}

	@Override
	public void removeGroupLoadObserver(IGroupLoadObserver obs) {
		if ( ( obs != null ) ) {
			listLoadObserver.remove(obs);
		 }		
	}

	@Override
	public void notifyLoadState(long uid, int nType) {
		List<IGroupLoadObserver> tempList = new ArrayList<IGroupLoadObserver>();
		tempList.addAll(listLoadObserver);
		for ( IGroupLoadObserver obs : tempList ) {
			try {
				obs.onLoadStateChanged(uid, nType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clearing the temporary copy only drops its references; the registered observers stay in
		// listLoadObserver.
		tempList.clear();
	}
	
	@Override
	public void addGroupStateObserver(IGroupStateObserver obs) {
		if ( ( obs != null ) && ( !listStateObserver.contains(obs) ) ) {
			listStateObserver.add(obs);
		 }
	}

	@Override
	public void removeGroupStateObserver(IGroupStateObserver obs) {
		if ( ( obs != null )  ) {
			listStateObserver.remove(obs);
		 }
	}

	@Override
	public void notifyGroupState(int nType, long gid, IGroup group) {
		List<IGroupStateObserver> tempList = new ArrayList<IGroupStateObserver>();
		tempList.addAll(listStateObserver);
		for ( IGroupStateObserver obs : tempList ) {
			try {
				obs.onStateChanged(nType,gid,group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tempList.clear();

	}
	@Override
	public void addGroupDataObserver(IGroupDataObserver obs) {
		if ( ( obs != null ) && ( !listDataObserver.contains(obs) ) ) {
			listDataObserver.add(obs);
		 }
		
	}

	@Override
	public void removeGroupDataObserver(IGroupDataObserver obs) {
		if ( ( obs != null ) ) {
			listDataObserver.remove(obs);
		 }
		
	}

	/**
	 * Calls each data observer with (nType, gid), type first, matching
	 * IGroupDataObserver.onDataChanged.
	 */
	@Override
	public void notifyGroupData(int nType, long gid) {
		List<IGroupDataObserver> tempList = new ArrayList<IGroupDataObserver>();
		tempList.addAll(listDataObserver);
		for ( IGroupDataObserver obs : tempList ) {
			try {
				obs.onDataChanged(nType, gid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tempList.clear();

	}
}
