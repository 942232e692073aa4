/*
 * Keeps the one shared set of observer lists for group-loader and organization-loader events, and
 * broadcasts each event to every registered observer. Unlike the other subject classes, every add,
 * remove and notify method here is synchronized on the instance. Registration and broadcasting
 * therefore never overlap, and callbacks run while that lock is held.
 */
package com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface;

import java.util.ArrayList;
import java.util.List;

public class LoaderSubjectImpl implements ILoaderSubject{
	private static LoaderSubjectImpl instance = new LoaderSubjectImpl();
	private List<IGroupLoaderObserver> listGroupObserver = new ArrayList<IGroupLoaderObserver>();
	private List<IOrgLoaderObserver> listOrgObserver = new ArrayList<IOrgLoaderObserver>();
	public static synchronized LoaderSubjectImpl getInstance(){
		return instance;
	}
	@Override
	public synchronized void addGroupLoaderObserver(IGroupLoaderObserver obs) {
		if ( ( obs != null ) && ( !listGroupObserver.contains(obs) ) ) {
			listGroupObserver.add(obs);
		 }
	}

	@Override
	public synchronized void removeGroupLoaderObserver(IGroupLoaderObserver obs) {
		// Skips only null; List.remove does nothing for an observer that is absent.
		if ( ( obs != null ) ) {
			listGroupObserver.remove(obs);
		 }		
	}

	@Override
	public synchronized void notifyGroupChanged(long gid, int nType) {
		// The loop walks a copy of the list. Because the lock is reentrant, a callback on the same
		// thread may call add or remove without causing a ConcurrentModificationException here.
		List<IGroupLoaderObserver> tempList = new ArrayList<IGroupLoaderObserver>();
		tempList.addAll(listGroupObserver);
		for ( IGroupLoaderObserver obs : tempList ) {
			try {
				// An exception from one observer is printed and the loop continues, so later
				// observers are still told.
				obs.onGroupChanged(gid,nType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tempList.clear();
	}
	@Override
	public synchronized void addOrgLoaderObserver(IOrgLoaderObserver obs) {
		if ( ( obs != null ) && ( !listOrgObserver.contains(obs) ) ) {
			listOrgObserver.add(obs);
		 }
	}

	@Override
	public synchronized void removeOrgLoaderObserver(IOrgLoaderObserver obs) {
		if ( ( obs != null ) ) {
			listOrgObserver.remove(obs);
		 }		
	}

	@Override
	public synchronized void notifyOrgChanged(long gid, int nType) {
		List<IOrgLoaderObserver> tempList = new ArrayList<IOrgLoaderObserver>();
		tempList.addAll(listOrgObserver);
		for ( IOrgLoaderObserver obs : tempList ) {
			try {
				obs.onOrgChanged(gid,nType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tempList.clear();
	}	
}
