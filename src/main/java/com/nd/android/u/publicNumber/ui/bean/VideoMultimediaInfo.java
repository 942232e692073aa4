/*
 * Holds the screenshot URL of a video item and reports multimedia type 1 to code that branches on
 * getType.
 */
package com.nd.android.u.publicNumber.ui.bean;

/** 视频内容格式 */
public class VideoMultimediaInfo extends MultimediaInfo{
	
	private String mVideoScreenshotUrl; 
	
	public String getmVideoScreenshotUrl() {
		return mVideoScreenshotUrl;
	}

	public void setmVideoScreenshotUrl(String mVideoScreenshotUrl) {
		this.mVideoScreenshotUrl = mVideoScreenshotUrl;
	}

	@Override
	public int getType() {
		return 1;
	}

}
