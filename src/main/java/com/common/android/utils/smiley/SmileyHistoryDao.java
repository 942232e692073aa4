/*
 * Keeps a capped list of recently used smileys in the history table, newest first by time.
 * insertSmiley reads the current list and deletes any row with the same smiley id, so that entry
 * moves to the front. When the list is full and the smiley is new, it evicts the oldest row, then
 * inserts. SmileyMapper turns each cursor row into a Smiley through
 * SmileyHistoryTable.parseCursor.
 */
package com.common.android.utils.smiley;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.CommonDatabase;
import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.LogUtils;

import java.util.List;

public class SmileyHistoryDao
{
    public static final int DELETE_FAIL = -1;
    public static final int EXIST = -2;
    /**
     * 数据库连接
     */
    private SqliteTemplate sqliteTemplate;

    public SmileyHistoryDao()
    {
        sqliteTemplate = new SqliteTemplate(CommonDatabase.INSTANCE.getDb());
    }

    public List<Smiley> getSmileyList()
    {
        Query query = new Query();
        query.from(SmileyHistoryTable.TABLE_NAME, null);

        query.orderBy(SmileyHistoryTable.FIELD_TIME + " DESC");

        List<Smiley> list = sqliteTemplate.queryForList(query,
                new SmileyMapper());
        
        return list;
    }

    /**
     * Synchronized so the read, delete and insert steps of two calls on this object do not
     * interleave. Returns the new row id, DELETE_FAIL when a delete fails, or -1 for a null
     * smiley. Example with count 3 and stored ids 7, 5, 2: inserting 9 deletes 2, then adds 9.
     * Inserting 5 deletes the old 5 and adds it again with its new time.
     */
    public synchronized long insertSmiley(Smiley smiley, int count)
    {
        long insertId = -1;
        if (null != smiley)
        {
            List<Smiley> list = getSmileyList();
            int size = list == null ? 0 : list.size();
            boolean existSameSmiley = false;
            
            for (Smiley ss : list)
            {
                if (ss.id == smiley.id)
                {
                    existSameSmiley = true;
                    if (!deleteSmiley(ss))
                    {
                        return DELETE_FAIL;
                    }
                }
            }
                        
            ContentValues values = SmileyToValues(smiley);             
            Query query = new Query();
            query.into(SmileyHistoryTable.TABLE_NAME).values(values);
            
            //已满且不存在该表情时，先删除最后一条
            if(!existSameSmiley && size >= count) {
                if (!deleteSmiley(list.get(size - 1)))
                {
                    return DELETE_FAIL;
                }
            }
        
            insertId = sqliteTemplate.insert(query);
        }
        else
        {
            LogUtils.e("DB_ERROR", "insertSmiley null smiley");
        }
        return insertId;
    }

    public boolean deleteSmiley(Smiley smiley)
    {
        boolean result = false;
        if (smiley == null)
        {
            LogUtils.e("DB_ERROR", "deleteSmiley null smiley");
        }
        else
        {
            Query query = new Query();
            query.from(SmileyHistoryTable.TABLE_NAME);
            // Matches on smiley id only, so rows with that id are removed whatever their uid.
            query.where(SmileyHistoryTable.FIELD_SMILEY_ID + " = ?",
                    smiley.id);

            result = sqliteTemplate.delete(query);
        }
        return result;
    }

    private ContentValues SmileyToValues(Smiley s)
    {
        ContentValues values = new ContentValues();

        // The uid comes from the current user; together with smiley_id it forms the table's
        // primary key.
        values.put(SmileyHistoryTable.FIELD_UID, ApplicationVariable.INSTANCE
                .getIUser().getOapUid());
        values.put(SmileyHistoryTable.FIELD_NAME, s.name);
        values.put(SmileyHistoryTable.FIELD_PATH, s.path);
        values.put(SmileyHistoryTable.FIELD_SHORTCUT, s.shortCut);
        values.put(SmileyHistoryTable.FIELD_SMILEY_ID, s.id);
        values.put(SmileyHistoryTable.FIELD_TIP, s.tip);
        values.put(SmileyHistoryTable.FIELD_TIME, s.lastUsedTime);
        return values;
    }

    private static final class SmileyMapper implements RowMapper<Smiley>
    {

        public SmileyMapper()
        {
        }

        @Override
        public Smiley mapRow(Cursor cursor, int rowNum)
        {
            if (null == cursor || cursor.getCount() == 0)
            {
                return null;
            }
            return SmileyHistoryTable.parseCursor(cursor);
        }

    }
}
