/*
 * Person data supplier that also carries a message source string; the getter turns a null set
 * through setMessageSource into "", so it never returns null.
 */
package com.nd.android.u.controller4xy;

import android.text.TextUtils;

import com.nd.android.u.controller.dataSupplier.PersonDataSupplier;

public class XYPeronDataSupplier extends PersonDataSupplier{

	private String messageSource = "";
	public XYPeronDataSupplier(long oid) {
		super(oid);
	}
	public String getMessageSource() {
		if(TextUtils.isEmpty(messageSource)) {
			messageSource = "";
		}
		return messageSource;
	}

	public void setMessageSource(String messageSource) {
		this.messageSource = messageSource;
	}
	
}
