/*
 * Persists quick-reply entries, each holding text, a uuid and an order, in the uu_quickreply
 * table, where the uuid column identifies the row. insertReply and updateReply both call isExists
 * first. Insert refuses a uuid that is already stored and returns the RECORD_EXIST sentinel.
 * Update falls back to insertReply for a uuid it has not seen. getReply reads every row sorted by
 * _index and wraps them in a QuickReplyList.
 */
package com.nd.android.u.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.business.db.dbUtils.Query;
import com.nd.android.u.business.db.dbUtils.RowMapper;
import com.nd.android.u.business.db.dbUtils.SqliteTemplate;
import com.nd.android.u.controller.bean.QuickReply;
import com.nd.android.u.controller.bean.QuickReplyList;

import java.util.List;

public class QuickReplyDao
{
    /**
     * Negative sentinels returned by insertReply in place of a row id: RECORD_NULL for a null
     * reply, RECORD_EXIST when the uuid is already stored. A real insert returns the id from
     * SqliteTemplate.insert.
     */
    public static final long RECORD_NULL = -9999;
    public static final long RECORD_EXIST = -999;
    
    private SqliteTemplate sqliteTemplate;
    
    public QuickReplyDao()
    {
        sqliteTemplate = new SqliteTemplate(UDatabase.getInstance().getDb());
    }
    
    public long insertReply(QuickReply quickReply)
    {
        long rtn = RECORD_NULL;
        if (quickReply == null)
        {
            return rtn;
        }
        if (isExists(quickReply))
        {
            rtn = RECORD_EXIST;
        }
        else
        {
            Query query = new Query();
            query.into("uu_quickreply").values(QuickReplyToValues(quickReply));
            rtn = sqliteTemplate.insert(query);
        }
        return rtn;
    }
    
    /**
     * Deletes every row whose uuid equals the reply's uuid; from with null columns only names the
     * table for the delete.
     */
    public boolean deleteReply(QuickReply quickReply)
    {
        String uid = quickReply.getUUID();
        Query query = new Query();
        query.from("uu_quickreply", null);
        query.where("uuid = ?", uid);
        return sqliteTemplate.delete(query);
    }
    
    /**
     * For an unknown uuid the result is whatever insertReply returns, a row id or a sentinel;
     * otherwise it is upload's result widened to long. The initial RECORD_EXIST is overwritten in
     * both branches.
     */
    public long updateReply(QuickReply quickReply)
    {
        long rtn = RECORD_EXIST;
        if (!isExists(quickReply))
        {
            rtn = insertReply(quickReply);
        }
        else
        {
            Query query = new Query();
            query.from("uu_quickreply", null);
            query.where("uuid = ?", quickReply.getUUID());
            // The matched rows get uuid, text and _index replaced from the reply.
            query.values(QuickReplyToValues(quickReply));
            rtn = sqliteTemplate.upload(query);
        }
        return rtn;
    }
    
    public QuickReplyList getReply()
    {
        Query query = new Query();
        query.from("uu_quickreply", null);
        // _index holds getOrder, so replies with orders 2, 0, 1 come back as 0, 1, 2.
        query.orderBy("_index ASC");
        List<QuickReply> replylist = sqliteTemplate.queryForList(query, new QuickReplyMapper());
        
        QuickReplyList quickList = new QuickReplyList();
        quickList.addAll(replylist);
        
        return quickList;
    }
    
    /**
     * Counts rows with the reply's uuid; a null cursor is treated as not stored.
     */
    public boolean isExists(QuickReply quickReply)
    {
        boolean isExist = false;
        String uid = quickReply.getUUID();
        
        Query query = new Query();
        query.from("uu_quickreply", null);
        query.where("uuid = ?", uid);
        Cursor cursor = sqliteTemplate.queryForCursor(query);
        if (cursor == null)
        {
            return isExist;
        }
        isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }
    
    private ContentValues QuickReplyToValues(QuickReply quickReply)
    {
        ContentValues values = new ContentValues();
        int order = quickReply.getOrder();
        String text = quickReply.getText();
        String uid = quickReply.getUUID();
        values.put("uuid", uid);
        values.put("text", text);
        values.put("_index", order);
        return values;
    }
    
    private static final class QuickReplyMapper implements RowMapper<QuickReply>
    {
        @Override
        public QuickReply mapRow(Cursor cursor, int rowNum)
        {
            QuickReply quickReply = null;
            // A null or empty cursor gives null rather than an empty QuickReply.
            if (cursor == null || cursor.getCount() == 0)
            {
                return quickReply;
            }
            
            quickReply = new QuickReply();
            quickReply.setText(cursor.getString(cursor.getColumnIndex("text")));
            quickReply.setUUID(cursor.getString(cursor.getColumnIndex("uuid")));
            quickReply.setOrder(cursor.getInt(cursor.getColumnIndex("_index")));
            return quickReply;
        }
        
    }
    
}
