/*
 * Declares operations over BindUser records: insert, update from a BindUser or from Android
 * ContentValues, forced update, delete, existence, and finds of the current record or of one by
 * user name. It also declares reads of update times and a setter for an int receive-group-message
 * flag.
 */
package com.nd.android.u.contact.dao;

import android.content.ContentValues;

import com.product.android.business.login.BindUser;

public interface UserInfoDao {
    long insertUserInfo(BindUser param);

    boolean updateUserInfo(BindUser param);

    boolean deleteUserInfo();

    boolean deleteUserInfos();

    BindUser findUserInfo();

    boolean isExists(BindUser param);

    /**
     * Updates from raw ContentValues rather than a BindUser, so the caller picks the columns to
     * change.
     */
    public boolean updateUserInfo(ContentValues cValues);

    public long findUserInfoUpdate();

    public boolean forceUpdateUserInfo(BindUser param);

    /**
     * Returns several update times at once as a long array instead of the single long of
     * findUserInfoUpdate and findFriendUpdate.
     */
    public long[] findUpdateTime();

    /**
     * Takes a user name as input.
     */
    public BindUser findCurrerUser(String username);

    public boolean updateReceivegroupmsg(int iFlag);

    public long findFriendUpdate();
}
