/*
 * Reads and writes the uu_blacklist table, where each row pairs an owner id (myoapid) with a
 * blocked uid. Queries run on NDDatabase's getDb(false) handle, and getBlackPersonFromCursor turns
 * each row into a BlackListPerson. The single and bulk writers use SQLite replace on the same
 * handle. The bulk writers wrap their per-row calls in one transaction, which is marked successful
 * only if the loop finishes. Adding a person also clears the local follow entry and, in
 * addBlackListPerson, an existing friend relation. Deletes built as Query objects go through the
 * SqliteTemplate created in the constructor on the getDb(true) handle.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.OapBlackListDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.db.NDDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.BlackListPerson;

import java.util.ArrayList;

public class OapBlackListDaoImpl implements OapBlackListDao {

    /**
     * Built once over the getDb(true) handle and used only by the three Query-based delete
     * methods; every other method calls NDDatabase directly.
     */
    private SqliteTemplate sqliteTemplate;

    public OapBlackListDaoImpl() {
        sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }

    @Override
    public final ArrayList<BlackListPerson> getBlackList(long nMaoID) {
        ArrayList<BlackListPerson> list = new ArrayList<BlackListPerson>();
        // nMaoID is a long concatenated straight into the selection, so 42 gives the clause
        // myoapid=42 with no quoting or bound arguments.
        Cursor cursor = NDDatabase.getInstance().getDb(false).query("uu_blacklist",
                null, "myoapid" + "=" + nMaoID,
                null, null, null, null);

        // An empty or missing cursor yields an empty list, never null.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    BlackListPerson pPerson = getBlackPersonFromCursor(cursor);
                    list.add(pPerson);
                }
            } finally {
                // Closing in finally releases the cursor even if mapping a row throws.
                cursor.close();
            }
        }

        return list;
    }

    /**
     * No selection is passed, so rows of every owner are returned, not just one owner's.
     */
    @Override
    public ArrayList<BlackListPerson> getBlackList() { //查询所有
        ArrayList<BlackListPerson> list = new ArrayList<BlackListPerson>();
        Cursor cursor = NDDatabase.getInstance().getDb(false).query("uu_blacklist",
                null, null, null, null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    BlackListPerson pPerson = getBlackPersonFromCursor(cursor);
                    list.add(pPerson);
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public final ArrayList<BlackListPerson> getBlackList(long nMaoID, int pageIndex, int pageSize) {
        ArrayList<BlackListPerson> list = new ArrayList<BlackListPerson>();
        SQLiteDatabase db = NDDatabase.getInstance().getDb(false);
        // pageIndex is used as a row offset, not a page number: pageIndex 20 with pageSize 10
        // gives the limit 20,10, which returns the 21st to 30th rows.
        int startIndex = pageIndex;
        int pagesize = pageSize;
        Cursor cursor;
        // Only both values at zero means no limit; pageIndex 3 with pageSize 0 builds the limit
        // 3,0 and returns an empty list.
        if (startIndex == 0 && pagesize == 0) {
            cursor = db.query("uu_blacklist",
                    null, "myoapid" + "=" + nMaoID,
                    null, null, null, null);
        } else {
            // SQLite limit clause in the form "offset,count"
            cursor = db.query("uu_blacklist",
                    null, "myoapid" + "=" + nMaoID,
                    null, null, null, null, startIndex + "," + pagesize);
        }

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    BlackListPerson pPerson = getBlackPersonFromCursor(cursor);
                    list.add(pPerson);
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public final boolean checkUidIsBlackList(long uid, long nMaoID) {
        boolean bRet = false;

        // Lookups are answered only for the current OAP user; any other owner id returns false
        // without touching the database.
        if (nMaoID != ApplicationVariable.INSTANCE.getOapUid()) {
            return bRet;
        }

        // The query filters on uid alone, so a row stored under any myoapid counts; the owner is
        // checked only by the guard above.
        String sql = "select * from " + "uu_blacklist" + " where " + "uid"
                + "=" + uid;
        Cursor cursor = NDDatabase.getInstance().getDb(false).rawQuery(sql, null);

        if (null != cursor) {
            try {
                if (cursor.getCount() > 0) {
                    bRet = true;
                }
            } finally {
                cursor.close();
            }
        }

        return bRet;
    }

    /**
     * Rows already in the table but absent from list are kept, since nothing is deleted first. If
     * a replace or follow removal throws, setTransactionSuccessful is skipped, and endTransaction
     * then ends the transaction unmarked, so the work done in it is rolled back.
     */
    @Override
    public final void setBlackList(ArrayList<BlackListPerson> list) {
        // 打开事务
        NDDatabase.getInstance().getDb(false).beginTransaction();
        try {
            for (BlackListPerson pPerson : list) {
                setBlackListPerson(pPerson);
                //插入黑名单同时可能删除　关注
                ContactCallOtherModel.WeiboEntry.weiboDelLocalFollow(pPerson.uid, 0);
            }

            // 编写事务结束标志
            NDDatabase.getInstance().getDb(false).setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // 结束事务标志
        NDDatabase.getInstance().getDb(false).endTransaction();
    }

    /**
     * Returns true only when the loop reaches every element. With three people and a failure on
     * the third, nCount is 2, the transaction ends unmarked and false is returned. An empty list
     * returns true with nothing written.
     */
    @Override
    public boolean addBlackList(ArrayList<BlackListPerson> list) {
        boolean bRet = false;
        int nCount = 0;
        // 打开事务
        NDDatabase.getInstance().getDb(false).beginTransaction();
        try {
            for (BlackListPerson pPerson : list) {
                setBlackListPerson(pPerson);
                //插入黑名单同时可能删除　关注
                ContactCallOtherModel.WeiboEntry.weiboDelLocalFollow(pPerson.uid, 0);
                nCount++;
            }

            // 编写事务结束标志
            NDDatabase.getInstance().getDb(false).setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // 结束事务标志
        NDDatabase.getInstance().getDb(false).endTransaction();
        if (nCount == list.size()) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Unlike setBlackListPerson, this runs without a transaction and also unfollows and unfriends
     * the uid when a friend relation exists. That cleanup runs whatever replace returned; the
     * result is true only when replace gave a row id above zero, and replace gives -1 on failure.
     */
    @Override
    public boolean addBlackListPerson(BlackListPerson person) {
        // 进行更新
        ContentValues cv = new ContentValues();

        cv.put("myoapid", person.myoapid);
        cv.put("uid", person.uid);

        // replace重写插入操作
        long nRet = NDDatabase.getInstance().getDb(false).replace("uu_blacklist", null, cv);
        //插入黑名单同时可能删除　好友
        FriendRelationDao ifriendDao = ContactDaoFactory.getImpl(FriendRelationDao.class);
        if (ifriendDao.isExists(person.uid)) {
            //微博删除关注
            ContactCallOtherModel.WeiboEntry.weiboDelLocalFollow(person.uid, 0);
            ifriendDao.deleteFriendRelation(person.uid);
        }
        return nRet > 0;
    }

    /**
     * Only writes the row; the follow and friend side effects are left to the callers, and the
     * bulk methods call this inside their open transaction.
     */
    @Override
    public final void setBlackListPerson(BlackListPerson person) {
        // 进行更新
        ContentValues cv = new ContentValues();

        cv.put("myoapid", person.myoapid);
        cv.put("uid", person.uid);

        // replace重写插入操作
        NDDatabase.getInstance().getDb(false).replace("uu_blacklist", null, cv);
    }

    /**
     * Deletes the rows of every owner, with no myoapid filter.
     */
    @Override
    public final void clearBlackList() {
        NDDatabase.getInstance().getDb(false).delete("uu_blacklist", null, null);
    }

    /**
     * Columns are looked up by name, so the mapping does not depend on the column order of the
     * query.
     */
    private BlackListPerson getBlackPersonFromCursor(Cursor cursor) {
        BlackListPerson person = new BlackListPerson();

        person.uid = cursor.getLong(cursor.getColumnIndex("uid"));
        person.myoapid = cursor.getLong(cursor.getColumnIndex("myoapid"));

        return person;
    }

    /**
     * Matches myoapid and uid together, so only this owner's entry for the uid is removed; the
     * template's result is discarded.
     */
    @Override
    public final void deleteBlackListPerson(BlackListPerson person) {
        Query query = new Query();

        query.from("uu_blacklist", null);
        query.where("myoapid" + " = ?", person.myoapid);
        query.where("uid" + " = ?", person.uid);
        sqliteTemplate.delete(query);
    }

    /**
     * Deletes by uid across all owners; it builds the same query as deleteBlackListPerson(long)
     * and returns the template's result.
     */
    @Override
    public boolean deleteBlackListPersonByID(long nUid) {
        Query query = new Query();

        query.from("uu_blacklist", null);
        query.where("uid" + " = ?", nUid);
        return sqliteTemplate.delete(query);
    }

    @Override
    public boolean deleteBlackListPerson(long nUid) {
        Query query = new Query();

        query.from("uu_blacklist", null);
        query.where("uid" + " = ?", nUid);

        return sqliteTemplate.delete(query);
    }

    /**
     * Each person goes through deleteBlackListPerson, which writes via the template on the
     * getDb(true) handle while the transaction is opened on getDb(false). An exception stops the
     * loop before setTransactionSuccessful, so the transaction is ended unmarked.
     */
    @Override
    public final void deleteBlackList(ArrayList<BlackListPerson> list) {
        // 打开事务
        NDDatabase.getInstance().getDb(false).beginTransaction();
        try {
            for (BlackListPerson person : list) {
                deleteBlackListPerson(person);
            }

            // 编写事务结束标志
            NDDatabase.getInstance().getDb(false).setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // 结束事务标志
        NDDatabase.getInstance().getDb(false).endTransaction();
    }
}
