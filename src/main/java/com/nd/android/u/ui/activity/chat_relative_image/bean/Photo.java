/*
 * A media item that also records the id and name of its bucket.
 */
package com.nd.android.u.ui.activity.chat_relative_image.bean;

public class Photo extends Media {
	public long bucketId;
	public String bucketName;
}
