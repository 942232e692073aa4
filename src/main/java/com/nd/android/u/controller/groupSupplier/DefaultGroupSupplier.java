/*
 * Builds the user's group list from the chat host model and logs each group in. When the list
 * passed in is null or empty, a background thread asks the host to initialise all groups, reads
 * the list again and logs those groups in.
 */
package com.nd.android.u.controller.groupSupplier;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.DefaultGroup;
import com.nd.android.u.controller.innerInterface.IGroupSupplier;

import ims.outInterface.IGroup;

import java.util.ArrayList;

public class DefaultGroupSupplier implements IGroupSupplier {

	@Override
	public ArrayList<IGroup> getGroupList() {
		if (ChatInterfaceImpl.INSTANCE.chatCallOtherModel.isGroupsExist()) {
			ArrayList<IGroup> listDmGroup = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserGroups();
			if (listDmGroup != null) {
				ArrayList<IGroup> list = new ArrayList<IGroup>();

				for (IGroup dmGroup : listDmGroup) {
					// Only the gid and group type are carried over into the new DefaultGroup.
					DefaultGroup group = new DefaultGroup(dmGroup.getGid(), dmGroup.getGroupType());
					list.add(group);
				}
				return list;
			}
		}
		// Returns null, not an empty list, when no groups exist or the host returns a null list.
		return null;
	}

	@Override
	public void loginAllGroup(ArrayList<IGroup> groupList) {
		if (groupList != null && groupList.size() > 0) {
			for (IGroup group : groupList) {
				group.loginInit();
			}
		} else {
			// The recursive call below only runs with a non-empty list, so it goes down the loop
			// branch and never starts a second thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ChatInterfaceImpl.INSTANCE.chatCallOtherModel.initAllGroup();
					ArrayList<IGroup> groups = getGroupList();
					if (groups != null && !groups.isEmpty()) {
						loginAllGroup(groups);
					}
				}
			}).start();

		}
	}

}
