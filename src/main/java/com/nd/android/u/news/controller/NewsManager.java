/*
 * Serves as the single entry point for news features. An enum singleton wraps the operator from
 * ForumFactory and forwards list, detail, comment and praise calls to it. Each list-returning
 * method then marks every item read or unread by matching its post id against the read ids that
 * NewsDatabase stores for the current user. Callers therefore get beans that already carry that
 * flag in obj. setReadFlagToDb writes to the same database. Both use the static mContext, which
 * starts as the application context and can be replaced by setContext.
 */
package com.nd.android.u.news.controller;

import android.content.Context;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.PraiseInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.result.ResultReplyList;
import com.nd.android.forumsdk.operator.INewsOperator;
import com.nd.android.u.news.business.db.dao.NewsDatabase;
import com.product.android.business.ApplicationVariable;

import java.util.List;

/**
 * 功能：新闻业务 实现：INSTANCE
 */

public enum NewsManager {
    /**
     * The enum constant is the only instance, and its constructor fetches the operator once.
     */
    INSTANCE;

    // Context
    private static Context mContext = ApplicationVariable.INSTANCE.applicationContext;
    private INewsOperator iNewsOperator;

    private NewsManager() {
        this.iNewsOperator = ForumFactory.getInstance().getNewsOperator();
    }

    public static void setContext(Context context) {
        // The new context applies to all later database access, though NewsDatabase uses it only
        // when it builds or rebuilds its instance.
        mContext = context;
    }

    /**
     * 获取历史新闻列表
     * @param newsNum
     * @return
     */
    private ResultNewsList getHistoryNewsList(int newsNum) {
        ResultNewsList resultNewsList = iNewsOperator.getNewsHomePageFromLocal(newsNum);
        return resultNewsList;

    }

    /**
     * 获取最新新闻列表
     * @param newsNum
     * @return
     */
    private ResultNewsList getNewestNewsList(int newsNum) {
        ResultNewsList resultNewsList = iNewsOperator.getNewsHomePage(newsNum);

        return resultNewsList;

    }

    /**
     * 获取新闻首页新闻列表
     * @param reloadFlag 是否获取最新数据，否则读取本地历史记录
     * @param newsNum
     * @return
     */
    public ResultNewsList getNewsHomePage(boolean reloadFlag, int newsNum) {

        ResultNewsList resultNewsList;
        // When reloadFlag is true the operator's newest list is fetched. When false, the list
        // comes from getNewsHomePageFromLocal. Both paths get read marks below.
        if (reloadFlag) {
            resultNewsList = getNewestNewsList(newsNum);
        } else {
            resultNewsList = getHistoryNewsList(newsNum);
        }

        // 给新闻阅读历史数据设置读取状态
        initNewsReadStatus(resultNewsList, !reloadFlag);

        return resultNewsList;
    }

    /**
     * 获取更多更早的新闻首页
     * @param maxTimStamp
     * @param pagenum
     * @return
     */
    public ResultNewsList getMoreNewsHomePage(long maxTimStamp, int pagenum) {
        ResultNewsList resultNewsList;

        // maxTimStamp and pagenum are passed through unchanged, so paging rules belong to the
        // operator.
        resultNewsList = iNewsOperator.getMoreNewsHomePage(maxTimStamp, pagenum);

        initNewsReadStatus(resultNewsList, false);

        return resultNewsList;
    }

    /**
     * 将阅读新闻Id设置到本地db中
     * @param newsId
     */
    public void setReadFlagToDb(long newsId) {
        // Ids below zero are dropped by setReadStatus. The row is tagged with the user that was
        // current at the last getInstance call.
        NewsDatabase.getInstance(mContext).setReadStatus(newsId);
    }

    public NewsInfoBean getNewsDetail(long newsId) {
        return iNewsOperator.getNewsDetail(newsId);
    }

    public NewsInfoBean getTopicNewsDetail(long newsId) {
        return iNewsOperator.getTopicNewsDetail(newsId);
    }

    public NewsInfoBean getPicNewsDetail(long newsId) {
        return iNewsOperator.getPicNewsDetail(newsId);
    }

    public ResultNewsList getTopicNewsList(long topicid, int pagenum) {
        ResultNewsList resultNewsList;

        resultNewsList = iNewsOperator.getTopicNewsList(topicid, pagenum);

        initNewsReadStatus(resultNewsList, false);

        return resultNewsList;
    }

    public ResultNewsList getMoreTopicNewsList(long topicid, long maxTimStamp, int pagenum) {
        ResultNewsList resultNewsList;

        resultNewsList = iNewsOperator.getMoreTopicNewsList(topicid, maxTimStamp, pagenum);

        initNewsReadStatus(resultNewsList, false);

        return resultNewsList;
    }

    /**
     *
     * @param newsId
     * @param pagenum
     * @return
     */
    public ResultReplyList getNewsCmtList(long newsId, int pagenum) {
        // Forwarded directly; comment lists get no read marks.
        return iNewsOperator.getNewsCmtList(newsId, pagenum);
    }

    /**
     *
     * @param newsId
     * @param maxTimStamp
     * @param pagenum
     * @return
     */
    public ResultReplyList getMoreNewsCmtList(long newsId, long maxTimStamp, int pagenum) {
        return iNewsOperator.getMoreNewsCmtList(newsId, maxTimStamp, pagenum);
    }

    public ReplyInfoBean postComment(long newsId, String cmtStr) {
        return iNewsOperator.postNewsComment(newsId, cmtStr);
    }

    public ResultPraise getNewsPraiseList(long newsId, int page, int pagenum) {
        return iNewsOperator.getNewsPraiseList(newsId, page, pagenum);
    }

    /**
     * Praise calls come in pairs: createPraise/cancelPraise for normal news and
     * createPicPraise/cancelPicPraise for picture news. Each returns the operator's bean as is.
     */
    public PraiseInfoBean createPraise(long newsId) {
        return iNewsOperator.createPraise(newsId);
    }

    public PraiseInfoBean cancelPraise(long newsId) {
        return iNewsOperator.cancelPraise(newsId);
    }

    public PraiseInfoBean createPicPraise(long newsId) {
        return iNewsOperator.createPicPraise(newsId);
    }

    public PraiseInfoBean cancelPicPraise(long newsId) {
        return iNewsOperator.cancelPicPraise(newsId);
    }

    /**
     * 初始化新闻的阅读状态
     * @param list
     */
    public void initNewsReadStatus(ResultNewsList list, boolean clearHistoryList) {
        // Results that are not successful are returned without marks.
        if (list.isSuccess()) {
            initNewsReadStatus(list.getData());
        }
    }

    public void initNewsReadStatus(List<NewsInfoBean> list) {
        if (null != list) {
            // The read ids are fetched once per call. Each bean is then checked with
            // List.contains, a linear search. For example, 20 beans against 300 stored ids take up
            // to 6,000 comparisons.
            List<Long> newsIdList = NewsDatabase.getInstance(mContext).getReadedNewsIdList();
            for (NewsInfoBean bean : list) {
                if (newsIdList.contains(bean.getPostId())) {
                    // Every bean gets a value, true for read and false for unread, so flags left
                    // from an earlier call are overwritten.
                    bean.setObj(true);
                } else {
                    bean.setObj(false);
                }
            }
        }
    }
}
