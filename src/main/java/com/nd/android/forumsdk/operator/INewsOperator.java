package com.nd.android.forumsdk.operator;

import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.PraiseInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;

/**
 * 有关资讯方面的接口
 */

public interface INewsOperator {

    /**
     * 获取图片资讯的详情
     *
     * @param detailId
     * @return
     */
    public NewsInfoBean getPicNewsDetail(long detailId);

    /**
     * 为图片资讯点赞
     *
     * @param postId
     * @return
     */
    public PraiseInfoBean createPicPraise(long postId);

    /**
     * 取消图片资讯的赞
     */
    public PraiseInfoBean cancelPicPraise(long postId);

    /**
     * 获取热点新闻列表
     *
     * @param page
     *            当前的页码
     * @return
     */
    public ResultNewsList getNewsHomePage(int page);

    /**
     * 从本地获取热点新闻列表
     *
     * @param page
     *            当前的页码
     * @return
     */
    public ResultNewsList getNewsHomePageFromLocal(int page);
    /**
     * 获取热点新闻的详情
     *
     * @param newsId
     *            新闻的id
     * @return
     */
    public NewsInfoBean getNewsDetail(long newsId);

    /**
     * 对热点新闻发表评论
     *
     * @param newsId
     *            新闻的id
     * @param content
     *            评论的内容
     * @return
     */
    public ReplyInfoBean postNewsComment(long newsId, String content);

    /**
     * 新闻的评论列表
     *
     * @param newsId
     *            新闻的id
     * @param page
     *            页码
     * @return
     */
    public ResultReplyList getNewsCmtList(long newsId, int page);

    /**
     * 新闻的评论列表
     *
     * @param newsId
     *            新闻的id
     * @param page
     *            页码
     * @param pageSize
     *            每页的大小
     * @return
     */
    public ResultReplyList getNewsCmtList(long newsId, int page, int pageSize);

    /**
     * 获取更多新闻的评论列表
     *
     * @param newsId
     * @param time
     * @param pageSize
     * @return
     */
    public ResultReplyList getMoreNewsCmtList(long newsId, long time, int pageSize);

    /**
     * 获取某篇新闻的赞列表
     *
     * @param newsId
     * @param page
     * @return
     */
    public ResultPraise getNewsPraiseList(long newsId, int page);

    /**
     * 获取某篇新闻的赞列表
     *
     * @param newsId
     * @param page
     * @param pageSize
     * @return
     */
    public ResultPraise getNewsPraiseList(long newsId, int page, int pageSize);

    /**
     * 获取某篇新闻的更多赞列表
     *
     * @param newsId
     * @param time
     * @param pageSize
     * @return
     */
    public ResultPraise getMoreNewsPraiseList(long newsId, long time, int pageSize);

    /**
     * 为热点新闻点赞
     *
     * @param newId
     *            新闻的id
     * @return
     */
    public PraiseInfoBean createPraise(long newId);

    /**
     * 取消点赞
     *
     * @param newId
     * @return
     */
    public PraiseInfoBean cancelPraise(long newId);

    /**
     * 获取下一页热点新闻
     *
     * @param time
     * @param pageSize
     * @return
     */
    public ResultNewsList getMoreNewsHomePage(long time, int pageSize);

    /**
     * 获取话题列表
     *
     * @param topicId
     *            话题的id
     * @param page
     *            页码
     * @return
     */
    public ResultNewsList getTopicNewsList(long topicId, int page);

    /**
     * 获取更多话题列表
     *
     * @param topicId
     * @param time
     * @param page
     * @return
     */
    public ResultNewsList getMoreTopicNewsList(long topicId, long time, int page);

    /**
     * 获取话题的详情
     *
     * @param topicId
     * @return
     */
    public NewsInfoBean getTopicNewsDetail(long topicId);
}
