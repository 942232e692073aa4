/*
 * Holds a join check's result. The getter hands out the live list, so callers fill it in place; it
 * starts empty.
 */
package com.nd.android.u.cloud.bean;

import com.nd.android.u.contact.dataStructure.OapUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * What a join check finds: the unit chosen for the user.
 */
public class OapAddOrgParamsOut {
	private List<OapUnit> unitlist = new ArrayList<OapUnit>();

	public List<OapUnit> getUnitlist() {
		return unitlist;
	}
}
