/*
 * Holds a group name and the public-number entries listed under it; the list starts empty.
 */
package com.nd.android.u.publicNumber.ui.bean;

import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;

import java.util.ArrayList;

public class LocalPspInfoGroup {
	public String groupname;
	public ArrayList<PublicNumberInfo> pspInfoLists = new ArrayList<PublicNumberInfo>();
}
