/*
 * Callback that receives the integer ID of the chosen menu item.
 */
package com.nd.android.u.contact.menu;

public interface MenuItemOnClickListener {
	public void onClick(int id);
}
