/*
 * Keeps a history of birthday reminders in uu_birthdaymindhistory, written in batches and read
 * back a page at a time with the highest _id first. Unlike the reminder table, inserts here do no
 * existence check and store a description column in place of the mind state.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.BirthdayRemindHistoryDao;
import com.nd.android.u.contact.dataStructure.BirthdayRemindUser;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.List;

public class BirthdayRemindHistoryDaoImpl implements BirthdayRemindHistoryDao {
    /**
     * Bound to the writable database and used for the paged reads.
     */
    private SqliteTemplate sqliteTemplate = null;
    
    public BirthdayRemindHistoryDaoImpl() {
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
                // With no existence check here, whether a repeated fid adds a row or replaces one
                // depends on the table's own constraints.
                localDb.replace("uu_birthdaymindhistory", null, albumToValues(user));
            }
            localDb.setTransactionSuccessful();
        } catch (Exception e) {
        }
        // Runs whether or not the loop threw; the batch is rolled back when
        // setTransactionSuccessful was not reached.
        localDb.endTransaction();
    }

    /**
     * Uses SQLite's "offset,count" limit form, e.g. startPos 20 and pageCount 10 give the 21st to
     * 30th rows counting from the highest _id down.
     */
    @Override
    public final List<BirthdayRemindUser> getHistoryList(int startPos, int pageCount) {
        Query query = new Query();
        query.from("uu_birthdaymindhistory", null)
        .limit(startPos + "," + pageCount).orderBy("_id desc ");
        List<BirthdayRemindUser> localList = sqliteTemplate.queryForList(query, new BirthdayRemindUserMapper());
        
        return localList;
    }
    
    /**
     * description takes the place of the mind column written in the reminder table.
     */
    private ContentValues albumToValues(BirthdayRemindUser album) {
        ContentValues values = new ContentValues();
        values.put("fid", album.getFid());
        values.put("usertype", album.getUserType());
        values.put("username", album.getUserName());
        values.put("workid", album.getWorkId());
        values.put("birthday", album.getBirthday());
        values.put("description", album.getDescription());
        return values;
    }
    
    
    /**
     * Returns an empty user for a null or empty cursor; reads description but not mind.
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
                object.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            }
            
            return object;
        }
    }
}
