/*
 * Public-field holder of a user id, photo url and update time.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 证件照信息（uu_passportphoto）
 */
public class PassportPhoto {
	public long uid;
	public String url;
	public long updateTime;
}
