/*
 * Picks a user-info reader once, from Configuration.LOGIN_TYPE, when constructed, and forwards
 * each call to it unchanged. reLoadUserFromDb swaps in a freshly built reader.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;

import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;

public class GetUserInfo implements IGetUserInfo {
	private Context context;
	/**
	 * Set by init; each getter calls through it.
	 */
	private IGetUserInfo iUser = null;

	public GetUserInfo(Context context) {
		this.context = context;
		init();
	}

	/**
	 * LOGIN_TYPE 0 selects the UAP reader; 1, 2 and any other value select the OAP reader.
	 */
	private void init() {
		switch (Configuration.LOGIN_TYPE) {
		// UAP login
		case 0:
			iUser = new GetUapUserImpl(context);
			break;
		case 1:
			iUser = new GetOapUserImlp(context);
			break;
		case 2:
			iUser = new GetOapUserImlp(context);
			break;
		default :
			iUser = new GetOapUserImlp(context);
		}
	}

	@Override
	public int getId() {
		return iUser.getId();
	}

	@Override
	public long getUapUid() {
		return iUser.getUapUid();
	}

	@Override
	public String getTicekt() {
		return iUser.getTicekt();
	}

	@Override
	public String getAccount() {
		return iUser.getAccount();
	}

	@Override
	public String getBlowFish() {
		return iUser.getBlowFish();
	}

	@Override
	public long getOapUid() {
		return iUser.getOapUid();
	}

	@Override
	public int getOapUnitId() {
		return iUser.getOapUnitId();
	}

	@Override
	public String getPwdTime() {
		return iUser.getPwdTime();
	}

	@Override
	public String getBindUapAccount() {
		return iUser.getBindUapAccount();
	}

	@Override
	public BindUser getBindUser() {
		return iUser.getBindUser();
	}

	@Override
	public int getType() {
		return iUser.getType();
	}

	@Override
	public String getLastLoginTime() {
		return iUser.getLastLoginTime();
	}

	@Override
	public boolean isOrgAdmin() {
		return iUser.isOrgAdmin();
	}

	@Override
	public boolean isAutoLogin() {
		return iUser.isAutoLogin();
	}

	@Override
	public boolean isSavePwd() {
		return iUser.isSavePwd();
	}

	@Override
	public boolean isCurrentUser() {
		return iUser.isCurrentUser();
	}

	@Override
	public int getLoginType() {
		return iUser.getLoginType();
	}

	/**
	 * The sid is stored through LoginCommonUtil rather than in the reader, so it survives a
	 * reload.
	 */
	@Override
	public void updateSid(String sid) {
		iUser.updateSid(sid);
	}

	@Override
	public String getNickName() {
		return iUser.getNickName();
	}
	
	@Override
	public String getSid() {
		return iUser.getSid();
	}

	@Override
	public void clearSid() {
		iUser.clearSid();
	}

	/**
	 * Rebuilds the reader, which re-reads LOGIN_TYPE and loads the current user again; the old
	 * reader's own reLoadUserFromDb is not called.
	 */
	@Override
	public void reLoadUserFromDb() {
		init();
	}

	@Override
	public boolean updateBindUserToDb() {
		return iUser.updateBindUserToDb();
	}

	@Override
	public String getEtrasValue(int id, String keyName) {
		return iUser.getEtrasValue(id, keyName);
	}

	@Override
	public void putEtrasValue(int id, String keyName, String value) {
		iUser.putEtrasValue(id, keyName, value);
	}

}
