/*
 * Declares callbacks for login start, finish, error text, success, and a check-code image.
 */
package com.nd.rj.common.login.interfaces;

import android.graphics.drawable.Drawable;

public interface LoginProcessListner
{
	void onStart();
	
	void onFinish();
	
	void onErr(String errMsg);
	
	void onSuccess();
	
	void onCheckCode(Drawable drawable);
}
