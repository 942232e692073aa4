/*
 * Holds a list of TeamInfoBean entries together with an int total and two long values, ghost_v and
 * latest_v, on top of the forum result base type; ITeamCom returns it from its team listing and
 * keyword search calls.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;

import java.util.List;

public class ResultTeamInfoList extends ForumResultBase {

	private static final long serialVersionUID = -3807422661757817304L;
	private int total;
	private long ghost_v;
	private long latest_v;
	/**
	 * Stored and handed back as the same reference with no copy, so a caller that changes the
	 * returned list changes this object's list.
	 */
	private List<TeamInfoBean> list;
	

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public long getGhost_v() {
		return ghost_v;
	}
	public void setGhost_v(long ghost_v) {
		this.ghost_v = ghost_v;
	}
	public long getLatest_v() {
		return latest_v;
	}
	public void setLatest_v(long latest_v) {
		this.latest_v = latest_v;
	}
	public List<TeamInfoBean> getList() {
		return list;
	}
	public void setList(List<TeamInfoBean> list) {
		this.list = list;
	}
	
}
