/*
 * Keeps a log of new-follower entries in uu_newfans, each an fid with a time. Calls add an entry,
 * delete by fid or delete all, and fetch the most recent entry.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.contact.dao.NewFansDao;
import com.nd.android.u.contact.dataStructure.NewFans;
import com.nd.android.u.contact.db.NDDatabase;

public class NewFansDaoImpl implements NewFansDao{
    SQLiteDatabase db = NDDatabase.getInstance().getDb(true);

    @Override
    public void insertFans(NewFans newFans) {
        ContentValues values = new ContentValues();
        values.put("fid", newFans.getFid());
        values.put("time", newFans.getTime());
        db.insert("uu_newfans", null, values);
    }

    @Override
    public void deleteFans(long fid) {
        // Removes every row with that fid, not only the newest one.
        String sql = "delete from uu_newfans where fid="+fid;
        db.execSQL(sql);
    }

    @Override
    public void deleteAll() {
        String sql = "delete from uu_newfans";
        db.execSQL(sql);
    }

    @Override
    public NewFans queryNewestFans() {
        // The subquery finds the largest time. If several rows share it, the loop overwrites fans
        // on each pass, so the last row read is returned. An empty table returns null.
        String sql = "select * from uu_newfans where time=(select max(time) from uu_newfans)";
        Cursor cursor = db.rawQuery(sql, null);
        NewFans fans = null;
        if(cursor!=null && cursor.getCount()>0){
            fans = new NewFans();
            while(cursor.moveToNext()){
                fans.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
                fans.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return fans;
    }
}
