/*
 * Holds join-organisation input. Every field is read through a getter, and only unitlist, being
 * public, can be changed from outside.
 */
package com.nd.android.u.cloud.bean;

import com.nd.android.u.contact.dataStructure.OapUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user enters to join an organisation: name, contact, identity card, account, the two
 * verification codes, the users flag, and the units to register and bind.
 */
public class OapAddOrgParamsIn {
	private String name;
	private String mobile;
	private String email;
	private String verifyCode;
	private String verifyCodeforjoin;
	/**
	 * An int field, so it reads 0 until set.
	 */
	private int flag;
	private String idcard;
	private String account;
	private String password;
	/**
	 * Starts as an empty list, so callers can add units without a null check.
	 */
	public List<OapUnit> unitlist = new ArrayList<OapUnit>();

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getVerifyCodeforjoin() {
		return verifyCodeforjoin;
	}

	public int getFlag() {
		return flag;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
