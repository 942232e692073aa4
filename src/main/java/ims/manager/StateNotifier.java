/*
 * Base for classes that broadcast connection, online and network changes to registered
 * IStateObserver instances; subclasses call the protected notify methods, and every list access
 * locks on the list itself.
 */
package ims.manager;

import ims.outInterface.IStateObserver;

import java.util.ArrayList;

/**
 * 抽象类，通知网络状态及在线状态更改
 *
 */
public abstract class StateNotifier {
	
	/**
	 * Duplicates are skipped on register; list changes are synchronized, like iteration.
	 */
	private ArrayList<IStateObserver> mObservers = new ArrayList<IStateObserver>();
	
	public void registStateObserver(IStateObserver observer) {
		synchronized (mObservers) {
			if (!mObservers.contains(observer)) mObservers.add(observer);
		}
	}

	public void unrigestStateObserver(IStateObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}
	
	protected void notifyConnectStateChanged(int connectState) {
		synchronized (mObservers) {
			// Observers run over a copy while the lock is held, so a callback that registers or
			// unregisters on the same thread re-enters the lock without breaking the loop, and
			// other threads wait until all callbacks finish.
			for(IStateObserver observer : new ArrayList<IStateObserver>(mObservers)) {
				observer.onConnectStateChanged(connectState);
			}
		}
	}

	protected void notifyOnlineStateChanged(int onlineState) {
		synchronized (mObservers) {
			for(IStateObserver observer : new ArrayList<IStateObserver>(mObservers)) {
				observer.onOnlineStateChanged(onlineState); 
			}
		}
	}

	protected void notifyNetworkStateChanged(int netWorkState) {
		synchronized (mObservers) {
			for(IStateObserver observer : new ArrayList<IStateObserver>(mObservers)) {
				observer.onNetworkStateChanged(netWorkState);
			}
		}
	}
}
