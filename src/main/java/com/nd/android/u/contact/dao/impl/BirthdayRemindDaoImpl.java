/*
 * Stores birthday reminders in uu_birthdaymind, one row per user keyed by fid, with a birthday
 * string and a mind state. Batch inserts run in one write transaction and skip any fid that
 * already has a row, so a stored mind state survives re-imports. The mind column is the reminder
 * state: updateMindState moves rows to 2 or 1 by birthday cutoffs, and the read queries filter on
 * it (mind != 2, or mind = 0). Birthdays are compared as strings, so callers' day values must use
 * the same sortable text form as the stored ones.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.BirthdayRemindDao;
import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.List;

public class BirthdayRemindDaoImpl implements BirthdayRemindDao {
    /**
     * Bound to the writable database; used by the query, delete and update methods, while
     * insertList and isExists go to NDDatabase directly.
     */
    private SqliteTemplate sqliteTemplate = null;
    
    public BirthdayRemindDaoImpl() {
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }
    
    @Override
    public final void insertList(List<BirthdayRemindUser> list) {
        if (null == list || 0 == list.size()) {
            return;
        }
        
        SQLiteDatabase localDb = NDDatabase.getInstance().getDb(true);
        localDb.beginTransaction();
        try {
            for (BirthdayRemindUser user : list) {
                // The existence check makes replace act as insert-only here: a fid already stored
                // keeps its current row, mind state included.
                if (!isExists(user)) {
                    localDb.replace("uu_birthdaymind", null, albumToValues(user));
                }
            }
            localDb.setTransactionSuccessful();
        } catch (Exception e) {
        }
        // Runs whether or not the loop threw; if setTransactionSuccessful was not reached, the
        // whole batch is rolled back.
        localDb.endTransaction();
    }
    

    /**
     * opertor is placed as raw SQL between the column and the quoted day, e.g. opertor ">=" with
     * day d yields birthday>='d'; rows at mind 2 are left out and results come sorted by birthday
     * ascending.
     */
    @Override
    public final List<BirthdayRemindUser> getBirthdayRemindOrcDay(String opertor, String day) {
        Query query = new Query();
        query.from("uu_birthdaymind", null)
        .where("mind != 2").where("birthday" + opertor + "'" + day + "'").orderBy("birthday asc");
        List<BirthdayRemindUser> localList = sqliteTemplate.queryForList(query, new BirthdayRemindUserMapper());
        
        return localList;
    }
    
    @Override
    public final boolean deleteBefDay(String beforeday) {
        boolean flag = false;
        
        // A null or empty cutoff returns false without touching the table.
        if (null == beforeday || beforeday.equals("")) {
            return flag;
        }
        Log.i("birthdaydao", "deleteBefDay:" + beforeday);
        Query query = new Query();
        query.from("uu_birthdaymind", null);
        // Removes every row, of any usertype or mind state, whose birthday string sorts at or
        // before the cutoff.
        query.where("birthday <= '" + beforeday + "'");
        flag = sqliteTemplate.delete(query);
        
        return flag;
    }
    
    /**
     * Reads through the readable database and reports whether any row has this user's fid; the
     * cursor is closed before returning.
     */
    final boolean isExists(BirthdayRemindUser friend) {
        boolean flag = false;
        Query query = new Query(NDDatabase.getInstance().getDb(false));

        query.from("uu_birthdaymind", null).where("fid = ? ", friend.getFid());
        Cursor localCursor = query.select();
        
        if (null != localCursor && localCursor.getCount() > 0) {
            flag = true;
        }
        
        if (null != localCursor) {
            localCursor.close();
        }
        
        return flag;
    }
    
    /**
     * Builds the six columns written by insertList; the description field is not stored in this
     * table.
     */
    private ContentValues albumToValues(BirthdayRemindUser album) {
        ContentValues values = new ContentValues();
        values.put("fid", album.getFid());
        values.put("usertype", album.getUserType());
        values.put("username", album.getUserName());
        values.put("workid", album.getWorkId());
        values.put("birthday", album.getBirthday());
        values.put("mind",album.getMind());
        return values;
    }

    /**
     * Both bounds are inclusive string comparisons, and only usertype 1 rows still at mind 0 are
     * returned, sorted by birthday.
     */
    @Override
    public final List<BirthdayRemindUser> getLoveBirthdayRemindOrcDay(String max,
            String min) {
        Query query = new Query();
        query.from("uu_birthdaymind", null)
        .where("usertype = 1").where("mind = 0").where("birthday>= '" + min + "'")
        .where("birthday<= '" + max + "'").orderBy("birthday asc");
        List<BirthdayRemindUser> localList = sqliteTemplate.queryForList(query, new BirthdayRemindUserMapper());
        return localList;
    }
    
    /**
     * Builds one user per row; for a null or empty cursor it returns an empty object, not null.
     */
    private static final class BirthdayRemindUserMapper implements RowMapper<BirthdayRemindUser> {
        @Override
        public BirthdayRemindUser mapRow(Cursor cursor, int rowNum) {
            BirthdayRemindUser object = new BirthdayRemindUser();
            if (null != cursor && cursor.getCount() > 0) {
                object.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
                object.setUserType(cursor.getInt(cursor.getColumnIndex("usertype")));
                object.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                object.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                object.setWorkId(cursor.getString(cursor.getColumnIndex("workid")));
                object.setMind(cursor.getInt(cursor.getColumnIndex("mind")));
            }
            
            return object;
        }
    }

	/**
	 * Two updates in order: every row with birthday <= nodindtoday gets mind 2, then usertype 1
	 * rows with birthday in (nodindtoday, indtoday] get mind 1. The exclusive lower bound keeps
	 * the second update from touching rows just set to 2. The two updates are not in one
	 * transaction.
	 */
	@Override
	public final void updateMindState(String nodindtoday, String indtoday) {
		Query query = new Query();
		ContentValues updateTime = new ContentValues();
		updateTime.put("mind", 2);
		query.setTable("uu_birthdaymind").values(updateTime)
				.where("birthday<= '" + nodindtoday + "'");
		sqliteTemplate.upload(query);
		// The first upload has already run, so changing mind in the shared values only affects the
		// second update.
		updateTime.put("mind", 1);
		Query queryLove = new Query();
		queryLove.setTable("uu_birthdaymind").values(updateTime)
				.where("birthday<= '" + indtoday + "'").where("birthday> '"
						+ nodindtoday + "'").where("usertype=1");
		sqliteTemplate.upload(queryLove);
	}
}
