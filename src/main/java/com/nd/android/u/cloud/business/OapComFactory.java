/*
 * Eagerly made singleton that hands out server components. Passport, organisation and send
 * components are built anew on each call, so callers share no state through them. Friend-group and
 * app components are taken from ContactOapComFactory.
 */
package com.nd.android.u.cloud.business;

import com.nd.android.u.cloud.com.OapOrganizationCom;
import com.nd.android.u.cloud.com.OapPassportCom;
import com.nd.android.u.cloud.com.base.OapSendSupportCom;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.com.OapAppCom;
import com.nd.android.u.contact.com.OapFriendGroupCom;

/**
 * The main part's server components; like ContactOapComFactory, each getter builds a new one.
 * Friend groups and apps are the contact part's.
 */
public final class OapComFactory {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static OapComFactory instance = new OapComFactory();

	private OapComFactory() {
	}

	public static OapComFactory getInstance() {
		return instance;
	}

	public OapPassportCom getOapPassportCom() {
		return new OapPassportCom();
	}

	public OapOrganizationCom getOapOrganizationCom() {
		return new OapOrganizationCom();
	}

	public OapSendSupportCom getOapSendCom() {
		return new OapSendSupportCom();
	}

	public OapFriendGroupCom getOapFriendGroupcom() {
		return ContactOapComFactory.getInstance().getOapFriendGroupcom();
	}

	public OapAppCom getOapAppCom() {
		return ContactOapComFactory.getInstance().getOapAppCom();
	}
}
