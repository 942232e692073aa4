/*
 * Groups photos under one bucket, with the cover's path and id and a cached cover drawable.
 */
package com.nd.android.u.ui.activity.chat_relative_image.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

public class PhotoBucket extends Media {
	public Drawable drawable;
	public String coverPath;
	public long coverId;
	public List<Photo> photoList;
}
