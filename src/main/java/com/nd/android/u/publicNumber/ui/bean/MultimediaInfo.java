/*
 * Base holder for a multimedia item's link, title, media URL, duration and summary, with plain
 * getters and setters. Subclasses supply only getType, returning a MultimediaInfoType constant.
 * DisplayMessage_Public uses the URL to build its resource link and uses the type to choose
 * between an audio and a video file name.
 */
package com.nd.android.u.publicNumber.ui.bean;

public abstract class MultimediaInfo {
	private String mHref;
	private String mTitle;
	private String mMultimediaUrl;
	private int mMultimediaDuration;
	private String mSummary;
	
	public String getmHref() {
		return mHref;
	}
	public void setmHref(String mHref) {
		this.mHref = mHref;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmMultimediaUrl() {
		return mMultimediaUrl;
	}
	public void setmMultimediaUrl(String mMultimediaUrl) {
		this.mMultimediaUrl = mMultimediaUrl;
	}
	public int getmMultimediaDuration() {
		return mMultimediaDuration;
	}
	public void setmMultimediaDuration(int mMultimediaDuration) {
		this.mMultimediaDuration = mMultimediaDuration;
	}
	public String getmSummary() {
		return mSummary;
	}
	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}
	
	public abstract int getType();
	

	/**
	 * Values that getType returns: AUDIO is 0 and VIDEO is 1.
	 */
	public static class MultimediaInfoType{
		public static final int AUDIO = 0;
		public static final int VIDEO = 1;
	}
}
