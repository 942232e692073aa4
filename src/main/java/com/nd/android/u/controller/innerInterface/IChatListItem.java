/*
 * Gets and sets the message display object a chat list entry shows.
 */
package com.nd.android.u.controller.innerInterface;

public interface IChatListItem {
	IMessageDisplay getData();
	void setData(IMessageDisplay message);
}
