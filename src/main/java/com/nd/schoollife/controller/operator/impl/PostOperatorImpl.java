/*
 * Adapts the app's IPostOperator to the forum SDK's post operator, so every call is forwarded to
 * one SDK instance. Most methods pass their arguments straight through. Sending posts, comments
 * and replies builds a PostParams whose region type and region id say where the content goes.
 * Comment results come back from the SDK as PostInfoBean and are converted into the app's
 * CommentInfoBean types. The subscription list is also written to the SDK's offline store after
 * each online fetch.
 */
package com.nd.schoollife.controller.operator.impl;

import android.text.TextUtils;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.priv.PostParams;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultCommunityHotPosts;
import com.nd.android.forumsdk.business.bean.result.ResultHotPostList;
import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommentList;
import com.nd.schoollife.controller.operator.IPostOperator;
import com.nd.schoollife.ui.common.util.CommentUtils;
import com.nd.schoollife.ui.common.util.PostUtils;

import java.util.ArrayList;

/**
 * PostOperator 实现类
 *
 */
public class PostOperatorImpl implements IPostOperator {
    /**
     * Taken once from the ForumFactory singleton when the object is built; every method below
     * delegates to it.
     */
    private com.nd.android.forumsdk.operator.IPostOperator mOperator = ForumFactory.getInstance().getPostOperator();

    @Override
    public ResultPostList getTeamPosts(long teamID, long maxTs, long minTs, int size) {
        return mOperator.getTeamPosts(teamID, maxTs, minTs, size);
    }

    @Override
    public ResultPostList getCommunityPosts(long communityID, long maxTs, long minTs, int size) {
        return mOperator.getCommunityPosts(communityID, maxTs, minTs, size);
    }

    @Override
    public ResultHotPostList getHotPosts(long ghostV, int page, int size) {
        // A fixed 0 is passed as the SDK's fourth argument, so callers cannot set it.
        return mOperator.getHotPosts(ghostV, page, size, 0);
    }

    @Override
    public PostInfoBean getPostDetail(long postId) {
        return mOperator.getPostDetail(postId);
    }

    @Override
    public ResultCommentList getCommentList(long postID, int page, int size, int replys) {
        // The SDK returns comments as a post list; the app-level wrapper gets only the converted
        // data, and its result code is always set to 200.
        ResultPostList mResult = mOperator.getCommentList(postID, page, size, replys);
        ArrayList<CommentInfoBean> comments = PostUtils.postList2commentList(mResult.getData());
        ResultCommentList result = new ResultCommentList();
        result.setResultCode(200);
        result.setData(comments);
        return result;
    }

    @Override
    public ResultReplyList getReplyList(long commentID, int page, int size) {
        return mOperator.getReplyList(commentID, page, size);
    }

    @Override
    public PostInfoBean sendPost(RequestConst.ScopeType scopeType, long scopeID, String article, ArrayList<FileInfoBean> images, String mentions) {
        PostParams params = new PostParams();
        // COMMUNITY maps to region type 16 and TEAM to 8; any other scope value leaves the region
        // type unset on the params.
        switch (scopeType) {
            case COMMUNITY:
                params.setRegion_type(16);
                break;
            case TEAM:
                params.setRegion_type(8);
                break;
        }
        params.setRegion_id(scopeID);
        params.setArticle(article);
        params.setFile(images);
        // TextUtils.isEmpty is true for both null and "", so the at_uids field is set only when at
        // least one character of mentions is given.
        if (!TextUtils.isEmpty(mentions)) {
            params.setAt_uids(mentions);
        }
        return mOperator.sendPost(params);
    }

    @Override
    public CommentInfoBean sendCommentToPost(long postID, String content, ArrayList<FileInfoBean> images, String mentions) {
        PostParams params = new PostParams();
        // Region type 128 with the post id as region id targets this post; the SDK creates the
        // comment as a PostInfoBean, which is then converted.
        params.setRegion_type(128);
        params.setRegion_id(postID);
        params.setArticle(content);
        params.setFile(images);
        if (!TextUtils.isEmpty(mentions)) {
            params.setAt_uids(mentions);
        }
        PostInfoBean post = mOperator.createComment(params);
        return CommentUtils.convertToCommentInfo(post);
    }

    @Override
    public PostInfoBean deletePost(long postId) {
        return mOperator.deletePost(postId);
    }

    @Override
    public CommentInfoBean deleteComment(long commentId) {
        PostInfoBean post = mOperator.deleteComment(commentId);
        return CommentUtils.convertToCommentInfo(post);
    }

    @Override
    public ReplyInfoBean sendReplyToComment(long commentId, String content, String mentions) {
        PostParams params = new PostParams();
        // A reply uses region type 256 with the comment id, sets the text through setContent
        // instead of setArticle, and sends no files.
        params.setRegion_type(256);
        params.setRegion_id(commentId);
        params.setContent(content);
        if (!TextUtils.isEmpty(mentions)) {
            params.setAt_uids(mentions);
        }
        return mOperator.createReply(params);
    }

    @Override
    public ReplyInfoBean deleteReply(long replyId) {

        return mOperator.deleteReply(replyId);
    }

    @Override
    public ForumResultBase doPraise(long postId) {
        return mOperator.createPraise(postId);
    }

    @Override
    public ForumResultBase cancelPraise(long postId) {
        return mOperator.cancelPraise(postId);
    }

    @Override
    public CommentInfoBean getCommentDetail(long commentId) {

        PostInfoBean post = mOperator.getCommentDetail(commentId);
        // Converted with PostUtils.post2Comment, while sendCommentToPost and deleteComment use
        // CommentUtils.convertToCommentInfo.
        return PostUtils.post2Comment(post);
    }

    @Override
    public ResultPraise getPraiseList(long post_id, int page, int size) {
        return mOperator.getPraiseList(post_id, page, size);
    }

    @Override
    public ResultCommunityHotPosts getCommunityHotPosts(long communityID, int page, int size) {
        return mOperator.getCommunityHotPosts(communityID, page, size);
    }

    @Override
    public ResultMyRssPostList getMyRssList(int size, long activeGt, long activeLt) {
        // The fetched list is handed to insertMyRssListOffLine before it is returned, so every
        // online fetch is also written to the SDK's offline store that getMyRssListOffLine reads
        // through the same operator.
        ResultMyRssPostList mResult = mOperator.getMyRssList(size, activeGt, activeLt);
        mOperator.insertMyRssListOffLine(mResult);
        return mResult;
    }

    @Override
    public ResultMyRssPostList getMyRssListOffLine(int size) {
        return mOperator.getMyRssListOffLine(size);
    }

    @Override
    public long deleteScopeRssList(RequestConst.ScopeType scope, long scopeID) {
        return mOperator.deleteScopeRssList(scope, scopeID);
    }


}
