/*
 * Declares storage for PostInfoBean rows: list and single insert, a capped fetch, trimming to a
 * remaining size, and a row count.
 */
package com.nd.schoollife.business.db.dao;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;

import java.util.List;

public interface SquarePostsDao {

	public long insertSquarePosts(List<PostInfoBean> postInfoBeans);

	public long insertSquarePostsSingle(PostInfoBean postInfoBean);

	public List<PostInfoBean> getSquarePosts(int fetchSize);
	
	public boolean cleanSquarePosts(int remainSize);
	
	public long getDataCount();
}
