/*
 * Public pair of fields linking a URL to a local file path.
 */
package com.android.u.weibo.flower.business.bean;

public class DownloadAudio {
	public String mFilePath;
	public String mUrl;
}
