/*
 * Holds an HTTP handler for subclasses and forwards a session id to it.
 */
package com.nd.android.u.contact.com.base;

import com.common.android.utils.http.HttpComHandlerJsonCode;

public class NewOapSupportCom {
	// Oap
	protected HttpComHandlerJsonCode oapApi = new HttpComHandlerJsonCode(true);

	public final void setSid(String sid) {
		if (oapApi != null)
			oapApi.setSid(sid);
	}
}
