/*
 * Eagerly created singleton that builds a new OapLotteryCom on each call and appends a session id
 * to URLs.
 */
package com.nd.android.u.tast.com;

import com.product.android.business.config.Configuration;

public final class TaskComFactory {

	private static TaskComFactory	instance	= new TaskComFactory();

	private TaskComFactory() {
		super();
	}

	public static TaskComFactory getInstance() {
		return instance;
	}

	public OapLotteryCom getLotteryCom() {
		return new OapLotteryCom();
	}

	/**
	 * Returns null if sid is null or empty or url is null. A URL with a query gets "&sid="
	 * appended; otherwise NullPic=1 and app come before sid.
	 */
	public static String appendSid2Url(String url,String sid) {
		String newUrl = null;
		if ((sid != null && !"".equals(sid)) && url!=null) {
			String urltemp = url;
			if (urltemp.contains("?")) {
				newUrl = urltemp + "&sid=" + sid;
			} else {
				newUrl = urltemp + "?NullPic="+1+"&"+"app="+Configuration.ALBUMAPPNAME+"&sid=" + sid;
			}
		}
		return newUrl;
	}
}
