/*
 * Singleton factory for the contact module's Com helper objects; every getter builds a new
 * instance on each call, so callers share no state through it and need no setup order before using
 * what they get back.
 */
package com.nd.android.u.contact.business;

import com.nd.android.u.contact.com.OapAppCom;
import com.nd.android.u.contact.com.OapBlackListCom;
import com.nd.android.u.contact.com.OapClassCom;
import com.nd.android.u.contact.com.OapDepartCom;
import com.nd.android.u.contact.com.OapDiscussionCom;
import com.nd.android.u.contact.com.OapFriendGroupCom;
import com.nd.android.u.contact.com.OapGroupCom;
import com.nd.android.u.contact.com.OapJMClassCom;
import com.nd.android.u.contact.com.OapSecretLoveCom;
import com.nd.android.u.contact.com.OapSeniorSystemCom;
import com.nd.android.u.contact.com.OapTagCom;
import com.nd.android.u.contact.com.OapUnitCom;
import com.nd.android.u.contact.com.OapUserCom;

public final class ContactOapComFactory {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and never returns
	 * null.
	 */
	private static ContactOapComFactory instance = new ContactOapComFactory();

	/**
	 * Private so the static instance above is the only one.
	 */
	private ContactOapComFactory() {

	}

	public static ContactOapComFactory getInstance() {
		return instance;
	}

	/**
	 * Each getter returns a new object rather than a cached one, so two calls never yield the same
	 * instance and nothing carries over between calls.
	 */
	public OapClassCom getOapClassCom() {
		return new OapClassCom();
	}
	
	public OapAppCom getOapAppCom() {
		return new OapAppCom();
	}

	public OapDepartCom getOapDepartCom() {
		return new OapDepartCom();
	}

	public OapFriendGroupCom getOapFriendGroupcom(){
		return new OapFriendGroupCom();
	}
	
	public OapUnitCom getOapUnitCom() {
		return new OapUnitCom();
	}

	public OapUserCom getOapUserCom() {
		return new OapUserCom();
	}

	public OapTagCom getOapTagCom() {
		return new OapTagCom();
	}
	
	public OapBlackListCom getOapBlackListCom() {
		return new OapBlackListCom();
	}
	
	public OapGroupCom getOapGroupCom() {
		return new OapGroupCom();
	}

	public OapDiscussionCom getOapDiscussionCom() {
		return new OapDiscussionCom();
	}
	
	public OapSecretLoveCom getOapSecretLoveCom(){
		return new OapSecretLoveCom();
	}

	public OapJMClassCom getOapJMClassCom() {
		
		return new OapJMClassCom();
	}

	public OapSeniorSystemCom getSeniorSystemCom(){
		return new OapSeniorSystemCom();
	}
}
