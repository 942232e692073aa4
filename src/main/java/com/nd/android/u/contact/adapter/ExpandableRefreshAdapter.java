/*
 * One-method contract that lets callers ask an adapter to redraw without knowing its concrete
 * type.
 */
package com.nd.android.u.contact.adapter;

/**
 * An expandable list adapter that can redraw its rows after the data it reads has changed.
 */
public interface ExpandableRefreshAdapter {

	public void refresh();
}
