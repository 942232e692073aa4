/*
 * Shared base for the user-info readers. The session id is kept through LoginCommonUtil storage
 * for the context rather than in this object, and per-user extra values and the bind user are
 * saved through LoginDbUtil. Subclasses supply the profile getters and getBindUser.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;

import com.nd.rj.common.login.util.LoginCommonUtil;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.login.IGetUserInfo;

public abstract class AbstractGetUserInfo implements IGetUserInfo {
	protected Context context;

	public AbstractGetUserInfo(Context context) {
		this.context = context;
	};

	@Override
	public String getSid() {
		return LoginCommonUtil.getUserSid(context);
	}

	@Override
	public void clearSid() {
		// Clearing stores an empty string.
		LoginCommonUtil.setUserSid(context, "");
	}

	@Override
	public void updateSid(String sid) {
		LoginCommonUtil.setUserSid(context, sid);
	}

	/**
	 * Does nothing here.
	 */
	@Override
	public void reLoadUserFromDb() {
	}

	@Override
	public boolean updateBindUserToDb() {
		// Returns false when there is no bind user, otherwise the result of saving it.
		if (getBindUser() == null) {
			return false;
		} else {
			return LoginDbUtil.saveBindUser(context, getBindUser());
		}
	}

	@Override
	public String getEtrasValue(int id, String keyName) {
		return LoginDbUtil.getUserEtras(context, id, keyName);
	}

	@Override
	public void putEtrasValue(int id, String keyName, String value) {
		LoginDbUtil.saveUserEtras(context, id, keyName, value);
	}

}
