/*
 * Supplies a single group whose id is the host's unit id plus "-u", with type 20, and logs in each
 * group of a given list.
 */
package com.nd.android.u.controller.groupSupplier;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.DefaultGroup;
import com.nd.android.u.controller.innerInterface.IGroupSupplier;

import ims.outInterface.IGroup;

import java.util.ArrayList;

public class UnitGroupSupplier implements IGroupSupplier {

	@Override
	public ArrayList<IGroup> getGroupList() {
		String unitId = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUnitid() + "-u";

		DefaultGroup group = new DefaultGroup(unitId, 20);
		ArrayList<IGroup> list = new ArrayList<IGroup>();
		list.add(group);

		return list;
	}

	@Override
	public void loginAllGroup(ArrayList<IGroup> groupList) {
		// There is no null check, so a null list throws NullPointerException.
		for (IGroup group : groupList) {
			group.loginInit();
		}
	}

}
