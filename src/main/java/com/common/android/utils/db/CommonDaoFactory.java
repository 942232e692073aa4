/*
 * Keeps one lazily created factory that caches a single SmileyHistoryDao, building the DAO on
 * first request.
 */
package com.common.android.utils.db;

import com.common.android.utils.smiley.SmileyHistoryDao;

public class CommonDaoFactory {

    private static CommonDaoFactory instance;

    private CommonDaoFactory() {

    }

    public static CommonDaoFactory getInstance() {
        if (instance == null) {
            instance = new CommonDaoFactory();
        }
        return instance;
    }

    private SmileyHistoryDao mSmileyHistoryDao;

    public SmileyHistoryDao getSmileyHistoryDao() {
        if (mSmileyHistoryDao == null) {
            mSmileyHistoryDao = new SmileyHistoryDao();
        }
        return mSmileyHistoryDao;
    }

    /**
     * Drops the cached DAO so the next getSmileyHistoryDao call constructs a fresh one.
     */
    public void clear() {
        mSmileyHistoryDao = null;
    }

}
