/*
 * Keeps the one shared set of friend-group observer lists, one list for load-state events and one
 * for data-change events. Callers take the instance from getInstance and register with the add
 * methods. Publishers then call a notify method, which passes its arguments to every observer in
 * that list in registration order.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupSubjectImpl implements IFriendGroupSubject {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static FriendGroupSubjectImpl instance = new FriendGroupSubjectImpl();
	private List<IFriendGroupLoadObserver> listLoadObserver = new ArrayList<IFriendGroupLoadObserver>();
	private List<IFriendGroupDataObserver> listDataObserver = new ArrayList<IFriendGroupDataObserver>();
	public static synchronized FriendGroupSubjectImpl getInstance(){
		return instance;
	}
	@Override
	public void addFriendGroupLoadObserver(IFriendGroupLoadObserver obs) {
		// Null and duplicates are skipped. Adding the same observer twice leaves one entry, so
		// that observer is notified once per event.
		if ( ( obs != null ) && ( !listLoadObserver.contains(obs) ) ) {
			listLoadObserver.add(obs);
		 }
	}

	@Override
	public void removeFriendGroupLoadObserver(IFriendGroupLoadObserver obs) {
		// Removing null or an observer that was never added does nothing.
		if ( ( obs != null ) && ( listLoadObserver.contains(obs) ) ) {
			listLoadObserver.remove(obs);
		 }
	}

	@Override
	public void notifyFriendGroupLoadState(long uid, int nType) {
		// Iterates a copy of the list, so an observer may add or remove observers during the
		// callback. Exceptions thrown by a callback are caught, so
		// the remaining observers are still notified.
		for ( IFriendGroupLoadObserver obs : new ArrayList<IFriendGroupLoadObserver>(listLoadObserver) ) {
			try {
				obs.onLoadStateChanged(uid, nType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void addFriendGroupDataObserver(IFriendGroupDataObserver obs) {
		if ( ( obs != null ) && ( !listDataObserver.contains(obs) ) ) {
			listDataObserver.add(obs);
		 }
	}
	@Override
	public void removeFriendGroupDataObserver(IFriendGroupDataObserver obs) {
		if ( ( obs != null ) && ( listDataObserver.contains(obs) ) ) {
			listDataObserver.remove(obs);
		 }
		
	}
	@Override
	public void notifyFriendGroupDataChanged(long fgid, int nType) {
		// Works like notifyFriendGroupLoadState, but passes fgid and nType to each data observer
		// through a copied list with per-observer exception catching.
		for ( IFriendGroupDataObserver obs : new ArrayList<IFriendGroupDataObserver>(listDataObserver) ) {
			try {
				obs.onDataChanged(fgid, nType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
