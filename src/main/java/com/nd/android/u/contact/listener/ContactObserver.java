/*
 * Callbacks that ContactDispatcher invokes with the new-contact count or on a contact state
 * change.
 */
package com.nd.android.u.contact.listener;

public interface ContactObserver {
	public void onReceiverNewContact(int newContact);
	
	public void onContactStateChange();
	
}
