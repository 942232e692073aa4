/*
 * Supplies the groups to join and logs a list of them in. DefaultGroupSupplier and
 * UnitGroupSupplier implement it.
 */
package com.nd.android.u.controller.innerInterface;

import ims.outInterface.IGroup;

import java.util.ArrayList;

public interface IGroupSupplier {

	ArrayList<IGroup> getGroupList();

	void loginAllGroup(ArrayList<IGroup> list);
}
