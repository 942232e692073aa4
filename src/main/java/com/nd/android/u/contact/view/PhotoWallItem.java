/*
 * Plain data holder for one photo wall entry; its three text fields start empty, not null.
 */
package com.nd.android.u.contact.view;

public class PhotoWallItem {
	public long uid;
	public int sysAvatarId;
	public int unitId;
	public int classId;
	public String depNameStr = "";
	public String userNameStr = "";
	public String signStr = "";
}
