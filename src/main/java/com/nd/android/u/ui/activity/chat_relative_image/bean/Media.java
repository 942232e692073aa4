/*
 * Plain record for one media-store item: id, name, path, type, dates and size.
 */
package com.nd.android.u.ui.activity.chat_relative_image.bean;

public class Media {
	public long id;
	public String name;
	public String desc;
	public String path;
	public String type;
	public long addedDate;
	public long modifiedDate;
	public long size;
}
