/*
 * Reads the app toolbar list with a GET carrying the session id and parses the JSON into an
 * AppMenuList.
 */
package com.nd.android.u.cloud.com;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.bean.AppMenuList;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;

/**
 * Fetches the app toolbar list ({"time", "data"}) from the OAP server.
 */
public class AppMenuCom {
	private static final String MENULIST = "app/menulist";

	/**
	 * servetime is the time of the list held (0 for none); null when the server sends nothing.
	 */
	public AppMenuList getMenuList(long servetime) throws HttpException {
		HttpComExt oapApi = new HttpComExt();
		// Sets the session id on this fresh client before the request is made.
		oapApi.setSid(ApplicationVariable.INSTANCE.getSid());
		// servetime goes as the time query parameter, for example ?time=0 when no list is held.
		JSONObject json = oapApi.get(Configuration.getOAPServiceUrl() + MENULIST + "?time=" + servetime).asJSONObject();
		if (json == null) {
			return null;
		}
		AppMenuList list = new AppMenuList();
		list.parseJsonObject(json);
		return list;
	}
}
