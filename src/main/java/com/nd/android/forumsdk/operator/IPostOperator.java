package com.nd.android.forumsdk.operator;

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
import com.nd.android.forumsdk.business.constant.RequestConst;

/**
 * 有关帖子方面的接口
 */
public interface IPostOperator {


    /********
     * rss相关接口
     ******************************************/

    /**
     * 发布一个主体帖
     *
     * @param postParams:发送主体帖的参数
     * @return 主体帖的详细信息
     */
    public PostInfoBean sendPost(PostParams postParams);

    /**
     * 获得社区的主体帖列表
     *
     * @param communityId
     * @param rss_id
     * @param uid
     * @param scene
     * @return 获得符合条件的列表信息
     */
    public ResultPostList getCommunityPosts(long communityId, long rss_id, long uid, int scene);


    /**
     * 获取热门帖子列表
     *
     * @param time
     * @return
     */
    public ResultHotPostList getHotPosts(long time, int direction, int pageSize, int appId);

    /**
     * 获取社区热帖和热点新闻列表
     *
     * @param scene
     * @param page
     * @param appId
     * @return
     */
    public ResultCommunityHotPosts getCommunityHotPosts(long scene, int page, int appId);


    /**
     * 获得主题帖的点赞列表
     *
     * @param postId :期望获得点赞者列表的主题贴
     * @return 主题贴的点赞信息
     */
    public ResultPraise getPraiseList(long postId, int page, int pageSize);


    /**
     * 获取回帖列表
     *
     * @param tid
     * @param page
     * @param pageSize
     * @return
     */
    public ResultReplyList getReplyList(long tid, int page, int pageSize);


    /**
     * 点赞
     *
     * @param commentId
     * @return
     */
    public ForumResultBase createPraise(long commentId);

    /**
     * 取消点赞
     *
     * @param praiseId
     * @return
     */
    public ForumResultBase cancelPraise(long praiseId);


    /**
     * 获取小组的帖子列表
     *
     * @param teamId
     * @param rss_id
     * @param uid
     * @param scene
     * @return
     */
    public ResultPostList getTeamPosts(long teamId, long rss_id, long uid, int scene);

    /**
     * 获取回帖详情或者是帖子详情
     *
     * @param postId
     * @return
     */
    public PostInfoBean getPostDetail(long postId);


    /**
     * 获取主贴列表
     *
     * @param id
     * @param page
     * @param pageSize
     * @param scene
     * @return
     */
    public ResultPostList getCommentList(long id, int page, int pageSize, int scene);


    /**
     * 评论主体帖
     *
     * @param postParams 发布该评论需要的参数
     * @return 评论成功后新生成的评论信息
     */
    public PostInfoBean createComment(PostParams postParams);


    /**
     * 获取某一评论的详情信息
     *
     * @param commentId :期望获得的评论信息
     * @return 某一评论的详细信息
     */
    public PostInfoBean getCommentDetail(long commentId);


    /**
     * 回复
     *
     * @param postParams
     * @return
     */
    public ReplyInfoBean createReply(PostParams postParams);


    /**
     * 获得我收到的赞列表
     *
     * @param page :用户分页机制中的某一页
     * @return 用户的点赞数相关信息
     */
    public ResultGetMyReceivePraise getMyReceivePraise(int page, int pageSize);

    /**
     * 获得@我的帖子
     *
     * @param page
     * @param pageSize
     * @return
     */
    public ResultGetMyReceiveAt getMyReceiveAt(int page, int pageSize);

    /**
     * 获取我收评的帖子列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    public ResultGetMyReceiveComment getMyReceiveComment(int page, int pageSize);

    /**
     * 获得我的讨论列表
     *
     * @return 讨论列表
     */
    public ResultMyRssPostList getMyRssList(int scene, long rss_id, long uid);

    /**
     * 获取未读消息数
     *
     * @return
     */
    public ResultGetMsgNumtips getMsgBoxCount();

    /**
     * 删除某一评论
     *
     * @param commentId :期望删除的评论信息
     * @return 删除结果信息
     */
    public PostInfoBean deleteComment(long commentId);

    /**
     * 删除指定的回复
     *
     * @param commentId
     * @return
     */
    public ReplyInfoBean deleteReply(long commentId);

    /**
     * 删除帖子
     *
     * @param postId
     * @return
     */
    public PostInfoBean deletePost(long postId);

    /**
     * 搜索帖子
     *
     * @param keyword
     * @param page
     * @param pageSize
     * @return
     */
    public ResultSearchPost searchPost(String keyword, int page, int pageSize);

    /**
     * 删除讨论（离线）
     *
     * @return
     */
    public boolean cleanMyRssListOffLine(int actionScope);

    /**
     * 主动获取离线讨论列表
     *
     * @return
     */
    public ResultMyRssPostList getMyRssListOffLine(int actionScope);

    /**
     * 删除指定范围的离线讨论
     *
     * @param scopType
     * @param scopId
     * @return
     */
    public long deleteScopeRssList(RequestConst.ScopeType scopType, long scopId);

    /**
     * 单条插入离线讨论
     * @param rssItem 讨论
     * @return
     */
    public long insertMyRssListSingleOffLine(PostWithActiveBean rssItem);

    /**
     * 插入离线讨论
     * @param resultMyRss
     * @return
     */
    public long insertMyRssListOffLine(ResultMyRssPostList resultMyRss);

    /**
     * 获得离线数据的总数
     * @return
     */
    public long getDataCountOffLine();

}
