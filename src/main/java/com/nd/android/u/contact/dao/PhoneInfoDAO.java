package com.nd.android.u.contact.dao;

/**
 * 通讯录号码的存取；目前没有调用者
 */
public interface PhoneInfoDAO {
}
