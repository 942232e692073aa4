/*
 * Hands out one shared instance of each forum DAO implementation: subscribed posts, news and
 * comments. getInstance creates the factory on its first call. Each getter creates its DAO on
 * first use and returns that same object afterwards. The DAO references are static, so every
 * caller gets the same three objects.
 */
package com.nd.android.forumsdk.business.db;

import com.nd.android.forumsdk.business.db.dao.ICommentDao;
import com.nd.android.forumsdk.business.db.dao.IMyRssListDao;
import com.nd.android.forumsdk.business.db.dao.INewsDao;
import com.nd.android.forumsdk.business.db.dao.impl.CommentDaoImpl;
import com.nd.android.forumsdk.business.db.dao.impl.MyRssListDaoImpl;
import com.nd.android.forumsdk.business.db.dao.impl.NewsDaoImpl;

/**
 * 论坛DB访问工厂类
 */
public final class ForumDBFactory {

    /**
     * Created on the first getInstance call; the private constructor keeps this the only way to
     * obtain a factory.
     */
    private static ForumDBFactory instance = null;
    private static IMyRssListDao myRssListDao = null;
    private static INewsDao newsDao = null;
    private static ICommentDao commentDao = null;

    private ForumDBFactory() {
    }

    public static ForumDBFactory getInstance() {

        if (instance == null) {
            instance = new ForumDBFactory();
        }

        return instance;
    }

    public IMyRssListDao getMyRssListDao() {
        if (myRssListDao == null) {
            myRssListDao = new MyRssListDaoImpl();
        }

        return myRssListDao;
    }


    public INewsDao getNewsDao() {
        if (newsDao == null) {
            newsDao = new NewsDaoImpl();
        }

        return newsDao;
    }

    public ICommentDao getCommentDao() {
        if (commentDao == null) {
            commentDao = new CommentDaoImpl();
        }

        return commentDao;
    }
}
