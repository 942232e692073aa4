/*
 * Entry point of the SDK. `init` stores the host address and the config callback in static fields
 * of ForumConfig. `getInstance` checks that both were set, then lazily builds one shared factory
 * along with one news, team, post and comment-cache implementation. All four implementations live
 * in static fields, so every caller of the getters receives the same objects. `init` must run
 * before the first `getInstance` call. Calling `init` again later changes ForumConfig but does not
 * rebuild the operators already created.
 */
package com.nd.android.forumsdk;

import android.text.TextUtils;

import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.nd.android.forumsdk.business.constant.ForumConfig;
import com.nd.android.forumsdk.business.db.dao.ICommentDao;
import com.nd.android.forumsdk.business.db.dao.impl.CommentDaoImpl;
import com.nd.android.forumsdk.operator.INewsOperator;
import com.nd.android.forumsdk.operator.IPostOperator;
import com.nd.android.forumsdk.operator.ITeamOperator;
import com.nd.android.forumsdk.operator.impl.NewsOperatorImpl;
import com.nd.android.forumsdk.operator.impl.PostOperatorImpl;
import com.nd.android.forumsdk.operator.impl.TeamOperatorImpl;

/**
 * 论坛sdk入口，用于外部获取各种接口。<br></br>
 * 获取到接口后即可实现对应相应功能
 *
 */
public final class ForumFactory {

    /** 发个故事类业务接口 */
    private static  IPostOperator postOperator = null;
    /**
     * Assigned only inside the synchronized block of getInstance, together with the four operator
     * fields, so while it is null those fields are null as well.
     */
    private static ForumFactory instance = null;
    /** 新闻类相关接口 */
    private static INewsOperator newsOperator = null;
    /** 小队类相关接口 */
    private static ITeamOperator teamOperator = null;
    /**评论的本地缓存数据操作类*/
    private static ICommentDao commentDao = null;

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private ForumFactory(){}

    /**
     * 论坛sdk初始化方法，务必在应用程序启动时即调用该方法。<br></br>
     * 如果没有初始化，调用其他方法时会报错。
     * @param host 论坛地址
     */
    public static void init(String host,IGetConfig callback){
        // Both checks run before either assignment, so a rejected call leaves any earlier
        // configuration in place; an empty host is rejected the same as a null one.
        if(TextUtils.isEmpty(host) || callback==null){
            throw new RuntimeException("初始化参数不能为空！");
        }
        ForumConfig.callback = callback;
        ForumConfig.HOST_URL = host;
    }

    /**
     * 获取对论坛相关操作的接口对象
     * @return  ForumFactory
     */
    public static ForumFactory getInstance(){

        // The check and creation run under the class lock on every call, so concurrent first calls
        // build exactly one factory and one set of operators.
        synchronized(ForumFactory.class){
            if(instance == null){
                // Throws instead of returning null when init has not stored a non-empty host and a
                // callback; nothing is created in that case, so a later call after init can still
                // succeed.
                if(TextUtils.isEmpty(ForumConfig.HOST_URL) || ForumConfig.callback==null){
                    throw new RuntimeException("sdk配置还没初始化，请调用 ForumFactory.init(...) 方法先初始化！");
                }
                instance = new ForumFactory();
                newsOperator = new NewsOperatorImpl();
                teamOperator = new TeamOperatorImpl();
                postOperator = new PostOperatorImpl();
                commentDao = new CommentDaoImpl();
            }
        }
        return instance;
    }


    /**
     * 获取发个故事，发布照片类接口
     * @return IPostOperator
     */
    public IPostOperator getPostOperator() {
        // Non-null once getInstance has returned, because the field is filled in the same block
        // that creates the instance; the same holds for the three getters below.
        return postOperator;
    }

    /**
     * 获取 新闻（新闻订阅，我的订阅）类接口
     * @return INewsOperator
     */
    public INewsOperator getNewsOperator() {
        return newsOperator;
    }

    /**
     * 获取 小队相关接口
     * @return ITeamOperator
     */
    public ITeamOperator getTeamOperator() {
        return teamOperator;
    }

    /**
     * 获取评论点赞的缓存数据操作类接口
     * @return ICommentDao
     */
    public ICommentDao getCommentDao(){
        return commentDao;
    }
}
