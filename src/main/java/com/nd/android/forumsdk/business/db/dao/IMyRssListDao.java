/*
 * Declares storage for the subscribed post list: bulk or single inserts, reads and cleanups
 * bounded by a count, a row count, and deletion by scope type and id.
 */
package com.nd.android.forumsdk.business.db.dao;

import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.android.forumsdk.business.constant.RequestConst;

public interface IMyRssListDao {

    long insertMyRssList(ResultMyRssPostList data);

    ResultMyRssPostList getMyRssList(int nCount);

    long getDataCount();

    boolean cleanMyRssList(int nCount);

    long insertMyRssListSingle(PostWithActiveBean data);


    long deleteScopeRssList(RequestConst.ScopeType type,long scopeId);
}
