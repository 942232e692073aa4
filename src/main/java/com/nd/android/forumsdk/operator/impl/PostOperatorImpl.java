/*
 * Wraps the post remote interface and the subscribed-post DAO so callers get result beans with
 * codes instead of exceptions from network calls. Remote methods share one shape: build an empty
 * result of the return type, replace it with postCom's result, and on any exception set code 999
 * and the exception message and log both under the tag PostOperatorImpl. The methods ending in
 * OffLine, plus deleteScopeRssList, pass straight through to myRssListDao with no catch, so
 * database errors reach the caller. No method here writes remote results to the DAO on its own;
 * keeping the offline list current is up to the caller, for example by passing a getMyRssList
 * result to insertMyRssListOffLine.
 */
package com.nd.android.forumsdk.operator.impl;

import android.util.Log;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.priv.PostParams;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultCommunityHotPosts;
import com.nd.android.forumsdk.business.bean.result.ResultGetMsgNumtips;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveAt;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveComment;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.android.forumsdk.business.bean.result.ResultHotPostList;
import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.business.bean.result.ResultSearchPost;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.android.forumsdk.business.com.ForumHttpFactory;
import com.nd.android.forumsdk.business.com.http.IPostCom;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.android.forumsdk.business.db.ForumDBFactory;
import com.nd.android.forumsdk.business.db.dao.IMyRssListDao;
import com.nd.android.forumsdk.operator.IPostOperator;

/**
 * 帖子模块对外接口-Operator实现
 * 
 */
public class PostOperatorImpl implements IPostOperator {

    // com for postList
    private IPostCom postCom;
    /**
     * Local store for subscribed posts, shared by all offline methods.
     */
    private IMyRssListDao myRssListDao;
    
    /**
     * 构造函数
     */
    public PostOperatorImpl() {
        super();
        // Both dependencies are resolved here, so the factories must be able to supply them before
        // this operator is constructed; an existing operator keeps the instances it got at
        // construction.
        postCom = ForumHttpFactory.getInstance().getPostCom();
        myRssListDao = ForumDBFactory.getInstance().getMyRssListDao();
    }
    
    @Override
    public PostInfoBean sendPost(PostParams postParams) {
        // Placeholder so the catch has a bean to mark when sendPost throws; on success the bean
        // returned by postCom replaces it untouched.
        PostInfoBean obj = new PostInfoBean();
        try {
            obj = postCom.sendPost(postParams);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            // The log reads the values back after setting them, so it always prints 999; if the
            // exception has no message, getMessage returns null and string concatenation prints
            // the word null.
            Log.e("PostOperatorImpl", "sendPost  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    /**
     * 删除帖子
     */
    @Override
    public PostInfoBean deletePost(long postId) {
        PostInfoBean obj = new PostInfoBean();
        try {
            obj = postCom.deletePost(postId);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "deletePost  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultHotPostList getHotPosts(long ghostVersion, int page, int size, int replys) {
        ResultHotPostList obj = new ResultHotPostList();
        try {
            obj = postCom.getHotPosts(ghostVersion, page, size, replys);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getHotPosts  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultMyRssPostList getMyRssList(int size, long activeGt, long activeLt) {
        ResultMyRssPostList obj = new ResultMyRssPostList();
        try {
            // size and the two active values are passed through unchanged; no validation of them
            // happens here.
            obj = postCom.getMyRssList(size, activeGt, activeLt);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getMyRssList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultMyRssPostList getMyRssListOffLine(int size) {
        // No try/catch: unlike the remote methods, a DAO failure propagates to the caller rather
        // than becoming a 999 result.
        return myRssListDao.getMyRssList(size);
    }

    @Override
    public ResultPostList getTeamPosts(long teamID, long maxTs, long minTs,
            int size) {
        ResultPostList obj = new ResultPostList();
        try {
            // maxTs and minTs are forwarded as given; team and community lists differ only in
            // which postCom call is made.
            obj = postCom.getTeamPosts(teamID, maxTs, minTs, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getTeamPosts  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultPostList getCommunityPosts(long communityID, long maxTs,
            long minTs, int size) {
        ResultPostList obj = new ResultPostList();
        try {
            obj = postCom.getCommunityPosts(communityID, maxTs, minTs, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getCommunityPosts  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public PostInfoBean getPostDetail(long postId) {
        PostInfoBean obj = new PostInfoBean();
        try {
            obj = postCom.getPostDetail(postId);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getPostDetail  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public PostInfoBean createComment(PostParams postParams) {
        PostInfoBean obj = new PostInfoBean();
        try {
            // Posts, comments and replies are all created from a PostParams; which kind is made
            // depends only on the postCom method called, not on anything checked here.
            obj = postCom.createComment(postParams);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "createComment  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    /**
     * 删除评论
     */
    @Override
    public PostInfoBean deleteComment(long commentID) {
        PostInfoBean obj = new PostInfoBean();
        try {
            obj = postCom.deleteComment(commentID);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "deleteComment  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public PostInfoBean getCommentDetail(long commentID) {
        PostInfoBean obj = new PostInfoBean();
        try {
            obj = postCom.getCommentDetail(commentID);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getCommentDetail  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultPostList getCommentList(long postID, int page, int size, int replys) {
        ResultPostList obj = new ResultPostList();
        try {
            obj = postCom.getCommentList(postID, page, size, replys);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getCommentList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ReplyInfoBean createReply(PostParams postParams) {
        // Reply calls use ReplyInfoBean rather than PostInfoBean, so the placeholder matches the
        // declared return type and the catch can call the same setters on it.
        ReplyInfoBean obj = new ReplyInfoBean();
        try {
            obj = postCom.createReply(postParams);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "createReply  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ReplyInfoBean deleteReply(long replyID) {
        ReplyInfoBean obj = new ReplyInfoBean();
        try {
            obj = postCom.deleteReply(replyID);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "deleteReply  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultReplyList getReplyList(long commentID, int page, int size) {
        ResultReplyList obj = new ResultReplyList();
        try {
            obj = postCom.getReplyList(commentID, page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getReplyList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMsgNumtips getMsgBoxCount() {
        ResultGetMsgNumtips obj = new ResultGetMsgNumtips();
        try {
            obj = postCom.getMsgBoxCount();
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getMsgBoxCount  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMyReceiveComment getMyReceiveComment(int page, int size) {
        ResultGetMyReceiveComment obj = new ResultGetMyReceiveComment();
        try {
            // The three receive-box lists share page and size arguments and differ only in their
            // result types and postCom calls.
            obj = postCom.getMyReceiveComment(page,size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getMyReceiveComment  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMyReceivePraise getMyReceivePraise(int page, int size) {
        ResultGetMyReceivePraise obj = new ResultGetMyReceivePraise();
        try {
            obj = postCom.getMyReceivePraise(page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getMyReceivePraise  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultGetMyReceiveAt getMyReceiveAt(int page, int size) {
        ResultGetMyReceiveAt obj = new ResultGetMyReceiveAt();
        try {
            obj = postCom.getMyReceiveAt(page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getMyReceiveAt  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ForumResultBase createPraise(long postID) {
        // Declared to return ForumResultBase but builds a ResultPraise; because obj is typed
        // ResultPraise, postCom.createPraise must return ResultPraise or a subtype for this
        // assignment to compile.
        ResultPraise obj = new ResultPraise();
        try {
            obj = postCom.createPraise(postID);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "createPraise  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ForumResultBase cancelPraise(long postID) {
        // Here the placeholder is the base type itself, so a failure returns a plain
        // ForumResultBase with code 999 and the message set.
        ForumResultBase obj = new ForumResultBase();
        try {
            obj = postCom.cancelPraise(postID);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "cancelPraise  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultPraise getPraiseList(long post_id, int page, int size) {
        ResultPraise obj = new ResultPraise();
        try {
            obj = postCom.getPraiseList(post_id, page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getPraiseList  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public ResultSearchPost searchPost(String key, int page, int size) {
        ResultSearchPost obj = new ResultSearchPost();
        try {
            // The search key goes through unchanged; an empty or null key is not screened here.
            obj = postCom.searchPost(key, page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "searchPost  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }

    @Override
    public long insertMyRssListOffLine(ResultMyRssPostList list) {
        // Returns whatever long the DAO reports for the insert; failures propagate, as in every
        // offline method.
        return myRssListDao.insertMyRssList(list);
    }

    @Override
    public long insertMyRssListSingleOffLine(PostWithActiveBean postBean) {
        return myRssListDao.insertMyRssListSingle(postBean);
    }

    @Override
    public boolean cleanMyRssListOffLine(int sizeToReserve) {
        // sizeToReserve is passed to the DAO as is; a zero or negative value is not screened here.
        return myRssListDao.cleanMyRssList(sizeToReserve);
    }

    @Override
    public long getDataCountOffLine() {
        return myRssListDao.getDataCount();
    }

    @Override
    public long deleteScopeRssList(RequestConst.ScopeType scope, long scopeID) {
        // Scope type and id go to the DAO unchanged; like the offline methods, nothing is caught.
        return myRssListDao.deleteScopeRssList(scope, scopeID);
    }

    @Override
    public ResultCommunityHotPosts getCommunityHotPosts(long communityID, int page, int size) {
        ResultCommunityHotPosts obj = new ResultCommunityHotPosts();
        try {
            // Community hot posts take page and size only, unlike getHotPosts, which also sends
            // ghostVersion and replys.
            obj = postCom.getCommunityHotPosts(communityID, page, size);
        } catch (Exception e) {
            obj.setResultCode(999);
            obj.setResultMsg(e.getMessage());
            Log.e("PostOperatorImpl", "getCommunityHotPosts  -- resultCode : " + obj.getResultCode() + " -- resultMsg : " + obj.getResultMsg());
        }
        return obj;
    }
}
