/*
 * Declares list and single insert, a capped fetch, trimming to a remaining size and a row count
 * for TeamInfoBean rows.
 */
package com.nd.schoollife.business.db.dao;

import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;

import java.util.List;

public interface SquareTeamDao {

	public long insertSquareTeam(List<TeamInfoBean> squareTeamBeans);

	public long insertSquareTeamSingle(TeamInfoBean squareTeamBean);

	public List<TeamInfoBean> getSquareTeam(int fetchSize);

	public boolean cleanSquareTeam(int remainSize);

	public long getDataCount();
}
