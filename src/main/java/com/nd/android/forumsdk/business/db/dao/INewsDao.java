/*
 * Declares how a ResultNewsList is saved and read back, bounded by nCount.
 */
package com.nd.android.forumsdk.business.db.dao;

import com.nd.android.forumsdk.business.bean.result.ResultNewsList;

/**
 * 消息DAO
 */
public interface INewsDao {

    int insertNewsList(ResultNewsList data);

    ResultNewsList getNewsList(int nCount);

}
