/*
 * An immutable triple of code, icon resource and description, fixed in the constructor; the class
 * has no getters.
 */
package com.nd.android.u.contact.dataStructure;

/**
 * 在线状态：状态码、图标资源和描述
 */
public class Status {
	private int statusId;
	private int statusImg;
	private String statusDes;

	public Status(int statusId, int statusImg, String statusDes) {
		this.statusId = statusId;
		this.statusImg = statusImg;
		this.statusDes = statusDes;
	}
}
