/*
 * Routes calls between modules through one process-wide enum instance, keyed by module id.
 * Registration and lookup share the instance lock, while the handler itself runs outside it.
 */
package com.product.android.commonInterface;

import android.util.SparseArray;

/**
 * Hands calls between modules: each module registers its ICommonInterObserver under its module id
 * (CIConst), and CommonInterfaceID passes a call to the observer of the module named.
 */
public enum CommonInterfaceManager {
	INSTANCE;

	private final SparseArray<ICommonInterObserver> mObservers = new SparseArray<ICommonInterObserver>();

	public synchronized void registStateObserver(int moduleId, ICommonInterObserver observer) {
		// A second registration under the same module id replaces the first observer.
		mObservers.put(moduleId, observer);
	}

	/**
	 * Calls id of module moduleId with param; CIConst.COM_RET_NO_MODEL_REGISTER when no observer
	 * is registered for the module.
	 */
	public int CommonInterfaceID(int moduleId, int id, BaseCommonStruct param) {
		ICommonInterObserver observer;
		synchronized (this) {
			observer = mObservers.get(moduleId);
		}
		// Only the lookup holds the lock, so a slow handler never blocks registration or other
		// callers.
		if (observer == null) {
			return CIConst.COM_RET_NO_MODEL_REGISTER;
		}
		return observer.onCommonInterModelProc(id, param);
	}
}
