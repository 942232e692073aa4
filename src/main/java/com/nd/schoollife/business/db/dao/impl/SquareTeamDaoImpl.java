/*
 * Caches team entries in the square_teams table of the current user's database, which it fetches
 * from SchoolLifeDBHelper.getDB() on every call. All writes go through insertSquareTeamSingle,
 * which updates a row if its id exists and inserts one otherwise. bean2ContentValue stamps each
 * written row with the current time. Reads and cleanup then order rows by that stamp, so
 * getSquareTeam returns the most recently written rows first and cleanSquareTeam keeps the most
 * recent ones. cursor2Bean turns query rows back into TeamInfoBean objects.
 */
package com.nd.schoollife.business.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.business.db.dao.SquareTeamDao;
import com.nd.schoollife.business.db.dbtool.SchoolLifeDBHelper;
import com.nd.schoollife.business.db.table.SquareTeamsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园广场 -> 广场 -> 小组     的数据库操作
 */ 
public class SquareTeamDaoImpl implements SquareTeamDao {

    @Override
	public long insertSquareTeam(List<TeamInfoBean> datas) {

        // Null or empty input writes nothing and reports 0 rows.
        if (datas == null || datas.size() < 1 ) {
            return 0;
        }
        
        int insCount= 0;
	
        // 倒序插入，使插入时间与列表顺序一致
        for (int i = datas.size() - 1; i >= 0; i--) {
            TeamInfoBean data = datas.get(i);
            // The list is walked from last to first, so its head gets the latest insert_time. For
            // [A, B, C], C is written first and A last, so a later newest-first read gives A, B,
            // C, as long as the millisecond stamps differ.
            long res = insertSquareTeamSingle(data);
            // update returns the number of rows it changed and insert returns a row id or -1, so
            // any positive value counts as one stored bean.
            if (res > 0) {
                insCount += 1;
            }
        }
        
		return insCount;
	}

    @Override
    public long insertSquareTeamSingle(TeamInfoBean data) {
        
        // Stays -1 for a null bean.
        long res = -1;
        
        if (data == null) {
            return res;
        }
        
        SQLiteDatabase db = SchoolLifeDBHelper.getDB();
        
        // id is the table's primary key, so inserting a duplicate id would fail. This probe
        // decides whether to update instead.
        Cursor cursor = db.query(SquareTeamsTable.TABLE_NAME, new String[] {SquareTeamsTable.FIELD_ID}, SquareTeamsTable.FIELD_ID + "=?", new String[] {data.getId() + ""}, null, null, null);
        
        // Only existence matters, so the cursor is closed right away.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        
        if (exists) {
            // Every column is rewritten, including insert_time. A team that is stored again
            // therefore moves to the front of the newest-first order.
            res = db.update(   SquareTeamsTable.TABLE_NAME,  bean2ContentValue(data), SquareTeamsTable.FIELD_ID + "=?", new String[] {data.getId() + ""}  );
        } else {
            res = db.insert(    SquareTeamsTable.TABLE_NAME, null, bean2ContentValue(data));   
        }

        return res;
    }
    
    @Override
    public List<TeamInfoBean> getSquareTeam(int size) {
        // A size below 1 returns null, not an empty list, so callers must handle null.
        if (size <  1) {
            return null;
        }
        
        SQLiteDatabase db = SchoolLifeDBHelper.getDB();
        // Newest insert_time first. The row limit is passed as the string form of size.
        Cursor cursor = db.query(SquareTeamsTable.TABLE_NAME, null, null, null, null, null, SquareTeamsTable.FIELD_INSERT_TIME + " DESC", "" + size);
        
        // cursor2Bean turns a null cursor into an empty list.
        List<TeamInfoBean> list = cursor2Bean(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean cleanSquareTeam(int fillterSizeReserve) {
        SQLiteDatabase db = SchoolLifeDBHelper.getDB();
        
        // A reserve of 0 or less empties the table.
        if (fillterSizeReserve < 1) {
            db.execSQL("DELETE FROM " + SquareTeamsTable.TABLE_NAME);
        } else {
            // 只保留最新插入的 fillterSizeReserve 条
            String sql = SquareTeamsTable.FIELD_ID + " NOT IN (SELECT " + SquareTeamsTable.FIELD_ID + " FROM " + SquareTeamsTable.TABLE_NAME + " ORDER BY " + SquareTeamsTable.FIELD_INSERT_TIME + " DESC LIMIT " + fillterSizeReserve + ")";
            // Deletes every row whose id is not among the newest N by insert_time. With 10 rows
            // and a reserve of 3, 7 rows go.
            db.delete(SquareTeamsTable.TABLE_NAME, sql, new String[] {});
        }
        
        // Returns true on both paths; the outcome of the delete is not checked.
        return true;
    }
    
    private ContentValues bean2ContentValue( TeamInfoBean bean) {

        ContentValues values = new ContentValues();
        
        // A null bean gives empty ContentValues.
        if( bean != null ){
            // The time is read once per bean, so within one insertSquareTeam loop later beans get
            // stamps equal to or greater than earlier ones.
            values.put(SquareTeamsTable.FIELD_INSERT_TIME, System.currentTimeMillis());
            values.put(SquareTeamsTable.FIELD_ID, bean.getId());
            values.put(SquareTeamsTable.FIELD_NAME, bean.getName());
            values.put(SquareTeamsTable.FIELD_INTRO, bean.getIntro());
            values.put(SquareTeamsTable.FIELD_AVATAR, bean.getAvatar());
            // Member count goes into follow_total; cursor2Bean reads it back into membernum.
            values.put(SquareTeamsTable.FIELD_FOLLOW_TOTAL, bean.getMembernum());
            
        } 
        
        
        return values;
    }
    
    private List<TeamInfoBean> cursor2Bean(Cursor cursor) {
        
        List<TeamInfoBean> list = new ArrayList<TeamInfoBean>();
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The row count comes from getCount after moveToFirst, and moveToNext at the end
                // of each pass advances the cursor.
                for (int i = 0; i < cursor.getCount(); i++) {

                    TeamInfoBean bean = new TeamInfoBean();
                    
                    // Column indexes are looked up by name on each row, so the order of columns in
                    // the query does not matter.
                    bean.setId(cursor.getLong(cursor.getColumnIndex(SquareTeamsTable.FIELD_ID)));
                    bean.setName(cursor.getString(cursor.getColumnIndex(SquareTeamsTable.FIELD_NAME)));
                    bean.setIntro(cursor.getString(cursor.getColumnIndex(SquareTeamsTable.FIELD_INTRO)));
                    bean.setAvatar(cursor.getString(cursor.getColumnIndex(SquareTeamsTable.FIELD_AVATAR)));
                    bean.setMembernum(cursor.getInt(cursor.getColumnIndex(SquareTeamsTable.FIELD_FOLLOW_TOTAL)));
                    
                    list.add(bean);
                    cursor.moveToNext();
                }
            }
        }
        return list;
    }
    
    
    @Override
    public long getDataCount() {

        SQLiteDatabase db = SchoolLifeDBHelper.getDB();
        
        String sql = "SELECT count(*) FROM "+SquareTeamsTable.TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        // A null cursor, or one with no first row, yields 0.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // count(*) produces one row. The finally block still closes the cursor when
                    // this returns early.
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;

    }
    
}
