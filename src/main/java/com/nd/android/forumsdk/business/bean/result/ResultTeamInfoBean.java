/*
 * Carries one TeamInfoBean inside the forum result base type; ITeamCom returns it from
 * createNewTeam and editTeamInfo, and the field stays null until setTeamInfoBean is called.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;

public class ResultTeamInfoBean extends ForumResultBase {

	private static final long serialVersionUID = 4202897885840408522L;
	private TeamInfoBean teamInfoBean;

	public TeamInfoBean getTeamInfoBean() {
		return teamInfoBean;
	}

	public void setTeamInfoBean(TeamInfoBean teamInfoBean) {
		this.teamInfoBean = teamInfoBean;
	}

}
