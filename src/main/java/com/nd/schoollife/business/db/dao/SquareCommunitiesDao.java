/*
 * Declares storage for CommunityInfoBean rows: list and single insert, a fetch capped by
 * fetchSize, trimming to a remaining size, and a total row count.
 */
package com.nd.schoollife.business.db.dao;

import com.nd.schoollife.common.bean.result.CommunityInfoBean;

import java.util.List;

public interface SquareCommunitiesDao {

	public long insertSquareCummunities(List<CommunityInfoBean> communityInfoBeans);

	public long insertSquareCummunitiesSingle(CommunityInfoBean communityInfoBean);

	public List<CommunityInfoBean> getSquareCummunities(int fetchSize);
	
	public boolean cleanSquareCummunities(int remainSize);
	
	public long getDataCount();
}
