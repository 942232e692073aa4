/*
 * Contract for caching comment posts by tid and reading them back by root post; CommentDaoImpl
 * implements it.
 */
package com.nd.android.forumsdk.business.db.dao;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;

import java.util.List;

public interface ICommentDao {

    long insertComment(PostInfoBean comment);

    long deleteComment(int tid);

    List<PostInfoBean> queryComments(long tid, int limit);

    long clearInvalidComment();
}
