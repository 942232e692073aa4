/*
 * Declares the login call, which returns an int code such as the constants below, and the message
 * getter.
 */
package com.nd.rj.common.login.interfaces;

import com.nd.rj.common.login.entity.LoginParam;

public interface BaseLoginInterface 
{
	static final int CODE_SUCCESS = 0;
	static final int CODE_DEFAULT_FAIL = -1;
	
	public int doLogin(LoginParam params, String inputMobile);
	
	public String getOutPutMsg();
}
