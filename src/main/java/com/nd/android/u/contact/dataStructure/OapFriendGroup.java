/*
 * Friend group that holds a list of friend ids. The list is created lazily by addFid and replaced
 * wholesale by either setFriendList overload. Only the addFid path removes duplicates.
 */
package com.nd.android.u.contact.dataStructure;

import com.common.android.utils.JSONUtils;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友分组（uu_friendgroup）及其好友id列表。fgid -1 为黑名单，-2 为最近联系人。
 */
public class OapFriendGroup {
	private long uid;
	private int fgid;
	private String name;
	private List<Long> fidList;

	public OapFriendGroup() {
	}

	public OapFriendGroup(long uid, int fgid, String name) {
		this.uid = uid;
		this.fgid = fgid;
		this.name = name;
	}

	/**
	 * friend/list 的一项：tagid 与 tagtitle
	 */
	public OapFriendGroup(JSONObject json) {
		fgid = JSONUtils.getInt(json, "tagid");
		name = JSONUtils.getString(json, "tagtitle");
	}

	public int getFgid() {
		return fgid;
	}

	public void setFgid(int fgid) {
		this.fgid = fgid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public List<Long> getFidList() {
		return fidList;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here, and its entries are
	 * not deduplicated.
	 */
	public void setFriendList(ArrayList<Long> fidList) {
		this.fidList = fidList;
	}

	/**
	 * 以好友对象设置本组的好友id列表
	 */
	public void setFriendList(List<OapUser> friendList) {
		fidList = new ArrayList<Long>();
		if (friendList != null) {
			for (OapUser user : friendList) {
				fidList.add(user.getFid());
			}
		}
	}

	public void addFid(long fid) {
		if (fidList == null) {
			fidList = new ArrayList<Long>();
		}
		// contains autoboxes fid and compares with Long.equals, so a value already present is
		// skipped; each call scans the whole list.
		if (!fidList.contains(fid)) {
			fidList.add(fid);
		}
	}

	public void addFids(List<Long> fids) {
		if (fids == null) {
			return;
		}
		for (Long fid : fids) {
			addFid(fid);
		}
	}

	public int getChildSize() {
		// Returns 0 both before any list exists and for an empty list.
		return fidList == null ? 0 : fidList.size();
	}
}
