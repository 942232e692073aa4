/*
 * Stores the login state as an int under the key "login_flag" in shared preferences and reads it
 * back as one of three constants, where an absent key reads as DEFAULT.
 */
package com.product.android.business.login;

import com.product.android.business.ApplicationVariable;
import com.product.android.utils.SharedPreferenceHelper;

/**
 * 登录标识枚举，默认，登录，退出
 */
public enum LoginFlag {
	DEFAULT(0),
	LOGIN(1),
	EXIT(2);
	private int mValue;
	LoginFlag(int value){
		mValue=value;
	}
	public int getValue(){
		return mValue;
	}
	/**
	 * Scans the three constants in turn; a stored value with no match, such as 5, maps to DEFAULT
	 * instead of throwing.
	 */
	public static LoginFlag value2Flag(int value){
		for( LoginFlag f : values()){
			if(f.mValue==value){
				return f;
			}
		}
		return DEFAULT;
	}
	
	public static LoginFlag getLoginFlag(){
		int value=SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).loadIntKey("login_flag", DEFAULT.getValue());
		return value2Flag(value);
	}
	private static void saveLoginFlag(LoginFlag loginflag){
		SharedPreferenceHelper.getInstance(ApplicationVariable.INSTANCE.applicationContext).saveIntKey("login_flag", loginflag.getValue());
	}
	public static void saveLOGINEnumType(){
		saveLoginFlag(LOGIN);
	}
	public static void saveEXITEnumType(){
		saveLoginFlag(EXIT);
	}
	public static void saveDEFAULTEnumType(){
		saveLoginFlag(DEFAULT);
	}
	/**
	 * 判断是LOGIN状态
	 * @return
	 */
	public static boolean isLOGINEnumType(){
		return getLoginFlag()==LoginFlag.LOGIN;
	}
}
