/*
 * Loads the current OAP user record from LoginDbUtil when constructed and answers each getter from
 * that record. getUser retries the load while the record is null and falls back to an empty
 * OapUser, so getters never dereference null. The bind user is loaded lazily and cached. Neither
 * value refreshes later, so GetUserInfo.reLoadUserFromDb builds a new instance to refresh.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;

import com.nd.rj.common.login.entity.OapUser;
import com.nd.rj.common.login.util.LoginDbUtil;
import com.product.android.business.login.BindUser;

public class GetOapUserImlp extends AbstractGetUserInfo {
	private OapUser user = null;
	private BindUser bindUser = null;

	public GetOapUserImlp(Context context) {
		super(context);
		user = LoginDbUtil.getOapCurrentUser(context);
	}

	/**
	 * Once the empty fallback is assigned, user is no longer null, so this instance never reads
	 * the database again.
	 */
	private OapUser getUser() {
		if (user == null) {
			user = LoginDbUtil.getOapCurrentUser(context);
		}

		if (user == null) {
			user = new OapUser();
		}

		return user;
	}

	@Override
	public int getId() {
		return getUser().id;
	}

	@Override
	public long getUapUid() {
		return getUser().uapUid;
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
	public long getOapUid() {
		return getUser().oapUid;
	}

	@Override
	public int getOapUnitId() {
		return getUser().oapUnitId;
	}

	@Override
	public String getPwdTime() {
		return getUser().pwdTime;
	}

	@Override
	public String getBindUapAccount() {
		return getUser().bindUapAccount;
	}

	@Override
	public String getLastLoginTime() {
		return getUser().lastLoginTime;
	}

	@Override
	public boolean isOrgAdmin() {
		return getUser().isOrgAdmin;
	}

	@Override
	public int getType() {
		return getUser().type;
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

	@Override
	public int getLoginType() {
		return getUser().loginType;
	}

	@Override
	public BindUser getBindUser() {
		// Looked up by uapUid and oapUid. A null result is not cached, so the next call queries
		// again.
		if (bindUser == null) {
			bindUser = LoginDbUtil.getBindUserById(context, getUser().uapUid,
					getUser().oapUid);
		}
		return bindUser;
	}

	@Override
	public String getNickName() {
		return getUser().nickName;
	}

}
