/*
 * A process-wide dispatcher that keeps ContactObserver lists keyed by an integer type and
 * broadcasts new-contact counts and contact state changes to them. Both notify methods first
 * update the shared NewContactCount singleton and then call each observer registered under the
 * given type. They iterate over a clone of the observer Vector, so observers may register or
 * unregister during a callback without disturbing the loop.
 */
package com.nd.android.u.contact.listener;

import com.nd.android.u.contact.activity.senior.NewContactCount;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.product.android.business.ApplicationVariable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;



public class ContactDispatcher {
	private static ContactDispatcher instance = null;

	/**
	 * Lazy singleton using double-checked locking on the class object.
	 */
	public static ContactDispatcher getInstance() {
		if (instance == null) {
			synchronized (ContactDispatcher.class) {
				if (instance == null) {
					instance = new ContactDispatcher();
				}
			}
		}

		return instance;
	}

	/**
	 * Maps a type to its observers. Only the per-type Vectors are synchronized on; the map itself
	 * is not.
	 */
	private HashMap<Integer, Vector<ContactObserver>> mObserverMap = new HashMap<Integer, Vector<ContactObserver>>();

	/**
	 * Adds the observer once per type, because duplicates are skipped. The first registration for
	 * a type creates its Vector.
	 */
	public void registerObserver(int type, ContactObserver observer) {
		if (mObserverMap.containsKey(type)) {
			Vector<ContactObserver> observers = mObserverMap.get(type);
			if (observers != null) {
				synchronized (observers) {
					if (!observers.contains(observer)) {
						observers.add(observer);
					}
				}
			}
		} else {
			Vector<ContactObserver> observers = new Vector<ContactObserver>();
			observers.add(observer);
			mObserverMap.put(type, observers);
		}
	}

	/**
	 * Does nothing if the type was never registered or the observer is absent.
	 */
	public void unregisterObserver(int type, ContactObserver observer) {
		if (mObserverMap.containsKey(type)) {
			Vector<ContactObserver> observers = mObserverMap.get(type);
			if (observers != null) {
				synchronized (observers) {
					observers.remove(observer);
				}
			}
		}
	}

	public void notifyReceiveNewContact(int type,
			int newContact) {
		// The count is stored even when no observer is registered for the type.
		NewContactCount.getInstance().setCount(newContact);
		if (mObserverMap.containsKey(type)) {
			Vector<ContactObserver> observers = mObserverMap.get(type);
			if (observers != null) {
				// Iterating over a copy means add or remove calls made by an observer inside the
				// callback only change the live Vector.
				@SuppressWarnings("unchecked")
				Vector<ContactObserver> observerBackup = (Vector<ContactObserver>) observers
						.clone();
				Iterator<ContactObserver> itor = observerBackup.iterator();

				while (itor.hasNext()) {
					ContactObserver observer = itor.next();
					observer.onReceiverNewContact(newContact);
				}
			}
		}

	}

	/**
	 * Takes effect only when both senior flags are set and the current user's identity maps to
	 * STUDENT. Otherwise neither the count nor the observers are touched.
	 */
	public void notifyContactStateChange(int type, boolean isClearMessage) {

		if (ContactGlobalVariable.gIsSenior
				&& ContactGlobalVariable.gHasBeanSenior
				&& ApplicationVariable.IDENTITY
						.value2Enum(ApplicationVariable.INSTANCE
								.getCurrentUserInfo().getIdentity()) == ApplicationVariable.IDENTITY.STUDENT) {

			int nNewContactCount = 0;
			// Clearing resets the count to 0. Otherwise it drops by one, for example 3 becomes 2.
			// Nothing stops it at zero, so 0 becomes -1.
			if (!isClearMessage) {
				nNewContactCount = NewContactCount.getInstance().getCount() - 1;
			}

			NewContactCount.getInstance().setCount(nNewContactCount);

			if (mObserverMap.containsKey(type)) {
				Vector<ContactObserver> observers = mObserverMap.get(type);
				if (observers != null) {
					@SuppressWarnings("unchecked")
					Vector<ContactObserver> observerBackup = (Vector<ContactObserver>) observers
							.clone();
					Iterator<ContactObserver> itor = observerBackup.iterator();

					while (itor.hasNext()) {
						ContactObserver observer = itor.next();
						observer.onContactStateChange();
					}
				}
			}
		}
	}
}
