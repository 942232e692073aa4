/*
 * A plain holder pairing a user id with the isOnlySina flag; it has no behavior.
 */
package com.android.u.weibo.weibo.ui.adapter;

class ClickAvatarObj {
	boolean isOnlySina;
	long uid;
}
