/*
 * Loads the current UAP user from LoginDbUtil and answers the UAP getters from that record, using
 * the same retry and empty-fallback scheme as the OAP reader. Fields that exist only for OAP
 * return fixed values: 0, "", null, -1 or false.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;

import com.nd.rj.common.login.entity.UapUser;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.login.BindUser;

public class GetUapUserImpl extends AbstractGetUserInfo {
	private UapUser user;

	public GetUapUserImpl(Context context) {
		super(context);
		user = LoginDbUtil.getUapCurrentUser(context);
	}

	/**
	 * After the empty UapUser fallback is assigned, the database is not read again for this
	 * instance.
	 */
	private UapUser getUser() {
		if (user == null) {
			user = LoginDbUtil.getUapCurrentUser(context);
		}

		if (user == null) {
			user = new UapUser();
		}

		return user;
	}

	@Override
	public int getId() {
		return getUser().id;
	}

	@Override
	public long getUapUid() {
		// The record's uid serves as the UAP uid.
		return getUser().uid;
	}

	@Override
	public String getTicekt() {
		return getUser().ticket;
	}

	@Override
	public String getAccount() {
		return getUser().account;
	}

	@Override
	public String getBlowFish() {
		return getUser().blowFish;
	}
	
	@Override
	public String getNickName() {
		return getUser().nickName;
	}

	@Override
	public long getOapUid() {
		return 0;
	}

	@Override
	public int getOapUnitId() {
		return 0;
	}

	@Override
	public String getPwdTime() {
		return "";
	}

	@Override
	public String getBindUapAccount() {
		return "";
	}

	/**
	 * Always null, so updateBindUserToDb in the base class always returns false for this reader.
	 */
	@Override
	public BindUser getBindUser() {
		return null;
	}

	/**
	 * A fixed -1, since a UAP record has no type.
	 */
	@Override
	public int getType() {
		return -1;
	}

	@Override
	public String getLastLoginTime() {
		return getUser().lastLoginTime;
	}

	@Override
	public boolean isOrgAdmin() {
		return false;
	}

	@Override
	public boolean isAutoLogin() {
		return getUser().isAutoLogin;
	}

	@Override
	public boolean isSavePwd() {
		return getUser().isSavePwd;
	}

	@Override
	public boolean isCurrentUser() {
		return getUser().isCurrentUser;
	}

	/**
	 * A fixed -1 here as well.
	 */
	@Override
	public int getLoginType() {
		return -1;
	}

}
