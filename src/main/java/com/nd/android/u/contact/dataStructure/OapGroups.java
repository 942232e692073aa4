/*
 * One category of groups: a category number and name fixed at construction, and a group list that
 * all four init methods refill the same way through resetGroups. The list starts empty rather than
 * null, but setOapGroupList can make it null, and getGroupListSize and getGroup both handle that.
 */
package com.nd.android.u.contact.dataStructure;

import com.product.android.commonInterface.contact.OapGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类群的集合：类别（0 我的群、1 部门群、2 班级群、3 讨论组、4 社群）、显示名和群列表。
 */
public class OapGroups {
	private int category;
	private String groupsName;
	private List<OapGroup> oapGroupList = new ArrayList<OapGroup>();

	public OapGroups(int category, String groupsName) {
		this.category = category;
		this.groupsName = groupsName;
	}

	public String getGroupsName() {
		return groupsName;
	}

	public List<OapGroup> getOapGroupList() {
		return oapGroupList;
	}

	public void setOapGroupList(List<OapGroup> oapGroupList) {
		this.oapGroupList = oapGroupList;
	}

	public int getGroupListSize() {
		return oapGroupList == null ? 0 : oapGroupList.size();
	}

	/**
	 * 越界时返回 null
	 */
	public OapGroup getGroup(int position) {
		if (oapGroupList == null || position < 0 || position >= oapGroupList.size()) {
			return null;
		}
		return oapGroupList.get(position);
	}

	public void initNormalGroup(List<OapGroup> groups) {
		resetGroups(groups);
	}

	public void initDiscussionGroup(List<OapGroup> groups) {
		resetGroups(groups);
	}

	public void initDepartGroup(List<OapGroup> groups) {
		resetGroups(groups);
	}

	public void initClubGroup(List<OapGroup> groups) {
		resetGroups(groups);
	}

	/**
	 * 以数据库或计算得到的群替换本类的群；null 时清空
	 */
	private void resetGroups(List<OapGroup> groups) {
		// Reuses the current list by clearing it. A list handed out earlier by getOapGroupList, or
		// passed in through setOapGroupList, is emptied and refilled in place.
		if (oapGroupList == null) {
			oapGroupList = new ArrayList<OapGroup>();
		} else {
			oapGroupList.clear();
		}
		if (groups != null) {
			// addAll copies the element references, so later changes to the caller's list do not
			// show here.
			oapGroupList.addAll(groups);
		}
	}
}
