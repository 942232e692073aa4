/*
 * Stores visitor records in the uu_visitor table, where a row is identified by the combination of
 * tuid, fuid and dateline. insertVisitor first checks with isExists for a row with all three
 * values, then either inserts a new row or runs the update. findVisitor and deleteVisitor both
 * select rows by tuid alone. Cursor rows become VisitorInfo objects through the nested
 * VisitorMapper, which reads the same columns that visitorToValues writes.
 */
package com.nd.android.u.contact.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.android.utils.db.Query;
import com.common.android.utils.db.RowMapper;
import com.common.android.utils.db.SqliteTemplate;
import com.nd.android.u.contact.dao.VisitorDao;
import com.nd.android.u.contact.dataStructure.VisitorInfo;
import com.nd.android.u.contact.db.NDDatabase;

import java.util.List;

public class VisitorDAOImpl implements VisitorDao {
    /**
     * Used for insert, update, query and delete. isExists instead queries the database from
     * getDb(false).
     */
    private SqliteTemplate sqliteTemplate;

    public VisitorDAOImpl() {
        this.sqliteTemplate = new SqliteTemplate(NDDatabase.getInstance().getDb(true));
    }
    
    @Override
    public final long insertVisitorList(List<VisitorInfo> visitorList) {
        // Each visitor's own result is ignored. A non-null list, even an empty one, gives 1, and a
        // null list gives -1.
        long result = -1;
        if (visitorList != null) {
            for (VisitorInfo fr : visitorList) {
                insertVisitor(fr);
            }
            result = 1;
        }
        return result;
        
    }

    @Override
    public final long insertVisitor(VisitorInfo visitor) {
        long result = -1;
        // Existence needs all three keys to match, so the same tuid and fuid with a different
        // dateline is inserted as a new row. The row id from insert is returned, and -1 is
        // returned when the existing row is updated instead.
        if(!isExists(visitor)) {
            Query query = new Query();
            query.into("uu_visitor").values(visitorToValues(visitor));
            result = sqliteTemplate.insert(query);
        } else {
            updateVisitor(visitor);
        }
        return result;
    }
    
    /**
     * The cursor is closed before returning, and a null cursor counts as not existing.
     */
    public final boolean isExists(VisitorInfo visitorInfo) {
        Query query = new Query(NDDatabase.getInstance().getDb(false));
        query.from("uu_visitor", new String[]{"_id"}).
        where("tuid = ?", visitorInfo.getTuid()).
        where("fuid = ? ", visitorInfo.getFid()).
        where("dateline = ? ", visitorInfo.getDateline());
        Cursor c = query.select();
        boolean result = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return result;
    }
    
    
    /**
     * The values written are the same three keys that select the row, so the row content stays the
     * same. The result tells whether a matching row was found and updated.
     */
    public final boolean updateVisitor(VisitorInfo visitor) {
        ContentValues newValues = visitorToValues(visitor);
        return updateVisitor(newValues);
    }
    
    @Override
    public final List<VisitorInfo> findVisitor(long uid) {
        // Returns every row for this tuid, with each row mapped by VisitorMapper.
        Query query = new Query();
        query.from("uu_visitor", null).
        where("tuid = ?", uid);
        List<VisitorInfo> list = sqliteTemplate.queryForList(query, new VisitorMapper());
        return list;
    }

    @Override
    public final boolean deleteVisitor(long uid) {
        // Removes all rows whose tuid equals uid, whatever their fuid or dateline.
        Query query = new Query();
        query.from("uu_visitor", new String[]{"_id"});
        query.where("tuid = ?", uid);
        return sqliteTemplate.delete(query);
    }

    /**
     * The values must contain tuid, fuid and dateline, because each one is read back with
     * getAsLong to build the where condition.
     */
    public final boolean updateVisitor(ContentValues newValues) {
        Query query = new Query();
        // Only the row matching the tuid, fuid and dateline in the values is written.
        query.setTable("uu_visitor").values(newValues);
        query.where("tuid = ?", newValues.getAsLong("tuid")).
        where("fuid = ? ", newValues.getAsLong("fuid")).
        where("dateline = ? ", newValues.getAsLong("dateline"));
        return sqliteTemplate.upload(query) > 0;
    }



    // ***************************************只支持本类***************************************************

    private ContentValues visitorToValues(VisitorInfo visitor) {
        // The keys here are the same ones that updateVisitor(ContentValues) and VisitorMapper use.
        // Note that the fid property is stored under the column name fuid.
        ContentValues v = new ContentValues();
        v.put("tuid", visitor.getTuid());
        v.put("fuid", visitor.getFid());
        v.put("dateline", visitor.getDateline());
        return v;
    }

	private static final class VisitorMapper implements RowMapper<VisitorInfo> {

        @Override
        public VisitorInfo mapRow(Cursor cursor, int rowNum) {
            VisitorInfo visitor = new VisitorInfo();
            // A null or empty cursor yields a VisitorInfo whose setters were never called.
            if(cursor != null && cursor.getCount() > 0) {
                visitor.setFid(cursor.getLong(cursor.getColumnIndex("fuid")));
                visitor.setTuid(cursor.getLong(cursor.getColumnIndex("tuid")));
                visitor.setDateline(cursor.getLong(cursor.getColumnIndex("dateline")));
            }
            return visitor;
        }
    }

}
