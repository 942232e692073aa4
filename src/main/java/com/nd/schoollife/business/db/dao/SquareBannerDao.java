/*
 * Declares storage for banner items: list and single insert returning a long, a fetch capped by
 * fetchSize, trimming to a remaining size, deletion by type, and a row count.
 */
package com.nd.schoollife.business.db.dao;

import com.nd.schoollife.common.bean.structure.BannerItemBean;

import java.util.List;

public interface SquareBannerDao {

	public long insertSquareBanner(List<BannerItemBean> squareBannerList);

	public long insertSquareBannerSingle(BannerItemBean squareBanner);

	public List<BannerItemBean> getSquareBanner(int fetchSize);
	
	public boolean cleanSquareBanner(int remainSize);
	

	public boolean deleteSquareByType(String type);

	public long getDataCount();
}
